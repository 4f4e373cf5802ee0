/*
 * Delayed message handler created by LoginFlow.scheduleLogin; about two seconds after posting, it
 * starts the real login request unless the user cancelled meanwhile. It stores the request
 * parameters so that PendingLoginCallback and RealNameRetryCallback can reach them, and records
 * the presenter in the flow's pendingLoginTask so the cancel button can stop it.
 */
package com.norlatro.layout.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.dialog.LoginPresenter;

/**
 * 延迟处理器，在用户未点击取消时执行登录请求。
 */
class LoginDelayHandler extends Handler {
    final LoginFlow loginFlow;
    final LoginPresenter presenter;
    final ActionCallBack callback;
    final String account;
    final Context context;
    final String captchaToken;
    final String scene;

    LoginDelayHandler(LoginFlow flow, LoginPresenter presenter, ActionCallBack callback,
                      String account, Context context, String captchaToken, String scene) {
        this.loginFlow = flow;
        this.presenter = presenter;
        this.callback = callback;
        this.account = account;
        this.context = context;
        this.captchaToken = captchaToken;
        this.scene = scene;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The request runs only while the cancel flag is unset and the login-loading view is still
        // shown; otherwise the message is silently dropped.
        if (!loginFlow.loginCancelled && DetailNavigator.getInstance().isLoginLoadingShowing()) {
            // Any earlier tracked task is cancelled before the new one is stored, so at most one
            // presenter is tracked at a time.
            if (loginFlow.pendingLoginTask != null) {
                loginFlow.pendingLoginTask.cancelAll();
                loginFlow.pendingLoginTask = null;
            }
            loginFlow.pendingLoginTask = presenter;
            loginFlow.pendingLoginTask.login(new PendingLoginCallback(this), captchaToken, scene);
        }
    }
}
