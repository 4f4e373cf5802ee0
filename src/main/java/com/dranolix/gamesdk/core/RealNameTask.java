package com.dranolix.gamesdk.core;

import android.app.Activity;
import android.content.Context;

import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.manager.DetailNavigator;
import com.pudding.toast.ToastUtils;

/**
 * Shows the SDK's real-name dialog for the logged-in player (not forced: the player may close
 * it). A player who is verified, or whose verification is under review, only gets a toast; the
 * outcome is told by toast as well, as there is no caller callback.
 */
public class RealNameTask extends ActionTask {

    /** Scene passed to the real-name dialog: opened by the game, not during login (1). */
    private static final int TYPE_BY_GAME = 2;

    public RealNameTask(Context context) {
        super(context);
    }

    public void start() {
        UserInfo user = UserManager.getUserInfo();
        if (user == null) {
            ToastUtils.show("(MixSDK)请先登录");
            return;
        }
        if ("1".equals(user.getIsIdVerified())) {
            ToastUtils.show("(MixSDK)您已完成实名认证");
            return;
        }
        if ("2".equals(user.getIsIdVerified())) {
            ToastUtils.show("(MixSDK)实名认证审核中");
            return;
        }
        Activity activity = getActivity();
        DetailNavigator.getInstance().showRealNameDialog(activity != null ? activity : mContext, false,
                TYPE_BY_GAME, user.getUserName(), new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object data) {
                        if (!isCancelled() && resultCode == 1) {
                            ToastUtils.show("(MixSDK)实名认证成功");
                        }
                    }
                });
    }
}
