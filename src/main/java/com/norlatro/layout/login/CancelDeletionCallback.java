/*
 * Handles the reply to the revoke-cancellation request sent by CancelDeletionClickListener. On
 * success it closes the loading, login-loading and cancellation dialogs and resumes the flow
 * through the listener's LoginFlow; on failure it shows a toast.
 */
package com.norlatro.layout.login;

import com.pudding.toast.ToastUtils;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.manager.DetailNavigator;

/** 撤销注销结果回调 */
class CancelDeletionCallback implements ActionCallBack {
    final CancelDeletionClickListener listener;

    CancelDeletionCallback(CancelDeletionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActionResult(int resultCode, Object data) {
        DetailNavigator.getInstance().dismissLoadingDialog();
        // Result code 1 counts as success. Both branches of the privacy check below end in
        // checkRealName, because continueLogin only delegates to it. A String in data replaces the
        // fixed fallback toast text.
        if (resultCode == 1) {
            DetailNavigator.getInstance().dismissLoginLoading();
            DetailNavigator.getInstance().dismissCancellationDialog();
            if (!"1".equals(listener.channelUser.getAgreePrivacy())) {
                listener.loginFlow.continueLogin(listener.context, listener.channelUser, listener.juheUser);
            } else {
                listener.loginFlow.checkRealName(listener.context, listener.channelUser, listener.juheUser);
            }
        } else {
            String errorMsg;
            if (data != null && data instanceof String) {
                errorMsg = String.valueOf(data);
            } else {
                errorMsg = "(MixSDK)注销申请撤销失败,请稍后重试";
            }
            ToastUtils.show(errorMsg);
        }
    }
}
