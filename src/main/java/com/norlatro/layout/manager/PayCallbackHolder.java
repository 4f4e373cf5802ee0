/*
 * Holds the game's callback of each kind for the SDK's auth, exit, login, pay, page-close and
 * logout flows. setCallBack is overloaded by callback type, and each getter returns the last
 * callback set for that type, or null before any is set.
 */
package com.norlatro.layout.manager;

import com.norlatro.layout.callback.AuthCallBack;
import com.norlatro.layout.callback.CheckPageCallBack;
import com.norlatro.layout.callback.ExitCallBack;
import com.norlatro.layout.callback.LoginCallBack;
import com.norlatro.layout.callback.LogoutAccountCallBack;
import com.norlatro.layout.callback.PayCallBack;

/**
 * 保存游戏传入的各类回调。
 */
public class PayCallbackHolder {
    /**
     * Created eagerly, so the stored callbacks last as long as the class stays loaded, across
     * logins.
     */
    private static final PayCallbackHolder instance = new PayCallbackHolder();
    private AuthCallBack authCallBack;
    private ExitCallBack exitCallBack;
    private LoginCallBack loginCallBack;
    private PayCallBack payCallBack;
    /**
     * Set through setCallBack(CheckPageCallBack) and read with getPageCloseListener.
     */
    private CheckPageCallBack pageCloseListener;
    private LogoutAccountCallBack logoutCallBack;

    public static PayCallbackHolder getInstance() {
        return instance;
    }

    /**
     * Java picks the overload from the argument's static type, so passing null needs a cast to
     * choose which callback it clears.
     */
    public void setCallBack(AuthCallBack callBack) {
        this.authCallBack = callBack;
    }

    public void setCallBack(ExitCallBack callBack) {
        this.exitCallBack = callBack;
    }

    public void setCallBack(LoginCallBack callBack) {
        this.loginCallBack = callBack;
    }

    public void setCallBack(PayCallBack callBack) {
        this.payCallBack = callBack;
    }

    public void setCallBack(CheckPageCallBack callBack) {
        this.pageCloseListener = callBack;
    }

    public void setCallBack(LogoutAccountCallBack callBack) {
        this.logoutCallBack = callBack;
    }

    public AuthCallBack getAuthCallBack() {
        return authCallBack;
    }

    public ExitCallBack getExitCallBack() {
        return exitCallBack;
    }

    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public PayCallBack getPayCallBack() {
        return payCallBack;
    }

    public CheckPageCallBack getPageCloseListener() {
        return pageCloseListener;
    }

    public LogoutAccountCallBack getLogoutCallBack() {
        return logoutCallBack;
    }
}
