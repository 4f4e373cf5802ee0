package com.norlatro.layout.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norlatro.layout.bean.LoginConfig;
import com.norlatro.layout.bean.LoginModuleInfo;
import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.bean.NowTimeInfo;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.FloatInfoResponse;
import com.norlatro.layout.login.LoginFlow;
import com.norlatro.layout.manager.DetailNavigator;

import java.util.ArrayList;

/**
 * 当前会话：登录用户、V2 聚合登录用户、角色、服务器时间与悬浮球配置。
 */
public class UserManager {
    private static volatile UserInfo userInfo;
    private static volatile UserInfo loginUser;
    private static NowTimeInfo nowTimeInfo;
    private static RoleInfo roleInfo;
    private static FloatInfoResponse floatInfo;
    private static String refreshToken;
    private static final LoginConfig loginConfig = new LoginConfig();
    private static LoginModuleInfo loginModuleInfo;
    private static final LoginFlow loginFlow = new LoginFlow();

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

    public static void saveFloatInfo(FloatInfoResponse info) {
        floatInfo = info;
    }

    /**
     * The refresh token of a saved account while it logs in, before there is a user.
     */
    public static String getRefreshToken() {
        return refreshToken;
    }

    public static void setRefreshToken(String token) {
        refreshToken = token;
    }

    /**
     * The platform coin's name the server sends, or "" for the default name.
     */
    public static String getPfmCoinName() {
        return GlobalPrefs.getInstance().getString("PFM_COIN_NAME");
    }

    /**
     * The object storage that feedback images go to: bucket, endpoint and the upload key pair the
     * server sends.
     */
    public static String getBucket() {
        return GlobalPrefs.getInstance().getString("OSS_BUCKET");
    }

    public static String getEndPoint() {
        return GlobalPrefs.getInstance().getString("OSS_ENDPOINT");
    }

    public static String getAccesKey() {
        return GlobalPrefs.getInstance().getString("OSS_ACCESS_KEY");
    }

    public static String getSerectKey() {
        return GlobalPrefs.getInstance().getString("OSS_SECRET_KEY");
    }

    public static LoginConfig getLoginConfig() {
        return loginConfig;
    }

    /**
     * The login-time settings the server sent for the user now logging in.
     */
    public static void setLoginModuleInfo(LoginModuleInfo info) {
        loginModuleInfo = info;
    }

    public static boolean isRealNameCheckEnabled() {
        return loginModuleInfo != null && loginModuleInfo.isRealNameCheck();
    }

    public static boolean shouldLoginBeforeVerify() {
        return loginModuleInfo != null && loginModuleInfo.isLoginBeforeVerify();
    }

    public static ArrayList<NoticeInfo> getNoticeList() {
        return loginModuleInfo == null ? null : loginModuleInfo.getNotices();
    }

    public static void showLoginDialog(Activity activity) {
        DetailNavigator.getInstance().showLoginDialog(activity, loginFlow, null);
    }

    /**
     * Back to the login window after a cancelled login.
     */
    public static void showLoginView(Context context) {
        DetailNavigator.getInstance().showLoginDialog(context, loginFlow, null);
    }

    /**
     * The login window with account filled in (after a failed login).
     */
    public static void showAccountLogin(Context context, String account, String password) {
        DetailNavigator.getInstance().showLoginDialog(context, loginFlow, account);
    }

    /**
     * Logs the last account in again the way it logged in before; without one, the login window.
     */
    public static void autoLogin(Activity activity) {
        String account = LocalStorage.getInstance(activity).loadKey(LocalStorage.KEY_LAST_ACCOUNT);
        UserInfo saved = new AccountCacheManager(activity).findByAccount(account);
        if (saved == null) {
            showLoginDialog(activity);
        } else if (saved.getLoginType() == 1 && !TextUtils.isEmpty(saved.getPassword())) {
            loginFlow.loginByPassword(activity, saved.getAccount(), saved.getPassword());
        } else if (saved.getLoginType() == 3) {
            loginFlow.loginWithBoxToken(activity, saved.getBoxToken(), saved.getAccount());
        } else {
            loginFlow.loginWithRefreshToken(activity, saved.getUserName(), saved.getRefreshToken(),
                    saved.getAccessToken(), saved.getAccount(), saved.getLoginType());
        }
    }
}
