/*
 * A no-argument notice, so the host learns only that logout finished.
 */
package com.norlatro.layout.callback;

/**
 * 账号登出回调，在登出状态清理完成后调用。
 */
public interface LogoutAccountCallBack {
    void onLogout();
}
