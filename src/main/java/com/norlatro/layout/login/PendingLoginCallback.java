/*
 * Receives the outcome of the presenter started by LoginDelayHandler. On success it reads both
 * users from the result map, updates the forced-bind-phone setting and lets the caller's callback
 * cache the account. It then hands control to ModuleManager.onUserLogin and, through
 * LoginSuccessCallback, to LoginFlow.showLoginNotice. On failure, a limit marker opens a
 * verification dialog answered by RealNameRetryCallback; anything else returns to account login.
 */
package com.norlatro.layout.login;

import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.manager.ModuleManager;

import java.util.HashMap;

/**
 * 登录执行回调。分两种路径：成功路径（含用户信息合并和聚合登录）
 * 和失败路径（含限流检查和重试）。
 */
class PendingLoginCallback implements ActionCallBack {
    final LoginDelayHandler delayHandler;

    PendingLoginCallback(LoginDelayHandler handler) {
        this.delayHandler = handler;
    }

    @Override
    public void onActionResult(int resultCode, Object data) {
        if (resultCode == 1) {
            // 成功路径
            if (delayHandler.loginFlow.loginCancelled || !DetailNavigator.getInstance().isLoginLoadingShowing()) {
                return;
            }
            if (!(data instanceof HashMap)) {
                delayHandler.loginFlow.onLoginCancelled();
                return;
            }
            HashMap result = (HashMap) data;
            UserInfo channelUser = (UserInfo) result.get("KEY_CHANNEL");
            UserInfo juheUser = (UserInfo) result.get("KEY_JUHE");
            if (channelUser != null) {
                // The setting changes only when a channel user exists; a missing one keeps the
                // previous value.
                UserManager.getLoginConfig().setForceBindPhoneByLogin("1".equals(channelUser.getForceBindPhone()));
            }
            // The caller's caching callback runs before module login and receives the raw channel
            // user, not the copy with the account set.
            delayHandler.callback.onActionResult(1, channelUser);

            UserInfo mergedUser = new UserInfo(channelUser, false);
            mergedUser.setAccount(delayHandler.account);
            UserInfo juheUserInfo = UserInfo.getUserInfoByJH(juheUser);
            ModuleManager.getInstance().onUserLogin(delayHandler.context, mergedUser.getUserName(), mergedUser.getAccessToken(),
                    new LoginSuccessCallback(this, mergedUser, juheUserInfo));
        } else {
            // 失败路径
            if (data instanceof ResultWrapper && "1".equals(((ResultWrapper) data).getInLimit())) {
                DetailNavigator.getInstance().showLimitVerifyDialog(delayHandler.context, new RealNameRetryCallback(this), false);
            } else {
                delayHandler.loginFlow.returnToAccountLogin(delayHandler.context, delayHandler.account);
            }
        }
    }
}
