/*
 * Serves as the static entry point through which a game sets up the SDK, logs in, pays, submits
 * role data, logs out and exits. auth runs a chain of asynchronous steps, each started from the
 * previous step's callback. First the resource package is prepared, either by the unpack thread
 * that onAppCreate started or by a fresh thread. Then channel and account values are read from the
 * NorlaTroConfig.ini asset into SdkConfig and GlobalConfig, and interface loading, the version
 * check, server time sync, the personal-info dialog and the permission request follow, ending in
 * callAuthSuccess or callAuthFailed. State lives in this class's static fields and in shared
 * holders such as SdkConfig, GlobalConfig, UserManager and PayCallbackHolder. The unpack status is
 * stored in LocalStorage under KEY_RES_STATUS so the two unpack paths can hand off through
 * StatusNotifier.
 */
package com.norlatro.layout.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.dranolix.gamesdk.constants.OUniConstants;
import com.pudding.PUDApi;
import com.pudding.log.Logger;
import com.pudding.phone.DeviceUtil;
import com.pudding.resloader.ProxyContextImpl;
import com.pudding.toast.ToastUtils;
import com.pudding.toast.style.ToastBlackStyle;
import com.tencent.mmkv.MMKV;
import com.norlatro.hotupdata.FixSharedPreferences;
import com.norlatro.layout.collect.KsApiCollector;
import com.norlatro.layout.dialog.ActiveInfoSubmitter;
import com.norlatro.layout.dialog.EventSubmitter;
import com.norlatro.layout.dialog.RoleSubmitter;
import com.norlatro.layout.dialog.channel.RoleUploader;
import com.norlatro.layout.dialog.channel.SuperAesLoader;
import com.norlatro.layout.dialog.startup.InterfaceLoader;
import com.norlatro.layout.dialog.startup.NowTimeLoader;
import com.norlatro.layout.dialog.startup.VersionChecker;
import com.norlatro.layout.base.ApiException;
import com.norlatro.layout.bean.NowTimeInfo;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.core.SdkInitializer;
import com.norlatro.layout.callback.AuthCallBack;
import com.norlatro.layout.callback.CheckPageCallBack;
import com.norlatro.layout.callback.ExitCallBack;
import com.norlatro.layout.callback.LoginCallBack;
import com.norlatro.layout.callback.LogoutAccountCallBack;
import com.norlatro.layout.callback.PayCallBack;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.ChannelConstants;
import com.norlatro.layout.constant.FixVersionConstants;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.constant.PathConstants;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.data.LocalStorage;
import com.norlatro.layout.data.ResourceInstaller;
import com.norlatro.layout.data.ServiceCenterConfig;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.manager.ActivityRouter;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.manager.FloatManager;
import com.norlatro.layout.manager.ModuleManager;
import com.norlatro.layout.manager.PayCallbackHolder;
import com.norlatro.layout.receiver.HomeListenerReceiver;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.layout.util.PreferenceHelper;
import com.norlatro.layout.util.ApkUtils;
import com.norlatro.layout.util.FileUtils;
import com.norlatro.layout.util.MmkvHelper;
import com.norlatro.layout.util.Md5Utils;
import com.norlatro.layout.util.PermissionRequester;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.notify.StatusNotifier;
import com.norlatro.messagecollect.CollectManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.TimeZone;

/**
 * SDK入口类，提供SDK初始化、登录、支付、用户登出、SDK退出等操作。
 */
public class MixSDK {
    /**
     * Set by auth and reused by callAuthSuccess to build ActiveInfoSubmitter. getAuthActivity
     * hides it once it is finishing.
     */
    private static Activity mAuthActivity;
    /**
     * Set by login. getLoginActivity returns it without a finishing check, and getContext tries it
     * first.
     */
    private static Activity mLoginActivity;
    /**
     * Read by exit and getExitActivity. When it is null or finishing, exit shows the exit page on
     * the context passed in.
     */
    private static Activity mExitActivity;
    /**
     * Set in onAppCreate and passed to DeviceUtil.register in showPersonalInfoDialog, so
     * onAppCreate has to run before auth reaches the privacy step.
     */
    public static Application localApplication;
    /**
     * Captured in auth. callAuthSuccess reads preferences through it, and getContext falls back to
     * it last; it is null until auth has run.
     */
    private static Context mApplicationContext;
    /**
     * Non-null only while auth waits on the unpack thread started by onAppCreate. The first auth
     * result removes it from StatusNotifier and clears it.
     */
    private static Observer applicationObserver;
    private static long timeOffset;
    /**
     * Sign of the server clock offset whose size is timeOffset: 0 before any sync, 1 when the
     * server is ahead, 2 when the device is ahead, 3 when they match to the second.
     */
    private static int timeOffsetType;

    /**
     * Becomes true only in callAuthSuccess and is set false on the failure paths in auth.
     * internalLogin refuses to log in while it is false.
     */
    private static boolean isInited;
    /**
     * Read and written only through its accessor pair. logoutAccount resets it to false.
     */
    private static boolean isRequestFloatPermission = false;
    // 最后一次提交角色信息的时间
    private static long lastRoleSubmitTime = 0;

    /**
     * SDK初始化方法。
     *
     * @param mContext          上下文，建议传入当前 Activity。
     * @param dataMap           初始化相关数据（如屏幕方向、全屏设置、PID、PKEY、SourceID 等）。
     * @param mAuthCallBack     初始化结果回调。
     */
    public static void auth(final Activity mContext, final HashMap<String, String> dataMap,
                            final AuthCallBack mAuthCallBack) {
        // The whole setup runs on the UI thread. Anything thrown before prepareResourceApk hands
        // off lands in the outer catch and reports onAuthFailed. One example is Integer.parseInt
        // on a missing or non-numeric Screentype.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Must run before the callback is stored and the resource loader is set up,
                    // because everything below assumes the initializer has seen this activity.
                    SdkInitializer.getInstance().init(mContext);
                    // Every later success or failure path reaches this callback through
                    // getAuthCallBack, not through the parameter.
                    PayCallbackHolder.getInstance().setCallBack(mAuthCallBack);
                    mAuthActivity = mContext;
                    mApplicationContext = mContext.getApplicationContext();
                    // Screentype has to be a decimal integer. FullScreen and Switch parse a
                    // missing value as false, because both Boolean parsers return false for null.
                    int screentype = Integer.parseInt(dataMap.get("Screentype"));
                    boolean fullScreen = Boolean.parseBoolean(dataMap.get("FullScreen"));
                    boolean switchFunction = Boolean.valueOf(dataMap.get("Switch"));
                    String pid = dataMap.get("Pid");
                    String pKey = dataMap.get("PKey");
                    String introduction = dataMap.get("Introduction");
                    String sourceId = dataMap.get("SourceId");
                    String other = dataMap.get("Other");
                    // ChannelKey decides below which channel type is set and whether V2 mode is
                    // on.
                    String jhType = dataMap.get("ChannelKey");
                    // 获取深度渠道（可空）
                    String deepChannel = dataMap.get("DeepChannel");
                    // The three paths sit under the app's files directory. defaultResApkPath
                    // matches the path initResourceApk installs the package to, so the loader and
                    // the installer agree on one file.
                    String defaultResApkPath = mContext.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + PathConstants.RES_APK_FILE;
                    String resLoaderName = SdkConfig.RES_LOADER_NAME;
                    String cachePath = mContext.getApplicationContext().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + PathConstants.RES_CACHE_DIR;
                    String dexOutPath = mContext.getApplicationContext().getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + PathConstants.RES_OPT_DIR;
                    // The digest literal is the same one initResourceApk compares an installed
                    // default package against.
                    PUDApi.initResLoader(mContext.getApplicationContext(), defaultResApkPath, resLoaderName, "f670eaee34fc938f89653fb099370e54", false, cachePath, dexOutPath);
                    // 初始化资源包和AES参数
                    prepareResourceApk(mContext, new ActionCallBack() {
                        @Override
                        public void onActionResult(int resultCode, Object data) {
                            // Dropping the observer on the first result means a later
                            // StatusNotifier notification cannot deliver a second result into this
                            // callback.
                            if (applicationObserver != null) {
                                StatusNotifier.getInstance().deleteObserver(applicationObserver);
                                applicationObserver = null;
                            }

                            // Only result 1 goes on to channel setup; anything else fails auth.
                            // ChannelKey maps to a channel type with V2 mode on. For example,
                            // "yx116" sets CONFIG_TYPE_116JH, isV2Mode true and channelCode "25".
                            // The hongxie, QPSDK, zzydgame and dinglian keys turn V2 on but leave
                            // channelCode unchanged.
                            if (resultCode == 1) {
                                // 资源加载成功，进行渠道配置
                                if ("ylwl".equals(jhType)) {
                                    GlobalConfig.channelType = OUniConstants.CONFIG_TYPE_YLJH;
                                    GlobalConfig.isV2Mode = true;
                                    SdkConfig.channelCode = "11";
                                } else if ("yx116".equals(jhType)) {
                                    GlobalConfig.channelType = OUniConstants.CONFIG_TYPE_116JH;
                                    GlobalConfig.isV2Mode = true;
                                    SdkConfig.channelCode = "25";
                                } else if ("xzgame".equals(jhType)) {
                                    GlobalConfig.channelType = OUniConstants.CONFIG_TYPE_XZJH;
                                    GlobalConfig.isV2Mode = true;
                                    SdkConfig.channelCode = "14";
                                } else if ("TMSDK".equals(jhType)) {
                                    GlobalConfig.channelType = OUniConstants.CONFIG_TYPE_TMJH;
                                    GlobalConfig.isV2Mode = true;
                                    SdkConfig.channelCode = "34";
                                } else if ("QiQuSDK".equals(jhType)) {
                                    GlobalConfig.channelType = OUniConstants.CONFIG_TYPE_QQ;
                                    GlobalConfig.isV2Mode = true;
                                    SdkConfig.channelCode = "39";
                                } else if ("624SDK".equals(jhType)) {
                                    GlobalConfig.channelType = OUniConstants.CONFIG_TYPE_624;
                                    GlobalConfig.isV2Mode = true;
                                    SdkConfig.channelCode = "38";
                                } else if ("HXGameOS".equals(jhType)) {
                                    GlobalConfig.channelType = OUniConstants.CONFIG_TYPE_HXOS;
                                    GlobalConfig.isV2Mode = true;
                                    SdkConfig.channelCode = "36";
                                } else if ("hongxie".equals(jhType)) {
                                    GlobalConfig.channelType = OUniConstants.CONFIG_TYPE_HXJH;
                                    GlobalConfig.isV2Mode = true;
                                } else if ("QPSDK".equals(jhType)) {
                                    GlobalConfig.channelType = OUniConstants.CONFIG_TYPE_QP;
                                    GlobalConfig.isV2Mode = true;
                                } else if ("zzydgame".equals(jhType)) {
                                    GlobalConfig.channelType = OUniConstants.CONFIG_TYPE_ZZYD;
                                    GlobalConfig.isV2Mode = true;
                                } else if ("dinglian".equals(jhType)) {
                                    GlobalConfig.channelType = OUniConstants.CONFIG_TYPE_DLJH;
                                    GlobalConfig.isV2Mode = true;
                                } else if ("YL_SUPER".equals(jhType) || "XZ_SUPER".equals(jhType) || "XH_SUPER".equals(jhType) ||
                                        "LBNET_SUPER".equals(jhType) || "LBCOM_SUPER".equals(jhType)) {
                                    // The SUPER keys, like any unlisted or missing ChannelKey,
                                    // turn V2 mode off and leave channelType as it was.
                                    GlobalConfig.isV2Mode = false;
                                } else {
                                    GlobalConfig.isV2Mode = false;
                                }
                                // V2 channels log in through the aggregated (juhe) login.
                                GlobalConfig.juheEnabled = GlobalConfig.isV2Mode;

                                // Each block reopens NorlaTroConfig.ini on its own. A missing key
                                // reads as false, because String.valueOf(null) gives "null". A
                                // missing file leaves closeFloatView false and closePersonalInfo
                                // true.
                                try {
                                    Properties prop = new Properties();
                                    InputStream fis = mContext.getResources().getAssets().open("NorlaTroConfig.ini");
                                    prop.load(fis);
                                    SdkConfig.closePersonalInfo = Boolean.parseBoolean(String.valueOf(prop.get("ClosePersonalInfo")));
                                    SdkConfig.closeFloatView = Boolean.parseBoolean(String.valueOf(prop.get("CloseFloatView")));
                                    fis.close();
                                } catch (Exception e) {
                                    SdkConfig.closeFloatView = false;
                                    SdkConfig.closePersonalInfo = true;
                                }

                                // A missing file, or a file without PermissionConfirm, leaves
                                // permissionConfirm false.
                                try {
                                    Properties prop = new Properties();
                                    InputStream fis = mContext.getResources().getAssets().open("NorlaTroConfig.ini");
                                    prop.load(fis);
                                    SdkConfig.permissionConfirm = Boolean.parseBoolean(String.valueOf(prop.get("PermissionConfirm")));
                                    fis.close();
                                } catch (Exception e) {
                                    SdkConfig.permissionConfirm = false;
                                }

                                // isDefaultChannel starts true and stays true only when the file
                                // cannot be read. A readable file without the IsDefaultChannel key
                                // turns it false, because the missing key parses as "null".
                                boolean isDefaultChannel = true;
                                try {
                                    Properties prop = new Properties();
                                    InputStream fis = mContext.getResources().getAssets().open("NorlaTroConfig.ini");
                                    prop.load(fis);
                                    isDefaultChannel = Boolean.parseBoolean(String.valueOf(prop.get("IsDefaultChannel")));
                                    fis.close();
                                } catch (Exception e) {
                                }

                                // In V2 mode with the default channel, the runtime and config ids
                                // both come from dataMap. String.valueOf turns a missing Pid or
                                // PKey into the text "null". With a non-default channel, the
                                // runtime ids come from dataMap and the config ids and
                                // JLProtocolType come from the ini file.
                                if (GlobalConfig.isV2Mode) {
                                    if (isDefaultChannel) {
                                        SdkConfig.pid = String.valueOf(pid);
                                        SdkConfig.pKey = String.valueOf(pKey);
                                        SdkConfig.configPid = String.valueOf(pid);
                                        SdkConfig.configPKey = String.valueOf(pKey);
                                    } else {
                                        SdkConfig.pid = pid;
                                        SdkConfig.pKey = pKey;
                                        Properties prop = new Properties();
                                        try {
                                            AssetManager assetManager = mContext.getResources().getAssets();
                                            InputStream fis = assetManager.open("NorlaTroConfig.ini");
                                            prop.load(fis);
                                            // Keys missing from the ini become the text "null"
                                            // here, not null.
                                            SdkConfig.configPid = String.valueOf(prop.get("PID"));
                                            SdkConfig.configPKey = String.valueOf(prop.get("PKEY"));
                                            SdkConfig.jlProtocolType = String.valueOf(prop.get("JLProtocolType"));
                                        } catch (IOException e) {
                                            isInited = false;
                                            if (PayCallbackHolder.getInstance().getAuthCallBack() != null) {
                                                PayCallbackHolder.getInstance().getAuthCallBack().onAuthFailed();
                                            }
                                            return;
                                        }
                                    }
                                } else {
                                    // Outside V2 mode only the config ids are filled.
                                    // SdkConfig.pid and pKey keep whatever they held before.
                                    SdkConfig.configPid = pid;
                                    SdkConfig.configPKey = pKey;
                                }

                                // 应用渠道深度包
                                if (!TextUtils.isEmpty(deepChannel)) {
                                    SdkConfig.deepChannel = deepChannel;
                                }

                                // The sourceId fallback applies only when the key is present with
                                // an empty value. For example, "ChannelId=" yields sourceId, while
                                // a missing key yields the text "null". A missing file shows a
                                // toast and fails auth.
                                try {
                                    Properties prop = new Properties();
                                    InputStream fis = mContext.getResources().getAssets().open("NorlaTroConfig.ini");
                                    prop.load(fis);
                                    SdkConfig.channelId = String.valueOf(prop.get("ChannelId"));
                                    fis.close();
                                    if (TextUtils.isEmpty(SdkConfig.channelId)) {
                                        SdkConfig.channelId = sourceId;
                                    }
                                } catch (Exception e) {
                                    ToastUtils.show("(MixSDK)" + "Failed to get SDK channel ID");
                                    isInited = false;
                                    SdkConfig.channelId = sourceId;
                                    if (PayCallbackHolder.getInstance().getAuthCallBack() != null) {
                                        PayCallbackHolder.getInstance().getAuthCallBack().onAuthFailed();
                                    }
                                    return;
                                }

                                // The caller's display and switch flags are copied only after
                                // every config read has succeeded.
                                SdkConfig.fullScreen = fullScreen;
                                GlobalConfig.screenType = screentype;
                                SdkConfig.switchFunction = switchFunction;
                                SdkConfig.PACKAGE_NAME = mContext.getPackageName();

                                String localIntroduction = LocalStorage.getInstance(mContext).loadKey("INTRODUCTION");
                                String localOther = LocalStorage.getInstance(mContext).loadKey(LocalStorage.KEY_OTHER);
                                String localSourceId = LocalStorage.getInstance(mContext).loadKey("SOURCEID");

                                // The caller's introduction, sourceId and other values win when
                                // the caller's introduction is non-empty and not "0", or when the
                                // stored introduction is empty or "0". Otherwise the stored triple
                                // is kept and saved again. For example, caller "0" with stored
                                // "abc" keeps "abc" and its stored sourceId.
                                if ((!TextUtils.isEmpty(introduction) && !introduction.equals("0"))
                                        || TextUtils.isEmpty(localIntroduction) || localIntroduction.equals("0")) {
                                    LocalStorage.getInstance(mContext).saveKey("SOURCEID", sourceId);
                                    LocalStorage.getInstance(mContext).saveKey("INTRODUCTION", introduction);
                                    LocalStorage.getInstance(mContext).saveKey(LocalStorage.KEY_OTHER, other);
                                    SdkConfig.introduction = introduction;
                                    SdkConfig.sourceId = sourceId;
                                    SdkConfig.other = other;
                                } else {
                                    LocalStorage.getInstance(mContext).saveKey("SOURCEID", localSourceId);
                                    LocalStorage.getInstance(mContext).saveKey("INTRODUCTION", localIntroduction);
                                    LocalStorage.getInstance(mContext).saveKey(LocalStorage.KEY_OTHER, localOther);
                                    SdkConfig.introduction = localIntroduction;
                                    SdkConfig.sourceId = localSourceId;
                                    SdkConfig.other = localOther;
                                }

                                // Registers the home-key receiver once per process; later auth
                                // calls find the existing instance and skip registration.
                                initHomeListener(mContext);

                                // Placeholder device values are set first.
                                // initDeviceConstants replaces them after the privacy
                                // and permission steps.
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SdkConfig.imei = "default_imei";
                                        SdkConfig.isSimulator = 0;
                                        SdkConfig.MODEL = "default_model";
                                        SdkConfig.phoneNumber = "00000000000";
                                        SdkConfig.LANGUAGE = "zh";
                                        SdkConfig.macAddress = "02:00:00:00:00:00";
                                        SdkConfig.ANDROID_ID = "default_androidid";

                                        // getSuperAESData only starts a background load, and only
                                        // when no cached value exists, so it does not hold up the
                                        // chain. getAllInterface starts the interface, version,
                                        // time, privacy and permission steps.
                                        getSuperAESData(mContext);
                                        getAllInterface(mContext);
                                    }
                                });
                            } else {
                                // A failed resource unpack leaves isInited false and reports
                                // onAuthFailed.
                                isInited = false;
                                if (PayCallbackHolder.getInstance().getAuthCallBack() != null) {
                                    PayCallbackHolder.getInstance().getAuthCallBack().onAuthFailed();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception thrown during the synchronous setup above is reported the same
                    // way as a failed step.
                    isInited = false;
                    if (PayCallbackHolder.getInstance().getAuthCallBack() != null) {
                        PayCallbackHolder.getInstance().getAuthCallBack().onAuthFailed();
                    }
                }
            }
        });
    }

    /**
     * Reports failure without touching isInited, so a failure after a successful auth leaves the
     * SDK marked as initialized.
     */
    private static void callAuthFailed() {
        if (PayCallbackHolder.getInstance().getAuthCallBack() != null) {
            PayCallbackHolder.getInstance().getAuthCallBack().onAuthFailed();
        }
    }

    /**
     * The only place isInited becomes true. The activation report runs once per install:
     * NEED_ACTIVE_INFO defaults to true and is saved as false right after submit returns, whatever
     * the submission's result.
     */
    private static void callAuthSuccess() {
        isInited = true;
        if (PayCallbackHolder.getInstance().getAuthCallBack() != null) {
            PayCallbackHolder.getInstance().getAuthCallBack().onAuthSuccess();
        }
        // 检查是否需要激活信息提交（首次初始化）
        boolean neeActive = PreferenceHelper.getInstance(mApplicationContext).loadBooleanKey(
                "NEED_ACTIVE_INFO", true
        );
        if (neeActive) {
            ActiveInfoSubmitter activeInfoSubmitter = new ActiveInfoSubmitter(mAuthActivity);
            activeInfoSubmitter.submit();
            PreferenceHelper.getInstance(mApplicationContext).saveBooleanKey("NEED_ACTIVE_INFO", false);
        }
    }

    /**
     * 退出游戏的方法。
     *
     * @param activity 上下文。
     * @param back     退出结果回调。
     */
    public static void exit(final Context activity, ExitCallBack back) {
        // Stores the ExitCallBack first so the exit page can reach it. Any exception is swallowed,
        // and then no exit page is shown.
        try {
            PayCallbackHolder.getInstance().setCallBack(back);
            if (mExitActivity == null || mExitActivity.isFinishing() || mExitActivity.isFinishing()) {
                DetailNavigator.getInstance().showExit(activity);
                return;
            }
            mExitActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DetailNavigator.getInstance().showExit(mExitActivity);
                }
            });
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 获取SDK所需的所有接口数据。
     *
     * @param activity 当前Activity
     */
    private static void getAllInterface(final Activity activity) {
        // Runs after resources and config are in place. Result 1 continues to the version check;
        // any other result fails auth.
        InterfaceLoader interfaceLoader = new InterfaceLoader(activity);
        interfaceLoader.load(new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object data) {
                if (result == 1) {
                    getHotUpdata(activity);
                } else {
                    callAuthFailed();
                }
            }
        });
    }

    /**
     * 获取应用Context。
     *
     * @return Context对象
     */
    public static Context getApplicationContext() {
        // Returns null until auth has captured the application context.
        try {
            return mApplicationContext;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null once the stored activity is finishing, so callers do not draw on a dying
     * window.
     */
    public static Activity getAuthActivity() {
        try {
            if (mAuthActivity != null && !mAuthActivity.isFinishing()) {
                return mAuthActivity;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取当前上下文
     *
     * @return Context对象
     */
    public static Context getContext() {
        // Tries, in order, the login activity, the exit activity, the auth activity and the
        // application context, and returns the first non-null one. The login activity is taken
        // even if it is finishing.
        try {
            Context context = null;
            if (getLoginActivity() != null) {
                context = getLoginActivity();
            }
            if (context == null && getExitActivity() != null) {
                context = getExitActivity();
            }
            if (context == null && getAuthActivity() != null) {
                context = getAuthActivity();
            }
            if (context == null && getApplicationContext() != null) {
                context = getApplicationContext();
            }
            return context;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same finishing check as getAuthActivity, applied to the exit activity.
     */
    public static Activity getExitActivity() {
        try {
            if (mExitActivity != null && !mExitActivity.isFinishing()) {
                return mExitActivity;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the patched package path only when patch_path_now is set, MixFixResApk.apk exists
     * there and patch_path_updata_status parses to 3. For example, status 2 returns null and the
     * default package is used. A missing or non-numeric status throws and also returns null.
     */
    private static String getFixResDir(Context application) {
        try {
            String patchPathNow = FixSharedPreferences.getInstance(application).loadKey("patch_path_now");
            if (TextUtils.isEmpty(patchPathNow)) {
                return null;
            }
            int versionStatus = Integer.parseInt(FixSharedPreferences.getInstance(application).loadKey("patch_path_updata_status"));
            File file = new File(patchPathNow + File.separator + "MixFixResApk.apk");
            if (file.exists()) {
                if (versionStatus == 3) {
                    return patchPathNow + File.separator + "MixFixResApk.apk";
                }
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * 获取热修复SDK的版本号。
     *
     * @return 版本字符串
     */
    public static String getFixSDKVersion() {
        // The version is read from FixVersionConstants; an empty string is returned only if that
        // read throws.
        try {
            return String.valueOf(FixVersionConstants.SDK_VERSION);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The check's result is ignored, and time sync always follows. The version argument matches
     * getSDKVersion's "5.1".
     */
    private static void getHotUpdata(final Activity activity) {
        VersionChecker versionChecker = new VersionChecker(activity);
        versionChecker.check(new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object data) {
                getNowTime(activity);
            }
        }, "5.1", FixVersionConstants.SDK_VERSION, 1);
    }

    /**
     * 获取当前登录成功的Activity。
     *
     * @return Activity对象
     */
    public static Activity getLoginActivity() {
        // Returns the last activity passed to login, which can be null or finishing.
        try {
            return mLoginActivity;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Server-corrected clock. timeOffsetType records the sign and timeOffset the size of the offset.
     * Example: server 10:00:05, device 10:00:00 gives type 1 and 5000 ms, so this returns the
     * device time plus 5000. Type 3, or 0 before any sync, returns the device time unchanged.
     */
    public static long getNewTime() {
        try {
            long localTime = System.currentTimeMillis();
            if (timeOffsetType == 1) {
                return localTime + timeOffset;
            } else if (timeOffsetType == 2) {
                return localTime - timeOffset;
            } else {
                return localTime;
            }
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * 获取当前时间（可用于服务器时间校准等场景）。
     */
    private static void getNowTime(final Activity activity) {
        // On result 1 the server time info is stored and the clock offset computed, and the chain
        // moves on to the privacy step. A missing info or time string, a failed load or a parse
        // error fails auth.
        NowTimeLoader nowTimeLoader = new NowTimeLoader(activity);
        nowTimeLoader.load(new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object data) {
                try {
                    if (result == 1) {
                        NowTimeInfo nowTimeInfo = (NowTimeInfo) data;
                        UserManager.setNowTimeInfo(nowTimeInfo);
                        if (nowTimeInfo != null && nowTimeInfo.getNowTime1() != null) {
                            // The server string is GMT+8 time, parsed in that zone whatever the
                            // device's zone. An unparsable string throws ParseException, which
                            // fails auth.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                            Date nowDate = simpleDateFormat.parse(nowTimeInfo.getNowTime1());
                            if (nowDate == null) {
                                callAuthFailed();
                                return;
                            }
                            // The device time is formatted to whole seconds and parsed back in
                            // GMT+8, which drops milliseconds so both sides compare at second
                            // precision. For example, 10:00:07.750 becomes 10:00:07.000.
                            long serverTime = nowDate.getTime();
                            DateFormat nowSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            nowSDF.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                            String localTime = nowSDF.format(new Date(System.currentTimeMillis()));
                            long localTimeLong = nowSDF.parse(localTime).getTime();
                            // For example, device 10:00:07 against server 10:00:05 gives type 2
                            // and an offset of 2000 ms, so getNewTime subtracts 2000.
                            if (localTimeLong > serverTime) {
                                timeOffsetType = 2;
                                timeOffset = localTimeLong - serverTime;
                            } else if (serverTime > localTimeLong) {
                                timeOffsetType = 1;
                                timeOffset = serverTime - localTimeLong;
                            } else {
                                timeOffsetType = 3;
                                timeOffset = 0;
                            }
                            // The personal-info step is reached only after a successful time sync,
                            // so the clock offset is set before permissions and success.
                            showPersonalInfoDialog(activity);
                            return;
                        } else {
                            callAuthFailed();
                            return;
                        }
                    } else {
                        callAuthFailed();
                    }
                } catch (ParseException e) {
                    callAuthFailed();
                }
            }
        });
    }

    /**
     * Fixed version string, also passed to the version check in getHotUpdata.
     */
    public static String getSDKVersion() {
        return "5.1";
    }

    /**
     * Does nothing when MMKV already holds the cached value. Otherwise it starts a load whose
     * result is ignored, so auth proceeds whether or not it succeeds.
     */
    private static void getSuperAESData(final Activity activity) {
        try {
            String superAesData = MmkvHelper.getInstance().decodeString("String_VIPARA_General_Super");
            if (!TextUtils.isEmpty(superAesData)) {
                return;
            }
            SuperAesLoader superAesLoader = new SuperAesLoader(activity);
            superAesLoader.load(new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {

                }
            });
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 获取当前登录的用户信息。
     *
     * @return UserInfo对象
     */
    public static UserInfo getUserInfo() {
        // Reads the V2 login user in V2 mode and the plain user info otherwise. Returns null when
        // the active source is empty, else a new UserInfo built from that source with the flag
        // false.
        try {
            if (GlobalConfig.isV2Mode) {
                if (UserManager.getLoginUser() == null) {
                    return null;
                }
            } else {
                if (UserManager.getUserInfo() == null) {
                    return null;
                }
            }
            if (GlobalConfig.isV2Mode) {
                if (UserManager.getLoginUser() == null) {
                    return null;
                }
                return new UserInfo(UserManager.getLoginUser(), false);
            } else {
                if (UserManager.getUserInfo() == null) {
                    return null;
                }
                return new UserInfo(UserManager.getUserInfo(), false);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unwraps the resource loader's proxy context to its base context and returns any other
     * context unchanged.
     */
    public static Context getViewContext(Context context) {
        if (context instanceof ProxyContextImpl) {
            ProxyContextImpl proxyContext = (ProxyContextImpl) context;
            return proxyContext.getBaseContext();
        }
        return context;
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS on the application context. Android O and later use
     * the overload that takes a receiver flag, and a second call in the same process finds the
     * existing instance and skips registration.
     */
    private static void initHomeListener(Context context) {
        if (HomeListenerReceiver.getInstanceOrNull() == null) {
            HomeListenerReceiver mHomeKeyReceiver = HomeListenerReceiver.getInstance();
            //设置广播信息过滤
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            //注册广播接收者
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("initHomeListener", "initHomeListener");
                context.getApplicationContext().registerReceiver(mHomeKeyReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(mHomeKeyReceiver, filter);
            }
        }
    }

    /**
     * Skips the request when permissions were asked before or when either collector is active.
     * Otherwise the asked flag is saved before requesting, so the system prompt is attempted at
     * most once per install. Both paths read device values, start collection and end in
     * callAuthSuccess, whatever the user grants.
     */
    private static void initPermission(final Activity activity) {
        String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        boolean isInitializedPermission =
                LocalStorage.getInstance(activity.getBaseContext()).loadBooleanKey(LocalStorage.KEY_PERMISSION_ASKED, false);
        if (isInitializedPermission || CollectManager.getInstance().isKWaiCollect() || CollectManager.getInstance().isJuLiangCollect()) {
            initDeviceConstants(activity);
            SdkConfig.macAddress = KeyboardUtils.getMacAddress(activity);
            SdkConfig.ANDROID_ID = KeyboardUtils.getAndroidId(activity);
            CollectManager.getInstance().initColloctor(activity, SdkConfig.introduction);
            CollectManager.getInstance().onAppActive(activity);
            CollectManager.getInstance().onTimeCollectStart(activity);
            callAuthSuccess();
            return;
        }

        LocalStorage.getInstance(activity.getBaseContext()).saveBooleanKey(LocalStorage.KEY_PERMISSION_ASKED, true);

        // On Android 13 and later, with a target of at least M, only READ_PHONE_STATE is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            // Android 13及以上不再请求WRITE_EXTERNAL_STORAGE
            permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
            };
        }

        // 请求权限
        PermissionRequester.requestPermissionsWithFallback(
                activity,
                permissions,
                new ActionCallBack() {
                    @Override
                    public void onActionResult(int result, Object data) {
                        // The permission result is not inspected; initDeviceConstants checks the
                        // phone permission itself.
                        initDeviceConstants(activity);
                        SdkConfig.macAddress = KeyboardUtils.getMacAddress(activity);
                        SdkConfig.ANDROID_ID = KeyboardUtils.getAndroidId(activity);
                        CollectManager.getInstance().initColloctor(activity, SdkConfig.introduction);
                        CollectManager.getInstance().onAppActive(activity);
                        CollectManager.getInstance().onTimeCollectStart(activity);
                        callAuthSuccess();
                    }
                },true
        );
    }

    /**
     * Replaces the placeholder device values set in auth. Each read after the IMEI has its own
     * fallback: simulator 0, model "default", phone "00000000000" and language "zh".
     */
    private static void initDeviceConstants(Activity activity) {
        String imei = KeyboardUtils.getIMEI(activity);
        SdkConfig.imei = imei;
        try {
            boolean simulator = PUDApi.isSimulator(activity.getBaseContext());
            SdkConfig.isSimulator = (simulator ? 1 : 0);
        } catch (Exception e) {
            SdkConfig.isSimulator = 0;
        }
        try {
            String model = KeyboardUtils.getModel();
            SdkConfig.MODEL = model;
        } catch (Exception e) {
            SdkConfig.MODEL = "default";
        }
        try {
            // Without the permission the placeholder phone number is kept.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                String phoneNumber = KeyboardUtils.getPhoneNumber(activity.getApplicationContext());
                SdkConfig.phoneNumber = phoneNumber;
            } else {
                SdkConfig.phoneNumber = "00000000000";
            }
        } catch (Exception e) {
            SdkConfig.phoneNumber = "00000000000";
        }
        try {
            String language = KeyboardUtils.getLanguage(activity.getApplicationContext());
            SdkConfig.LANGUAGE = language;
        } catch (Exception e) {
            SdkConfig.LANGUAGE = "zh";
        }
    }

    /**
     * With no patch path, the default package is kept when its MD5 matches the literal, and the
     * method returns without refreshing; a mismatch or missing file is copied from assets and then
     * refreshed. With a patch path, the file must exist and is copied over the default only when
     * the digests differ. Every failure becomes one ApiException.
     */
    private static void initResourceApk(
            Context context,
            String resourceApkPath
    ) throws ApiException {
        try {
            String resZipPath;
            if (TextUtils.isEmpty(resourceApkPath)) {
                String defaultResApkPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + PathConstants.RES_APK_FILE;
                resourceApkPath = defaultResApkPath;
                File defaultResApkFile = new File(defaultResApkPath);
                if (defaultResApkFile.exists()) {
                    String md5 = Md5Utils.getMd5ByFile(defaultResApkFile);
                    if (!md5.equals("f670eaee34fc938f89653fb099370e54")) {
                        defaultResApkFile.delete();
                        FileUtils.copyAssetToFile(context, PathConstants.RES_ASSET_APK, defaultResApkPath);
                        resZipPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + PathConstants.RES_OUTPUT_NAME;
                    }else {
                        return;
                    }
                } else {
                    FileUtils.copyAssetToFile(context, PathConstants.RES_ASSET_APK, defaultResApkPath);
                    resZipPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + PathConstants.RES_OUTPUT_NAME;
                }
            } else {
                File resourceApkFile = new File(resourceApkPath);
                if (resourceApkFile.isFile() && resourceApkFile.exists()) {
                    String defaultResApkPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + PathConstants.RES_APK_FILE;
                    File defaultResApkFile = new File(defaultResApkPath);
                    if (defaultResApkFile.exists()) {
                        String newFixResApkMd5 = Md5Utils.getMd5ByFile(resourceApkFile);
                        String defaultResApkMd5 = Md5Utils.getMd5ByFile(defaultResApkFile);
                        if (!newFixResApkMd5.equals(defaultResApkMd5)) {
                            defaultResApkFile.delete();
                            FileUtils.copyFileToPath(
                                    context,
                                    resourceApkPath, defaultResApkPath
                            );
                            resZipPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + PathConstants.RES_OUTPUT_NAME;
                        }else {
                            return;
                        }
                    } else {
                        FileUtils.copyFileToPath(
                                context,
                                resourceApkPath, defaultResApkPath
                        );
                        resZipPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + PathConstants.RES_OUTPUT_NAME;
                    }
                } else {
                    throw new ApiException(0, "(MixSDK)资源包初始化异常");
                }
            }
            // Reached only after a copy, so an unchanged package is never unpacked again. With a
            // patch path, the patch file itself is the source.
            ApkUtils.updateResource(
                    resourceApkPath,
                    resZipPath
            );
        } catch (Exception e) {
            throw new ApiException(0, "(MixSDK)资源包初始化异常");
        }
    }

    /**
     * Runs the same unpack as onAppCreate on a new thread, recording status 1, then 2 or 3. It
     * reports 1 or 2 on the UI thread. It does not notify StatusNotifier, so only the given
     * callback hears the result.
     */
    private static void initResourceApkInBackground(
            final Activity mContext,
            final ActionCallBack mCallBack
    ) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalStorage.getInstance(mContext.getBaseContext()).saveIntKey(LocalStorage.KEY_RES_STATUS, 1);

                    // A valid patched package takes priority over the bundled one.
                    String fixResourceApkPath = getFixResDir(mContext);
                    initResourceApk(
                            mContext, fixResourceApkPath
                    );
                    // Installation runs only after initResourceApk returns, so a failed copy never
                    // reaches the installer.
                    ResourceInstaller.install(mContext);

                    LocalStorage.getInstance(mContext.getBaseContext()).saveIntKey(LocalStorage.KEY_RES_STATUS, 2);

                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallBack.onActionResult(1, "");
                        }
                    });
                } catch (ApiException e) {
                    LocalStorage.getInstance(mContext.getBaseContext()).saveIntKey(LocalStorage.KEY_RES_STATUS, 3);

                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallBack.onActionResult(2, "");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Status 0 or 3 starts a new unpack for this caller. Status 2 answers at once. Status 1 means
     * the onAppCreate thread is still working, so its StatusNotifier result is awaited.
     */
    private static void prepareResourceApk(
            final Activity mContext,
            final ActionCallBack mCallBack
    ) {
        // 0: 未开始，1: 进行中，2: 成功，3: 失败
        int resStatus = LocalStorage.getInstance(mContext.getBaseContext()).loadIntKey(LocalStorage.KEY_RES_STATUS, 0);

        switch (resStatus) {
            case 0:
            case 3:
                initResourceApkInBackground(mContext, mCallBack);
                break;
            case 1:
                applicationObserver = new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        // A "success" notice answers 1 directly; any other string starts this
                        // caller's own unpack, whose result then comes through the callback.
                        if (arg instanceof String) {
                            String status = (String) arg;
                            if ("success".equals(status)) {
                                mCallBack.onActionResult(1, "");
                            } else {
                                initResourceApkInBackground(mContext, mCallBack);
                            }
                        }
                    }
                };
                // The unpack thread stores its status before it notifies, and the notifier
                // takes its list of observers under its own monitor. The status read again
                // under that monitor shows an unpack that ended after the first read, whose
                // notification this observer would miss; its result is then taken at once.
                synchronized (StatusNotifier.getInstance()) {
                    // Re-read under the notifier's monitor, as the comment above explains.
                    resStatus = LocalStorage.getInstance(mContext.getBaseContext()).loadIntKey(LocalStorage.KEY_RES_STATUS, 0);
                    if (resStatus == 1) {
                        StatusNotifier.getInstance().addObserver(applicationObserver);
                    }
                }
                if (resStatus != 1) {
                    // The status left 1 between the two reads, so the recursive call takes the
                    // case that now applies. For example, a second read of 2 answers 1 at once,
                    // and 3 starts a fresh unpack.
                    prepareResourceApk(mContext, mCallBack);
                }
                break;
            case 2:
                mCallBack.onActionResult(1, "");
                break;
        }
    }

    /**
     * Logs in only after auth succeeded. Flags come from NorlaTroConfig.ini: a readable file
     * without a key sets that flag false, and a read failure keeps the defaults, so isLoginDefault
     * stays true. A null activity skips the file and keeps auto login possible.
     */
    private static void internalLogin(Activity activity) {
        if (isInited()) {
            boolean isLoginRetry = false;
            boolean isLoginCheck = false;
            boolean isLoginDefault = true;
            InputStream fis = null;
            try {
                Properties prop = new Properties();
                if (activity == null) {
                    isLoginDefault = true;
                    isLoginCheck = false;
                } else {
                    AssetManager assetManager = activity.getResources().getAssets();
                    fis = assetManager.open("NorlaTroConfig.ini");
                    prop.load(fis);
                    isLoginCheck = prop.get("isCheckLogin") != null && Boolean.parseBoolean(String.valueOf(prop.get("isCheckLogin")));
                    isLoginRetry = prop.get("LoginRetry") != null && Boolean.parseBoolean(String.valueOf(prop.get("LoginRetry")));
                    isLoginDefault = prop.get("isLoginDefault") != null && Boolean.parseBoolean(String.valueOf(prop.get("isLoginDefault")));
                }
            } catch (Exception exception) {
                Logger.e(exception.getMessage());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        // 忽略关闭时的异常
                    }
                }
            }
            // With LoginRetry on and a user already signed in, the existing user name and token
            // are handed straight to the login callback and no login screen opens.
            if (isLoginRetry && isLogin()) {
                UserInfo info = getUserInfo();
                if (info != null) {
                    UserInfo loginUserinfo = new UserInfo(info.getUserName(), info.getToken());
                    PayCallbackHolder.getInstance().getLoginCallBack().onLoginSuccess(loginUserinfo);
                }
                return;
            }
            // 如果当前已经有登录过程正在进行，且配置要求检查登录状态，则提示用户不要重复操作
          if (isLoginCheck && DetailNavigator.getInstance().isLoginLoadingShowing()) {
                ToastUtils.show("正在登录，请勿重复登录");
                return;
            }
            // Auto login happens only when switchFunction is on, isLoginDefault holds and the
            // stored auto-login flag, true by default, is still set. Any one of them false shows
            // the login dialog.
            if (!SdkConfig.switchFunction || !isLoginDefault || !LocalStorage.getInstance(activity).loadBooleanKey(LocalStorage.KEY_AUTO_LOGIN, true)) {
                UserManager.showLoginDialog(activity);
            } else {
                UserManager.autoLogin(activity);
            }
        } else {
            // Reached when auth has not yet succeeded, including after any failed auth step.
            ToastUtils.show("(MixSDK)" + "请先初始化SDK，取消登录操作！");
        }
    }

    /**
     * 判断SDK是否已经初始化。
     *
     * @return true表示已初始化，否则为false
     */
    public static boolean isInited() {
        // Reflects only the flag set by callAuthSuccess and the failure paths.
        try {
            return isInited;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isIsRequestFloatPermission() {
        return isRequestFloatPermission;
    }

    /**
     * 判断当前用户是否已登录。
     *
     * @return true表示已登录，否则为false
     */
    public static boolean isLogin() {
        // The user source depends on V2 mode in the same way as getUserInfo, so the two answers
        // agree.
        try {
            if (GlobalConfig.isV2Mode) {
                return UserManager.getLoginUser() != null;
            } else {
                return UserManager.getUserInfo() != null;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断当前渠道是否为特定的V2渠道。
     *
     * @return true表示为V2渠道，否则为false
     */
    public static boolean isV2JHState() {
        // True only for the HXOS and QP channel types.
        try {
            if (GlobalConfig.channelType == OUniConstants.CONFIG_TYPE_HXOS ||
                    GlobalConfig.channelType == OUniConstants.CONFIG_TYPE_QP) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断当前渠道的URL是否需要特定的V2处理逻辑。
     *
     * @return true表示需要特殊处理，否则为false
     */
    public static boolean isV2JHUrl() {
        // Covers ten channel types, which are all of the V2 channels set in auth except
        // CONFIG_TYPE_ZZYD.
        try {
            if (GlobalConfig.channelType == OUniConstants.CONFIG_TYPE_YLJH ||
                    GlobalConfig.channelType == OUniConstants.CONFIG_TYPE_116JH ||
                    GlobalConfig.channelType == OUniConstants.CONFIG_TYPE_XZJH ||
                    GlobalConfig.channelType == OUniConstants.CONFIG_TYPE_TMJH ||
                    GlobalConfig.channelType == OUniConstants.CONFIG_TYPE_DLJH ||
                    GlobalConfig.channelType == OUniConstants.CONFIG_TYPE_QQ ||
                    GlobalConfig.channelType == OUniConstants.CONFIG_TYPE_624 ||
                    GlobalConfig.channelType == OUniConstants.CONFIG_TYPE_QP ||
                    GlobalConfig.channelType == OUniConstants.CONFIG_TYPE_HXOS ||
                    GlobalConfig.channelType == OUniConstants.CONFIG_TYPE_HXJH) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 登录进入游戏的方法，内部会校验是否已初始化，或者弹出登录界面。
     *
     * @param activity 上下文
     * @param back     登录结果回调
     */
    public static void login(Activity activity, LoginCallBack back) {
        // The timer receiver is unregistered before login starts, and a failure there does not
        // stop the login. The activity and callback are stored before internalLogin reads them
        // back.
        if (activity != null) {
            try {
                SystemTimerReceiver.unregisterReceiver(activity.getApplicationContext());
            } catch (Exception e) {

            }
        }
        try {
            mLoginActivity = activity;
            PayCallbackHolder.getInstance().setCallBack(back);
            internalLogin(activity);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Clears collector id, role, throttle time, float data, modules, users and service-center
     * state, then hides the float, resets navigation and closes SDK activities. The logout
     * callback runs last, so it sees the cleared state. isInited is left true, so login can follow
     * without a new auth.
     */
    public static void logoutAccount() {
        try {
            CollectManager.getInstance().setUserUniqueID(null);
            UserManager.setRoleInfo(null);
            lastRoleSubmitTime = 0;
            UserManager.saveFloatInfo(null);
            ModuleManager.getInstance().cancelAll();
            setIsRequestFloatPermission(false);
            UserManager.setUserInfo(null);
            UserManager.setLoginUserInfo(null);
            ServiceCenterConfig.getInstance().setServiceCenterBean(null);
            ServiceCenterConfig.getInstance().setReady(false);
            FloatManager.getInstance().hide();
            FloatManager.getInstance().setStatus(-1);
            DetailNavigator.getInstance().reset();
            ActivityRouter.getInstance().closeAllActivity();
            if (getContext() != null) {
                SystemTimerReceiver.unregisterReceiver(getContext().getApplicationContext());
            }
            if (PayCallbackHolder.getInstance().getLogoutCallBack() != null) {
                PayCallbackHolder.getInstance().getLogoutCallBack().onLogout();
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Call from Application.onCreate. Resetting KEY_RES_STATUS to 0 means a status of 1 left by a
     * killed process is not waited on; only this process's thread can set 1 again. The thread then
     * unpacks and announces "success" or "fail" through StatusNotifier for any auth waiting in
     * prepareResourceApk.
     */
    public static void onAppCreate(final Application application) {
        // 保存全局 Application
        localApplication = application;

        // 初始化 MMKV
        MMKV.initialize(application);

        // 配置 KS 系列采集器接口
        CollectManager.getInstance().setKsApiCollectInterface(new KsApiCollector());

        // 初始化采集管理器
        CollectManager.getInstance().init(application);

        // 重置资源包初始化状态
        LocalStorage.getInstance(application).saveIntKey(LocalStorage.KEY_RES_STATUS, 0);

        // 初始化 pudding 日志系统
        PUDApi.initLog(application, false, GlobalConfig.logConfig);

        //初始化 Toast
        ToastUtils.init(application, new ToastBlackStyle(application));

        // 开启子线程初始化资源包、检查资源状态、通知监听者（配合 StatusNotifier）
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 记录资源包正在初始化
                LocalStorage.getInstance(application).saveIntKey(LocalStorage.KEY_RES_STATUS, 1);
                // initResourceApk turns all of its own failures into ApiException, so a failed
                // copy or digest read ends as status 3 and a "fail" notice.
                try {
                    // 获取热更新资源包路径
                    String fixResourceApkPath = getFixResDir(application);

                    // 初始化资源包：拷贝、计算路径、调用 ApkUtils.updateResource 做资源刷新
                    initResourceApk(application, fixResourceApkPath);

                    // 调用资源安装器
                    ResourceInstaller.install(application);

                    // 标记资源包初始化完成（成功）
                    LocalStorage.getInstance(application).saveIntKey(LocalStorage.KEY_RES_STATUS, 2);

                    // 通知所有等待 StatusNotifier 的观察者：资源包初始化成功
                    StatusNotifier.getInstance().notifyStatus("success");
                } catch (ApiException e) {
                    // 初始化资源失败（出现异常），记录状态为失败
                    LocalStorage.getInstance(application).saveIntKey(LocalStorage.KEY_RES_STATUS, 3);

                    // 通知失败状态给观察者
                    StatusNotifier.getInstance().notifyStatus("fail");
                }
            }
        }).start();
    }

    /**
     * 由外部 Activity 在 onPause 时调用，隐藏悬浮窗并通知采集管理器。
     */
    public static void onPause(Activity activity) {
        // Hides the float on every pause; onResume decides whether to show it again.
        try {
            FloatManager.getInstance().hide();
            CollectManager.getInstance().onPause(activity);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 由外部 Activity 在 onResume 时调用，根据全局状态决定是否显示悬浮窗，并通知采集管理器。
     */
    public static void onResume(Activity activity) {
        // Shows the float only when no SDK page is showing and no SDK activity is open, so it
        // never covers the SDK's own screens.
        try {
            if (!DetailNavigator.getInstance().isShowing() && !ActivityRouter.getInstance().isActivityExist() && ActivityRouter.getInstance().isEmpty()) {
                FloatManager.getInstance().show(activity);
            }
            CollectManager.getInstance().onResume(activity);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 支付方法，需要先确保用户已登录。
     *
     * @param mActivity     上下文
     * @param orderInfo     订单信息
     * @param mPayCallBack  支付结果回调
     */
    public static void pay(final Activity mActivity, final PayOrderInfo orderInfo, final PayCallBack mPayCallBack) {
        // Does nothing but show a toast when no user is logged in, and the pay callback is then
        // not stored.
        try {
            // 未登录时取消支付
            if (!isLogin()) {
                ToastUtils.show("(MixSDK)请先登录，取消支付操作！");
                return;
            }

            PayCallbackHolder.getInstance().setCallBack(mPayCallBack);

            // 展示支付页面
            DetailNavigator.getInstance().showPay(mActivity, orderInfo, new ActionCallBack() {
                @Override
                public void onActionResult(int status, Object data) {
                    // Any status other than 1 reports onPayCancel to the caller's callback. Status
                    // 1 reports nothing from here.
                    DetailNavigator.getInstance().dismissDialog();
                    if (status != 1) {
                        PayCallBack payCallback = mPayCallBack;
                        if (payCallback != null) {
                            payCallback.onPayCancel();
                        }
                    }
                }
            });

            // Registered after the pay page is shown. When that page closes, the service popup
            // appears only if the service config has both market and recharge display set to 1 and
            // the MMKV flag keyed by the user name is false.
            PayCallbackHolder.getInstance().setCallBack(new CheckPageCallBack() {
                @Override
                public void closePage(String activityName, String data) {
                    ServiceCenterBean serviceCenterBean = ServiceCenterConfig.getInstance().getServiceCenterBean();
                    boolean isDialog = MmkvHelper.getInstance().getBoolean(UserManager.getUserInfo().getUserName());
                    // 判断是否在关闭充值界面时触发客服弹窗（如果开启了相关功能）
                    if (serviceCenterBean != null && serviceCenterBean.getKefuMarketShow() == 1 && serviceCenterBean.getKefuMarketRechargeShow() == 1 && !isDialog) {
                        DetailNavigator.getInstance().showKefuMarketDialog(mActivity, "recharge", "", "0", orderInfo.getAmount() + "");
                    }
                }
            });
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Stores the callback that logoutAccount calls last.
     */
    public static void registerLogoutCallBack(LogoutAccountCallBack logoutCallback) {
        try {
            PayCallbackHolder.getInstance().setCallBack(logoutCallback);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Flag read through isIsRequestFloatPermission; logoutAccount resets it to false.
     */
    public static void setIsRequestFloatPermission(boolean isRequestFloatPermission) {
        MixSDK.isRequestFloatPermission = isRequestFloatPermission;
    }

    /**
     * Goes straight to OAID setup and permissions when the user agreed before or closePersonalInfo
     * is set; that flag is true when the ini could not be read in auth.
     */
    private static void showPersonalInfoDialog(final Activity activity) {
        // 已同意或配置关闭个人信息弹窗时，直接进入权限流程
        boolean isShow = LocalStorage.getInstance(activity).loadBooleanKey(LocalStorage.KEY_PERSONAL_INFO_AGREED, false);
        if (isShow || SdkConfig.closePersonalInfo) {
            DeviceUtil.register(localApplication);
            DeviceUtil.getSynOAID(activity);
            initPermission(activity);
            return;
        }

        // 否则展示“个人信息/隐私协议”弹窗，由用户决定是否同意
        DetailNavigator.getInstance().showPersonalInfoDialog(activity, new ActionCallBack() {
            @Override
            public void onActionResult(int result, Object data) {
                if (result == 1) {
                    // 用户同意：获取 OAID，标记已同意，后续走权限获取流程
                    DeviceUtil.register(localApplication);
                    DeviceUtil.getSynOAID(activity);
                    LocalStorage.getInstance(activity).saveBooleanKey(LocalStorage.KEY_PERSONAL_INFO_AGREED, true);
                    initPermission(activity);
                } else {
                    // 用户明确不同意：记录“未同意”，并根据退出回调或配置决定是否继续走认证失败 or 结束进程
                    LocalStorage.getInstance(activity).saveBooleanKey(LocalStorage.KEY_PERSONAL_INFO_AGREED, false);
                    if (PayCallbackHolder.getInstance().getExitCallBack() != null) {
                        PayCallbackHolder.getInstance().getExitCallBack().onExit();
                    } else {
                        // 没有退出回调时，根据配置决定是走 callAuthFailed 流程，还是直接结束应用
                        boolean call = false;
                        try {
                            Properties prop = new Properties();
                            AssetManager assetManager = activity.getResources().getAssets();
                            InputStream fis = assetManager.open("NorlaTroConfig.ini");
                            prop.load(fis);
                            // 读取“用户不同意时是否走认证失败回调”配置项
                            call = Boolean.parseBoolean(String.valueOf(prop.get("GuideDisagreeCallAuthFailed")));
                        } catch (Exception exception) {
                        }
                        if (call) {
                            callAuthFailed();
                        } else {
                            // 既没有 exitCallBack 也未配置不同意回调时，直接杀进程
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * 提交事件信息。
     *
     * @param context     上下文
     */
    public static void submitEventInfo(Context context, String areaid, String areaidIndex) {
        // The submitter is given no callback, so its result is not reported to the caller.
        EventSubmitter eventSubmitter = new EventSubmitter(context);
        eventSubmitter.submit(areaid, areaidIndex, null);
    }

    /**
     * 用户进入游戏后角色相关信息提交方法，会做一次网络请求并根据规则弹出客服窗口等。
     *
     * @param context  上下文
     * @param roleInfo 角色信息
     */
    public static void submitUserGameRole(Context context, RoleInfo roleInfo) {
        // Only deep channels listed in DEEP_CHANNEL_LIST are throttled. For example, submits at 0
        // s and 30 s drop the second, while a submit at 61 s goes through. Every accepted call on
        // any channel updates the timestamp.
        if (ChannelConstants.DEEP_CHANNEL_LIST.contains(SdkConfig.deepChannel)) {
            if (System.currentTimeMillis() - lastRoleSubmitTime < 60 * 1000) {  // 小于60s
                Log.e("test", "角色上传请求时间过快，忽略");
                return;
            }
        }
        lastRoleSubmitTime = System.currentTimeMillis();
        try {
            UserManager.setRoleInfo(roleInfo);
            // V2 模式：额外上传角色信息
            if (GlobalConfig.isV2Mode) {
                // In V2 mode the role is also uploaded under the V2 login user's name before the
                // common submission.
                RoleUploader roleUploader = new RoleUploader(context);
                roleUploader.upload(
                    UserManager.getLoginUser().getUserName(),
                    roleInfo,
                    null
                );
            }

            // 统一通过 RoleSubmitter 提交角色信息
            RoleSubmitter roleSubmitter = new RoleSubmitter(context);
            roleSubmitter.submit(null, roleInfo);
            
            // 处理角色升级时的客服弹窗（如配置开启）
            if (roleInfo.getSubmitType() == 3 && UserManager.getUserInfo() != null) {
                ServiceCenterBean serviceCenterBean = ServiceCenterConfig.getInstance().getServiceCenterBean();
                boolean isDialog = MmkvHelper.getInstance().getBoolean(UserManager.getUserInfo().getUserName());
                String userName = UserManager.getUserInfo().getUserName();
                int currentTimes = MmkvHelper.getInstance().getInt(userName + roleInfo.getRoleId());
                // 判断是否在角色等级提升时弹出客服信息（如配置开启）
                if (serviceCenterBean != null &&
                        serviceCenterBean.getKefuMarketShow() == 1 &&
                        serviceCenterBean.getKefuMarketRoleGradeLimit() > 0 &&
                        serviceCenterBean.getKefuMarketRoleGradeLimit() <= roleInfo.getLevel() &&
                        !isDialog) {
                    if (currentTimes < serviceCenterBean.getKefuMarketPopLimit()) {
                        DetailNavigator.getInstance().showKefuMarketDialog(context, "roleUpgrade", "", roleInfo.getLevel() + "", "0");
                        MmkvHelper.getInstance().put(userName + roleInfo.getRoleId(), ++currentTimes);
                    }
                }
            }
        } catch (Exception exception) {
            // Errors are only logged, so the caller gets no signal that the role or the popup step
            // failed.
            String error = exception.getMessage();
            Log.e("TAG", "err:" + error);
            return;
        }
    }
}
