package com.norlatro.layout.data;

import android.app.Activity;

import com.norlatro.layout.bean.NowTimeInfo;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.FloatInfoResponse;

/**
 * 当前会话：登录用户、V2 聚合登录用户、角色、服务器时间与悬浮球配置。
 */
public class UserManager {
    private static volatile UserInfo userInfo;
    private static volatile UserInfo loginUser;
    private static NowTimeInfo nowTimeInfo;
    private static RoleInfo roleInfo;
    private static FloatInfoResponse floatInfo;

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /**
     * The V2 (aggregated) login user.
     */
    public static UserInfo getLoginUser() {
        return loginUser;
    }

    public static void setLoginUserInfo(UserInfo info) {
        loginUser = info;
    }

    public static NowTimeInfo getNowTimeInfo() {
        return nowTimeInfo;
    }

    public static void setNowTimeInfo(NowTimeInfo info) {
        nowTimeInfo = info;
    }

    public static RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public static void setRoleInfo(RoleInfo info) {
        roleInfo = info;
    }

    public static FloatInfoResponse getFloatInfo() {
        return floatInfo;
    }

    public static void setFloatInfo(FloatInfoResponse info) {
        floatInfo = info;
    }

    public static void showLoginDialog(Activity activity) {
    }

    public static void autoLogin(Activity activity) {
    }
}
