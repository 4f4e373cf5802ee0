/*
 * Success delivers the logged-in UserInfo; cancel carries no data.
 */
package com.norlatro.layout.callback;

import com.norlatro.layout.bean.UserInfo;

/**
 * 登录结果回调。
 */
public interface LoginCallBack {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginCancel();
}
