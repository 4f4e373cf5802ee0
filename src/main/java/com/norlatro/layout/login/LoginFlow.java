/*
 * Orchestrates a login from request to completion. scheduleLogin shows a cancellable loading view,
 * and LoginDelayHandler runs a LoginPresenter after two seconds; its result passes through
 * PendingLoginCallback and LoginSuccessCallback into showLoginNotice. From there control runs
 * through checkServiceStatus, checkAccountState, checkRealName and routeAfterRealName, which
 * chooses among real-name, bind-phone and finish steps, ending in finishLogin or onLoginCancelled.
 * The fields loginCancelled and pendingLoginTask are shared with this package's helper classes so
 * a cancel click can stop a request in flight. Each public login method supplies a request object
 * plus a callback that caches the account.
 */
package com.norlatro.layout.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.pudding.toast.ToastUtils;
import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.data.AccountCacheManager;
import com.norlatro.layout.data.LocalStorage;
import com.norlatro.layout.data.ServiceCenterConfig;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.dialog.captcha.LoginDialog;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.manager.FloatManager;
import com.norlatro.layout.manager.ModuleManager;
import com.norlatro.layout.manager.PayCallbackHolder;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.layout.dialog.AdvertLoader;
import com.norlatro.layout.dialog.BoxLoginRequest;
import com.norlatro.layout.dialog.LoginPresenter;
import com.norlatro.layout.dialog.PasswordLoginRequest;
import com.norlatro.layout.dialog.RealNameCheckRequest;
import com.norlatro.layout.dialog.TokenLoginRequest;
import com.norlatro.layout.util.AccountUtils;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.observer.UserStateObservable;

import java.util.ArrayList;

/**
 * 登录流程管理器，负责登录后的完整流程编排。
 *
 * <p>职责：账号注销检测、实名认证、强制绑定手机、服务状态检查、
 * 账号管理类弹框、登录等待处理。</p>
 */
public class LoginFlow {

    /** 登录取消标志 */
    boolean loginCancelled = false;
    /** 当前待执行的登录任务（用于取消后终止请求） */
    LoginPresenter pendingLoginTask;
    /** 广告加载器 */
    private AdvertLoader advertLoader;

    /**
     * 合并渠道和聚合用户信息。根据聚合标志决定Token和用户名的优先级。
     */
    private UserInfo mergeUserInfo(UserInfo channelUser, UserInfo juheUser) {
        // Builds a fresh record holding only user name, token and, in the juhe case, a non-null H5
        // speed config. With GlobalConfig.juheEnabled set, juheUser must be non-null; otherwise
        // only channelUser is read.
        UserInfo userInfo = new UserInfo();
        if (GlobalConfig.juheEnabled) {
            userInfo.setUserName(juheUser.getUserName());
            userInfo.setToken(juheUser.getToken());
            if (juheUser.getH5SpeedConfig() != null) {
                userInfo.setH5SpeedConfig(juheUser.getH5SpeedConfig());
            }
        } else {
            userInfo.setUserName(channelUser.getUserName());
            userInfo.setToken(channelUser.getToken());
        }
        return userInfo;
    }

    /** 检查账号注销状态 */
    private void checkAccountState(final Context context, final UserInfo channelUser, final UserInfo juheUser) {
        DetailNavigator.getInstance().dismissLoginLoading();
        // A cancellation status of "1" stops the flow at the cancellation dialog. Its confirm
        // button revokes through CancelDeletionClickListener, and its other button returns to
        // account login with the account prefilled.
        if ("1".equals(channelUser.getCancellationStatus())) {
            DetailNavigator.getInstance().showCancellationDialog(context, new CancelDeletionClickListener(this, context, channelUser, juheUser), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailNavigator.getInstance().dismissCancellationDialog();
                    returnToAccountLogin(context, channelUser.getAccount());
                }
            });
        } else {
            // The privacy flag chooses between continueLogin and checkRealName, but both lead to
            // checkRealName. CancelDeletionCallback repeats the same split.
            if (!"1".equals(channelUser.getAgreePrivacy())) {
                continueLogin(context, channelUser, juheUser);
            } else {
                checkRealName(context, channelUser, juheUser);
            }
        }
    }

    /** 继续登录流程 */
    final void continueLogin(Context context, UserInfo channelUser, UserInfo juheUser) {
        // Kept as a separate entry point for CancelDeletionCallback. It adds no step of its own.
        checkRealName(context, channelUser, juheUser);
    }

    /** 检查实名认证状态 */
    final void checkRealName(final Context context, final UserInfo channelUser, final UserInfo juheUser) {
        // With the real-name check disabled, the login finishes at once with the completion step.
        // Otherwise the server's verification info decides the route.
        if (UserManager.isRealNameCheckEnabled()) {
            DetailNavigator.getInstance().showLoadingDialog(context, "加载中...");
            new RealNameCheckRequest(context).requestRealNameInfo(new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    DetailNavigator.getInstance().dismissLoadingDialog();
                    // Any reply that is not a RealNameVerifiedInfo, whatever its result code, is
                    // treated as a cancelled login.
                    if (data instanceof RealNameVerifiedInfo && data != null) {
                        routeAfterRealName((RealNameVerifiedInfo) data, context, channelUser, juheUser);
                    } else {
                        onLoginCancelled();
                    }
                }
            }, channelUser.getUserName());
        } else {
            finishLogin(context, channelUser, juheUser, true);
        }
    }

    /** 检查服务状态 */
    private void checkServiceStatus(final Context context, final UserInfo channelUser, final UserInfo juheUser) {
        ModuleManager.getInstance().checkServiceStatus(context, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // Result code 1 only closes the login-loading view and ends the flow here. Any
                // other code continues to the account-state check.
                if (resultCode == 1) {
                    DetailNavigator.getInstance().dismissLoginLoading();
                } else {
                    checkAccountState(context, channelUser, juheUser);
                }
            }
        });
    }

    /** 实名认证后路由 */
    private void routeAfterRealName(RealNameVerifiedInfo verifiedInfo, final Context context, final UserInfo channelUser, final UserInfo juheUser) {
        // An IsIdVerified value of "1" or "2" counts as verified. Any other value, null included,
        // enters the unverified branch.
        if (!"1".equals(verifiedInfo.getIsIdVerified()) && !"2".equals(verifiedInfo.getIsIdVerified())) {
            // Unverified with forced binding and no bound phone shows the combined
            // bind-phone-and-real-name dialog. A bound phone, or no forced binding, leads to the
            // real-name dialog alone.
            if (UserManager.getLoginConfig().isForceBindPhoneByLogin()) {
                if (TextUtils.isEmpty(channelUser.getBindingPhone())) {
                    // When shouldLoginBeforeVerify holds, the login is finished first without the
                    // completion step. The dialog then runs with isFirstLogin true, where failure
                    // logs the account out instead of cancelling.
                    if (UserManager.shouldLoginBeforeVerify()) {
                        finishLogin(context, channelUser, juheUser, false);
                        askBindPhoneAndRealName(context, channelUser, juheUser, true);
                        return;
                    }
                    askBindPhoneAndRealName(context, channelUser, juheUser, false);
                    return;
                }
                // With a phone already bound and no login-before-verify, control leaves this if
                // and reaches the plain askRealName call below.
                if (UserManager.shouldLoginBeforeVerify()) {
                    finishLogin(context, channelUser, juheUser, false);
                    askRealName(context, channelUser, juheUser, true);
                    return;
                }
            } else if (UserManager.shouldLoginBeforeVerify()) {
                finishLogin(context, channelUser, juheUser, false);
                askRealName(context, channelUser, juheUser, true);
                return;
            }
            askRealName(context, channelUser, juheUser, false);
        } else if (!UserManager.getLoginConfig().isForceBindPhoneByLogin() || !TextUtils.isEmpty(channelUser.getBindingPhone())) {
            finishLogin(context, channelUser, juheUser, true);
        } else if (UserManager.shouldLoginBeforeVerify()) {
            finishLogin(context, channelUser, juheUser, false);
            askBindPhone(context, channelUser, juheUser, true);
        } else {
            askBindPhone(context, channelUser, juheUser, false);
        }
    }

    /** 显示实名认证弹框 */
    private void askRealName(final Context context, final UserInfo channelUser, final UserInfo juheUser, final boolean isFirstLogin) {
        DetailNavigator.getInstance().showRealNameDialog(context, true, 1, channelUser.getUserName(), new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // With isFirstLogin true, finishLogin already ran, so success only runs
                // onLoginComplete and failure calls MixSDK.logoutAccount. Otherwise success
                // finishes the login and failure cancels it.
                if (isFirstLogin) {
                    if (resultCode == 1) {
                        onLoginComplete(context);
                    } else {
                        MixSDK.logoutAccount();
                    }
                } else if (1 == resultCode) {
                    finishLogin(context, channelUser, juheUser, true);
                } else {
                    onLoginCancelled();
                }
            }
        });
    }

    /** 完成登录流程 */
    private void finishLogin(Context context, UserInfo channelUser, UserInfo juheUser, boolean showMessage) {
        // The stored last account is compared before it is overwritten, so the account cache is
        // cleared only when a different account logs in. getAccount() must be non-null, or equals
        // throws.
        DetailNavigator.getInstance().dismissLoginLoading();
        DetailNavigator.getInstance().dismissLoadingDialog();
        // Clears the refresh token stored by loginWithRefreshToken, whichever login type ran.
        UserManager.setRefreshToken(null);
        if (!channelUser.getAccount().equals(LocalStorage.getInstance(context).loadKey(LocalStorage.KEY_LAST_ACCOUNT))) {
            AccountUtils.clearAccountCache(context, null);
        }
        LocalStorage.getInstance(context).saveKey(LocalStorage.KEY_LAST_ACCOUNT, channelUser.getAccount());
        LocalStorage.getInstance(context).saveBooleanKey(LocalStorage.KEY_HAS_LOGIN, true);
        // Stores a copy built with the false flag, then notifies observers. The juhe user is
        // stored only when present.
        UserManager.setUserInfo(new UserInfo(channelUser, false));
        UserStateObservable.getInstance().notifyUserState("success");
        if (juheUser != null) {
            UserManager.setLoginUserInfo(juheUser);
        }
        // showMessage is false when a real-name or bind-phone dialog follows in first-login mode;
        // that dialog calls onLoginComplete itself on success.
        if (showMessage) {
            onLoginComplete(context);
        }
        // The external callback gets the record from mergeUserInfo, not the copy stored in
        // UserManager.
        if (PayCallbackHolder.getInstance().getLoginCallBack() != null) {
            UserInfo userInfo = mergeUserInfo(channelUser, juheUser);
            PayCallbackHolder.getInstance().getLoginCallBack().onLoginSuccess(userInfo);
        }
    }

    /** 按客服中心配置显示登录跳转弹框，关闭后检查服务状态 */
    final void showLoginNotice(final Context context, final UserInfo channelUser, final UserInfo juheUser) {
        ServiceCenterBean centerBean = ServiceCenterConfig.getInstance().getServiceCenterBean();
        // The dialog appears only when a config exists and both show flags equal 1. Otherwise the
        // service check starts at once.
        if (centerBean == null || centerBean.getKefuMarketShow() != 1 || centerBean.getKefuMarketLoginJumpShow() != 1) {
            checkServiceStatus(context, channelUser, juheUser);
            return;
        }
        DetailNavigator.getInstance().dismissLoginLoading();
        // The service check waits for the dialog to close and shows a loading dialog while it
        // runs.
        DetailNavigator.getInstance().showKefuMarketDialog(context, "login", channelUser.getUserName(), "0", "0").setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                DetailNavigator.getInstance().showLoadingDialog(context, "加载中...");
                checkServiceStatus(context, channelUser, juheUser);
            }
        });
    }

    /** 显示绑定手机弹框（可转入实名认证） */
    private void askBindPhoneAndRealName(final Context context, final UserInfo channelUser, final UserInfo juheUser, final boolean isFirstLogin) {
        DetailNavigator.getInstance().showBindPhoneAndVerifyDialog(context, 1, channelUser.getUserName(), new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // Result 1 completes the login. Result 12 moves on to the real-name dialog in the
                // same mode. Any other code logs out in first-login mode and cancels otherwise.
                if (isFirstLogin) {
                    if (resultCode == 1) {
                        onLoginComplete(context);
                    } else if (resultCode == 12) {
                        askRealName(context, channelUser, juheUser, true);
                    } else {
                        MixSDK.logoutAccount();
                    }
                } else if (1 == resultCode) {
                    finishLogin(context, channelUser, juheUser, true);
                } else if (resultCode == 12) {
                    askRealName(context, channelUser, juheUser, false);
                } else {
                    onLoginCancelled();
                }
            }
        });
    }

    /** 加载广告 */
    public void loadAdvert(final LoginDialog dialog) {
        // Any earlier loader is cancelled first, so only one advert request is alive. The result
        // is shown only on code 1 and is cast to AdvertInfo.
        dismissAdvert();
        advertLoader = new AdvertLoader(dialog.getBaseContext());
        advertLoader.loadAdvert(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (resultCode == 1) {
                    dialog.showAdvert((AdvertInfo) data);
                }
            }
        }, 3);
    }

    /** 显示绑定手机弹框 */
    private void askBindPhone(final Context context, final UserInfo channelUser, final UserInfo juheUser, final boolean isFirstLogin) {
        DetailNavigator.getInstance().showBindPhoneDialog(context, channelUser, false, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // Follows the same result pattern as askRealName: first-login mode only completes
                // or logs out, and otherwise it finishes or cancels.
                if (isFirstLogin) {
                    if (1 == resultCode) {
                        onLoginComplete(context);
                    } else {
                        MixSDK.logoutAccount();
                    }
                } else if (1 == resultCode) {
                    finishLogin(context, channelUser, juheUser, true);
                } else {
                    onLoginCancelled();
                }
            }
        });
    }

    /**
     * 显示登录中弹框，2秒后若未取消则执行登录请求。
     */
    void scheduleLogin(final Context context, final String account, final LoginPresenter presenter,
                       final ActionCallBack actionCallBack, final String captchaToken, final String scene) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag set here is checked by LoginDelayHandler and PendingLoginCallback, so a
                // request that answers late is ignored. The tracked request and pending module
                // checks are also stopped before the login views return.
                loginCancelled = true;
                if (pendingLoginTask != null) {
                    pendingLoginTask.cancelAll();
                    pendingLoginTask = null;
                }
                DetailNavigator.getInstance().dismissLoginLoading();
                ModuleManager.getInstance().cancelServiceCheck();
                ModuleManager.getInstance().cancelLoginRequest();
                DetailNavigator.getInstance().showLoginDialogs();
                UserManager.showLoginView(context);
            }
        };
        DetailNavigator.getInstance().hideLoginDialogs();
        DetailNavigator.getInstance().showLoginLoading(context, account, onClickListener);
        // The flag is reset only after the listener is built, so an earlier cancel cannot block
        // this attempt. The Handler binds to the calling thread's Looper and fires after 2000 ms.
        loginCancelled = false;
        new LoginDelayHandler(this, presenter, actionCallBack, account, context, captchaToken, scene).sendEmptyMessageDelayed(0, 2000L);
    }
    // =========================================================================
    // 公开登录方法
    // =========================================================================

    public void loginWithRefreshToken(final Context context, String userName, String refreshToken, String accessToken, final String account, final int loginType) {
        // The refresh token is stored before the request; finishLogin clears it again.
        // captchaToken and scene start as null and are supplied by RealNameRetryCallback on a
        // retry.
        UserManager.setRefreshToken(refreshToken);
        scheduleLogin(context, account, new TokenLoginRequest(context, accessToken, account),
                new ActionCallBack() {
                    // resultCode is ignored because PendingLoginCallback invokes this only on
                    // success, passing the channel user. loginType 0 is saved as 4, and any other
                    // value is kept, so 2 stays 2.
                    public void onActionResult(int resultCode, Object data) {
                        UserInfo userInfo = (UserInfo) data;
                        AccountCacheManager accountCacheManager = new AccountCacheManager(context);
                        UserInfo accountUserInfo = new UserInfo(userInfo, false);
                        accountUserInfo.setAccount(account);
                        accountUserInfo.setLoginType(loginType == 0 ? 4 : loginType);
                        accountUserInfo.setLastLoginTime(System.currentTimeMillis() + "");
                        accountCacheManager.addTokenAccount(accountUserInfo);
                        accountCacheManager.save();
                    }
                }, null, null);
    }

    public void loginByPassword(final Context context, final String account, final String password) {
        // Hiding the keyboard is best effort. Any exception is swallowed so that validation and
        // login still proceed.
        try {
            View decorView;
            if (context instanceof Activity) {
                decorView = ((Activity) context).getWindow().getDecorView();
                KeyboardUtils.hideKeyboard(context, decorView);
            } else if (MixSDK.getLoginActivity() != null) {
                decorView = MixSDK.getLoginActivity().getWindow().getDecorView();
                KeyboardUtils.hideKeyboard(context, decorView);
            }
        } catch (Exception e) {}
        // An empty account or password stops here with a toast, before any loading view appears.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show("(MixSDK)请输入手机号/账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("(MixSDK)请输入密码");
            return;
        }
        scheduleLogin(context, account, new PasswordLoginRequest(context, account, password),
                new ActionCallBack() {
                    // The cached entry keeps the password and login type 1 through addAccount.
                    public void onActionResult(int resultCode, Object data) {
                        UserInfo userInfo = (UserInfo) data;
                        AccountCacheManager accountCacheManager = new AccountCacheManager(context);
                        UserInfo user = new UserInfo(userInfo, false);
                        user.setAccount(account);
                        user.setPassword(password);
                        user.setLastLoginTime(System.currentTimeMillis() + "");
                        user.setLoginType(1);
                        accountCacheManager.addAccount(user);
                        accountCacheManager.save();
                    }
                }, null, null);
    }

    public void loginWithBoxToken(final Context context, final String boxToken, final String account) {
        scheduleLogin(context, account, new BoxLoginRequest(context, boxToken, account),
                new ActionCallBack() {
                    // The cached entry keeps the box token and login type 3, using addAccount
                    // rather than the addTokenAccount of refresh-token logins.
                    public void onActionResult(int resultCode, Object data) {
                        UserInfo userInfo = (UserInfo) data;
                        AccountCacheManager accountCacheManager = new AccountCacheManager(context);
                        UserInfo accountUserInfo = new UserInfo(userInfo, false);
                        accountUserInfo.setAccount(account);
                        accountUserInfo.setBoxToken(boxToken);
                        accountUserInfo.setLastLoginTime(System.currentTimeMillis() + "");
                        accountUserInfo.setLoginType(3);
                        accountCacheManager.addAccount(accountUserInfo);
                        accountCacheManager.save();
                    }
                }, null, null);
    }

    /** 取消登录回调 */
    final void onLoginCancelled() {
        // Reached when the real-name info is missing, when a real-name or bind-phone dialog fails
        // outside first-login mode, or when PendingLoginCallback receives data that is not a map.
        DetailNavigator.getInstance().dismissLoginLoading();
        DetailNavigator.getInstance().dismissLoadingDialog();
        if (PayCallbackHolder.getInstance().getLoginCallBack() != null) {
            PayCallbackHolder.getInstance().getLoginCallBack().onLoginCancel();
        }
    }

    /** 返回账号登录 */
    final void returnToAccountLogin(Context context, String account) {
        // Used after a failed login request, an abandoned limit verification, and the cancellation
        // dialog's back button. The account is passed on to the account login view.
        DetailNavigator.getInstance().dismissLoginLoading();
        DetailNavigator.getInstance().dismissLoadingDialog();
        UserManager.showAccountLogin(context, account, "");
    }

    /**
     * 完成登录后展示悬浮窗和公告。
     */
    private void onLoginComplete(Context context) {
        // Below API 23, or when the app targets below it, overlay permission is not checked at
        // runtime, so the float is shown directly. Otherwise it is shown only if
        // Settings.canDrawOverlays allows it, and exceptions are ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            FloatManager.getInstance().showFloat(context);
        } else {
            try {
                if (Settings.canDrawOverlays(context)) {
                    FloatManager.getInstance().showFloat(context);
                }
            } catch (Exception e) {}
        }
        // The notice dialog appears only for a non-empty list. Login popups and login tasks
        // follow, and the verification timer starts when real-name checks are enabled.
        ArrayList<NoticeInfo> noticeList = UserManager.getNoticeList();
        if (noticeList != null && noticeList.size() > 0) {
            DetailNavigator.getInstance().showNoticeDialog(context, noticeList);
        }
        ModuleManager.getInstance().checkLoginPopups(context, null);
        ModuleManager.getInstance().startLoginTasks(context);
        if (UserManager.isRealNameCheckEnabled()) {
            SystemTimerReceiver.startVerificationCheck(context);
        }
    }

    /** 关闭广告加载器 */
    public void dismissAdvert() {
        // Does nothing without a loader. Otherwise it cancels the loader and drops it so the next
        // loadAdvert starts fresh.
        if (advertLoader != null) {
            advertLoader.cancelAll();
            advertLoader = null;
        }
    }
}
