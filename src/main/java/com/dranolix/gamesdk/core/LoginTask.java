package com.dranolix.gamesdk.core;

import android.app.Activity;
import android.content.Context;

import com.dranolix.gamesdk.callback.OUniActionCallBack;
import com.dranolix.gamesdk.manager.OUniSDKManager;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.LoginCallBack;
import com.norlatro.layout.main.MixSDK;

/**
 * Logs the player in through MixSDK.login: (1, UserInfo) when the player is logged in, (3, null)
 * when the login was cancelled, (2, message) when the SDK is not ready for a login.
 */
public class LoginTask extends ActionTask {

    public LoginTask(Context context) {
        super(context);
    }

    public void start(OUniActionCallBack callBack) {
        setCallBack(callBack);
        Activity activity = getActivity();
        if (activity == null) {
            report(2, "(MixSDK)没有可用的界面，取消登录操作！");
            return;
        }
        // Before auth has finished MixSDK.login only shows a toast and never answers.
        if (!MixSDK.isInited()) {
            report(2, "(MixSDK)请先初始化SDK，取消登录操作！");
            return;
        }
        OUniSDKManager.getInstance().setLoginActivity(activity);
        MixSDK.login(activity, new LoginCallBack() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                report(1, userInfo);
            }

            @Override
            public void onLoginCancel() {
                report(3, null);
            }
        });
    }
}
