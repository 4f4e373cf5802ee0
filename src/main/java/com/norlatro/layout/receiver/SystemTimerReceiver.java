/*
 * Tracks a logged-in user's real-name verification and reports online time at a rate the server
 * chooses. startVerificationCheck loads the user info and registers the receiver for the
 * once-a-minute ACTION_TIME_TICK broadcast; a successful queryRealName moves the shared status to
 * counting. Each tick then either retries verification or counts minutes, calling reportOnlineTime
 * once the threshold is reached. All state is static and shared between the instance's callbacks
 * and the static entry points. unregisterReceiver clears verification and removes the receiver.
 */
package com.norlatro.layout.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.norlatro.layout.bean.OnlineRateInfo;
import com.norlatro.layout.bean.RealNameInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.GlobalPrefs;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.dialog.UserInfoLoader;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.manager.ModuleManager;

public class SystemTimerReceiver extends BroadcastReceiver {

    /**
     * Doubles as the registered flag: it is non-null only between registerReceiver and
     * unregisterReceiver.
     */
    private static SystemTimerReceiver instance;
    // 上报间隔（分钟），由服务端返回的在线频率决定
    private static float rateThreshold = 5;
    /**
     * Minutes counted since the last successful report; a failed report leaves it at the
     * threshold, so the next tick reports again.
     */
    private static int tickCount;

    /**
     * Name and ID card sent with every query and report, taken through newInstance() from the user
     * info; null means there is nothing to send.
     */
    private static RealNameInfo verifiedData;
    // 认证状态："1" 表示已实名；"3" 表示按分钟计数、定期上报；"4" 表示上报进行中
    private static String status = "0";

    /**
     * Does nothing while logged out. Statuses "0", "1" and "2" retry verification on every tick
     * and "3" counts toward the next report. A status of "4" matches neither branch, so ticks that
     * arrive while a report is in flight are skipped.
     */
    private void onTick() {
        if (!MixSDK.isLogin()) {
            return;
        }
        if ("1".equals(UserManager.getUserInfo().getIsIdVerified())) {
            if (UserManager.getUserInfo().getVerifiedData() != null
                    && !TextUtils.isEmpty(UserManager.getUserInfo().getVerifiedData().getRealName())
                    && !TextUtils.isEmpty(UserManager.getUserInfo().getVerifiedData().getIdentityCard())) {
                // Only "0" and "2" are promoted, so a status of "3" or "4" keeps its count and its
                // data.
                if ("0".equals(status)
                        || "2".equals(status)) {
                    status = "1";
                    verifiedData = UserManager.getUserInfo().getVerifiedData().newInstance();
                }
            } else {
                // A verified flag without both name and ID card drops back to "0", and the branch
                // below then restarts verification through checkVerifyStatus.
                status = "0";
                verifiedData = null;
            }
        }
        if ("0".equals(status) || "1".equals(status) || "2".equals(status)) {
            checkVerifyStatus(MixSDK.getContext());
        } else if ("3".equals(status)) {
            if (verifiedData == null) {
                return;
            }
            // With the default threshold 5, four ticks raise tickCount from 0 to 4, and the fifth
            // sees 4 >= 4 and reports, so a report goes out every fifth minute; tickCount is reset
            // only when the callback gets result code 1.
            if (tickCount >= rateThreshold - 1) {
                // Setting "4" before the call stops later ticks from starting a second report
                // until the callback, the data check or the catch restores "3".
                status = "4";
                try {
                    if (!hasVerifiedData()) {
                        status = "3";
                        return;
                    }
                    ModuleManager.getInstance().reportOnlineTime(MixSDK.getContext(), new ActionCallBack() {
                        @Override
                        public void onActionResult(int resultcode, Object result) {
                            if (1 == resultcode) {
                                tickCount = 0;
                            }
                            status = "3";
                        }
                    }, verifiedData.getRealName(), verifiedData.getIdentityCard());
                } catch (Throwable e) {
                    status = "3";
                }
            } else {
                tickCount++;
            }
        }
    }

    /**
     * Both fields must be non-empty; each queryRealName and reportOnlineTime call in this class is
     * guarded by this check.
     */
    private static boolean hasVerifiedData() {
        return verifiedData != null
                && !TextUtils.isEmpty(verifiedData.getRealName())
                && !TextUtils.isEmpty(verifiedData.getIdentityCard());
    }

    /**
     * Clears state only when the receiver is registered and a verification with data is active;
     * tickCount and rateThreshold keep their values.
     */
    public static void resetVerification() {
        if (instance == null
                || "0".equals(status)
                || verifiedData == null) {
            return;
        }
        status = "0";
        verifiedData = null;
    }


    public static boolean hasRegisterReceiver() {
        return instance != null;
    }

    /**
     * ACTION_TIME_TICK arrives once a minute, while the two time-change actions are received but
     * ignored by onReceive. A second call while registered does nothing.
     */
    public static void registerReceiver(Context context) {
        if (instance == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            instance = new SystemTimerReceiver();
            context.registerReceiver(instance, filter);

        }
    }


    /**
     * Replaces the data only while a verification is already active (registered, status not "0",
     * data present), so it cannot start one on its own.
     */
    public static void setVerifiedData(RealNameInfo realNameInfo) {
        if (instance == null
                || "0".equals(status)
                || verifiedData == null) {
            return;
        }
        verifiedData = realNameInfo;
    }

    /**
     * Uses the application context, the same one startVerificationCheck registers with. A null
     * context leaves the receiver registered, but verification is still reset.
     */
    public static void unregisterReceiver(Context context) {
        resetVerification();
        if (instance != null && context != null) {
            context.getApplicationContext().unregisterReceiver(instance);
            instance = null;
        }
    }

    /**
     * Starts from a reset state and quits unless the user is logged in and the
     * "String_Auth_Center_Appid" preference holds a value other than "default".
     */
    public static void startVerificationCheck(Context context) {
        resetVerification();
        if (!MixSDK.isLogin() || TextUtils.isEmpty(GlobalPrefs.getInstance().getString("String_Auth_Center_Appid"))
                || "default".equals(GlobalPrefs.getInstance().getString("String_Auth_Center_Appid"))) {
            return;
        }
        new UserInfoLoader(context).load(null, new ActionCallBack() {
            @Override
            public void onActionResult(int resultcode, Object result) {
                try {
                    boolean isVerified = false;
                    if (1 == resultcode) {
                        // The server's verification flag becomes the status directly; a "1"
                        // without both name and ID card is downgraded to "0".
                        status = ((UserInfo) result).getIsIdVerified();
                        UserInfo userInfo = (UserInfo) result;
                        if ("1".equals(status)) {
                            if (userInfo.getVerifiedData() == null
                                    || TextUtils.isEmpty(userInfo.getVerifiedData().getRealName())
                                    || TextUtils.isEmpty(userInfo.getVerifiedData().getIdentityCard())) {
                                status = "0";
                                verifiedData = null;
                            }
                        }
                    }
                    // If the load failed, status keeps its earlier value. Any exception in this
                    // callback lands in the catch below and resets verification.
                    if ("1".equals(status)) {
                        isVerified = true;
                        verifiedData = ((UserInfo) result).getVerifiedData().newInstance();
                        if (!hasVerifiedData()) {
                            return;
                        }
                        try {
                            ModuleManager.getInstance().queryRealName(context, new ActionCallBack() {
                                @Override
                                public void onActionResult(int resultcode, Object result) {
                                    if (1 == resultcode) {
                                        status = "3";
                                        updateOnlineRate(result);
                                    }
                                    // The receiver is registered whether the query succeeds or
                                    // not; only a success moves status to "3" and starts counting.
                                    registerReceiver(context.getApplicationContext());
                                }
                            }, verifiedData.getRealName(), verifiedData.getIdentityCard());
                        } catch (Throwable e) {
                            isVerified = false;
                        }
                    }
                    // Registers when the user is not verified or the query call threw, so onTick
                    // can retry verification every minute.
                    if (!isVerified) {
                        registerReceiver(context.getApplicationContext());
                    }
                } catch (Exception e) {
                    resetVerification();
                }
            }
        });
    }

    /**
     * With status "1" and stored data it queries the name directly. Otherwise it reloads the user
     * info and repeats the checks of startVerificationCheck, without registering, because the
     * receiver is already running.
     */
    private void checkVerifyStatus(final Context context) {
        if ("1".equals(status)) {
            if (!hasVerifiedData()) {
                return;
            }
            ModuleManager.getInstance().queryRealName(context, new ActionCallBack() {
                @Override
                public void onActionResult(int resultcode, Object result) {
                    if (1 == resultcode) {
                        status = "3";
                        updateOnlineRate(result);
                    }
                }
            }, verifiedData.getRealName(), verifiedData.getIdentityCard());
        } else {
            new UserInfoLoader(context).load(null, new ActionCallBack() {
                @Override
                public void onActionResult(int resultcode, Object result) {
                    if (1 == resultcode) {
                        UserInfo userInfo = (UserInfo) result;
                        status = userInfo.getIsIdVerified();
                        if ("1".equals(status)) {
                            if (userInfo.getVerifiedData() == null
                                    || TextUtils.isEmpty(userInfo.getVerifiedData().getRealName())
                                    || TextUtils.isEmpty(userInfo.getVerifiedData().getIdentityCard())) {
                                status = "0";
                                verifiedData = null;
                            }
                        }
                    }
                    if ("1".equals(status)) {
                        verifiedData = ((UserInfo) result).getVerifiedData().newInstance();
                        if (!hasVerifiedData()) {
                            return;
                        }
                        ModuleManager.getInstance().queryRealName(context, new ActionCallBack() {
                            @Override
                            public void onActionResult(int resultcode, Object result) {
                                if (1 == resultcode) {
                                    status = "3";
                                    updateOnlineRate(result);
                                }
                            }
                        }, verifiedData.getRealName(), verifiedData.getIdentityCard());
                    }
                }
            });
        }
    }

    /**
     * The threshold in minutes comes from the result's onlineRate, and a missing, unparsable, zero
     * or negative value falls back to 5. For example "2.5" gives 2.5, so onTick reports once
     * tickCount reaches 2, on every third tick.
     */
    private static void updateOnlineRate(Object result) {
        float rate = 5.0F;
        if (result != null && result instanceof OnlineRateInfo
                && !TextUtils.isEmpty(((OnlineRateInfo) result).getOnlineRate())) {
            float temp = 0;
            try {
                temp = Float.parseFloat(((OnlineRateInfo) result).getOnlineRate());
            } catch (Exception e) {
            }
            if (temp > 0) {
                rate = temp;
            }
        }
        rateThreshold = rate;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            // Any exception thrown by onTick is caught here and resets verification instead of
            // escaping onReceive.
            case Intent.ACTION_TIME_TICK:
                try {
                    onTick();
                } catch (Exception e) {
                    resetVerification();
                }
                break;
            // Time and time-zone changes change nothing.
            case Intent.ACTION_TIME_CHANGED:
            case Intent.ACTION_TIMEZONE_CHANGED:
                break;
        }
    }
}
