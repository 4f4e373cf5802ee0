/*
 * Handles the limit-verification dialog. On result 1 it casts data to a captcha token and reruns
 * scheduleLogin with the same presenter, callback and account plus the configured scene, so the
 * two-second delay and cancel button apply again. Any other result returns to account login.
 */
package com.norlatro.layout.login;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserManager;

/** 限流验证后的登录重试回调 */
class RealNameRetryCallback implements ActionCallBack {
    final PendingLoginCallback pendingCallback;

    RealNameRetryCallback(PendingLoginCallback callback) {
        this.pendingCallback = callback;
    }

    @Override
    public void onActionResult(int resultCode, Object data) {
        if (1 == resultCode) {
            String captchaToken = (String) data;
            LoginDelayHandler handler = pendingCallback.delayHandler;
            handler.loginFlow.scheduleLogin(handler.context, handler.account, handler.presenter,
                    handler.callback, captchaToken, UserManager.getLoginConfig().getScene());
        } else {
            LoginDelayHandler handler = pendingCallback.delayHandler;
            handler.loginFlow.returnToAccountLogin(handler.context, handler.account);
        }
    }
}
