/*
 * Bridge from ModuleManager.onUserLogin back into the flow. It ignores the result code and data
 * and continues with showLoginNotice, passing the merged channel user and juhe record built in
 * PendingLoginCallback and the context held by LoginDelayHandler.
 */
package com.norlatro.layout.login;

import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;

/**
 * 登录成功后的中间回调，继续进入登录后续流程。
 */
class LoginSuccessCallback implements ActionCallBack {
    final PendingLoginCallback pendingCallback;
    final UserInfo channelUser;
    final UserInfo juheUser;

    LoginSuccessCallback(PendingLoginCallback callback, UserInfo channelUser, UserInfo juheUser) {
        this.pendingCallback = callback;
        this.channelUser = channelUser;
        this.juheUser = juheUser;
    }

    @Override
    public void onActionResult(int resultCode, Object data) {
        pendingCallback.delayHandler.loginFlow.showLoginNotice(
                pendingCallback.delayHandler.context, channelUser, juheUser);
    }
}
