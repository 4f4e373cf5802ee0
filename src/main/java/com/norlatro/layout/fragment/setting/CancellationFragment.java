/*
 * Shows the screen for a pending account deletion and lets the user withdraw that request.
 * onCreateView picks a landscape or portrait layout and wires the views. The confirm text opens a
 * ConfirmDialog, and accepting it calls requestCancellation. That method shows a loading dialog
 * and sends the current user's name and access token through CancelDeletionRequest. Its callback
 * closes the loader, pops back through the host Float$TransPluginActivity on success, and always
 * ends with a toast.
 */
package com.norlatro.layout.fragment.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialog.ConfirmDialog;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.dialog.CancelDeletionRequest;
import com.norlatro.layout.data.UserManager;

@Deprecated
public class CancellationFragment extends BaseSimpleFragment{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is looked up by resource name; only SCREEN_LAND gets the landscape variant,
        // and every other screenType value gets the portrait one.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND){
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_logout_account_ing_land");
        }else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_logout_account_ing");
        }
        // mContentView must be assigned before these calls, because initView finds the confirm
        // widget inside it.
        initBaseView();
        initView();
        return mContentView;
    }

    /**
     * The user name and token are read from UserManager when the request is sent, so getUserInfo
     * must be non-null at that moment.
     */
    private void requestCancellation() {
        DetailNavigator.getInstance().showLoadingDialog(getContext(), "正在撤销...");
        new CancelDeletionRequest(getContext()).revokeCancellation(new ActionCallBack() {
            @Override
            public void onActionResult(int resultStatus, Object returnObj) {
                // The loader is dismissed before branching, so it closes on every outcome.
                DetailNavigator.getInstance().dismissLoadingDialog();
                String msg;
                // Only status 1 counts as success; it pops this fragment, which assumes the
                // fragment is still attached to a Float$TransPluginActivity.
                if (resultStatus == 1) {
                    ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
                    msg = "(MixSDK)注销申请已撤销";
                } else {
                    // A String payload is shown as the failure message; a null payload or any
                    // other type falls back to the fixed retry text.
                    if (returnObj != null && returnObj instanceof String){
                        msg = String.valueOf(returnObj);
                    }else {
                        msg = "(MixSDK)注销申请撤销失败,请稍后重试";
                    }
                }

                ToastUtils.show(msg);
            }
        }, UserManager.getUserInfo().getUserName(), UserManager.getUserInfo().getAccessToken());
    }



    private void initView() {
        setTitleText("注销账号");
        TextView confirmTv = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_cancellation_confirm");

        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
            }
        });


        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The one-element array lets both button listeners reach the dialog while it is
                // still being built. The assignment inside the expression fills it before show()
                // runs.
                final ConfirmDialog[] dialog = {null};
                (dialog[0] = new ConfirmDialog(getContext(), "提示", "确定撤回注销申请吗", "取消", "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog[0].dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm dialog closes before the request starts; the other button
                        // only closes it.
                        dialog[0].dismiss();
                        requestCancellation();
                    }
                })).show();
            }
        });
    }
}
