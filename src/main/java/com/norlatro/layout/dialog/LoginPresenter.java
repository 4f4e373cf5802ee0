/*
 * Runs a two-stage login. A subclass-supplied requestUserInfo call signs the user in with the
 * channel, and when GlobalConfig.juheEnabled is set a deep-login request exchanges the channel
 * user name and token for an aggregated account. Results pass through nested ActionCallBacks:
 * loadUserInfo feeds loadCallback, which either finishes or calls deepLogin, whose result feeds
 * deepLoginAC. The channel and aggregated UserInfo are held in fields shared by these callbacks
 * and handed to the caller as a map keyed by CHANNEL_KEY and JUHE_KEY. Each stage cancels its own
 * unfinished task before starting, and cancelRequest cancels both.
 */
package com.norlatro.layout.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pudding.net28.PuddingException;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.ApiException;
import com.norlatro.layout.base.ApiRequestTask;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.base.DeepLoginLegacyTask;
import com.norlatro.layout.base.DeepLoginV2Task;
import com.norlatro.layout.base.LoginCheckTask;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.DeepLoginResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.net.ApiClient;
import com.norlatro.layout.util.AppSignUtils;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.messagecollect.CollectManager;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;

/**
 * 登录控制器
 */
public abstract class LoginPresenter extends BasePresenter {
    /**
     * Map keys for the UserInfo values given to the login callback on success.
     */
    public static final String CHANNEL_KEY = "KEY_CHANNEL";
    public static final String JUHE_KEY = "KEY_JUHE";

    /**
     * loginTask runs the channel stage and deepLoginTask the aggregated stage; they are tracked
     * apart so each can be cancelled on its own.
     */
    private LoginCheckTask loginTask;
    private ApiRequestTask deepLoginTask;
    public String captchaToken;
    public String scene;
    /**
     * Written by the stage callbacks, and channelUserInfo must already be set when deepLoginAC
     * reads it to build the result map.
     */
    UserInfo channelUserInfo;
    UserInfo juheUserInfo;

    public LoginPresenter(Context context) {
        super(context);
    }

    /**
     * The final callback gets code 1 with a Map<String, UserInfo>, or the failing stage's code and
     * object unchanged. captchaToken and scene are stored on the instance before the flow starts.
     */
    public void login(final ActionCallBack callback, String captchaToken, String scene){
        this.captchaToken = captchaToken;
        this.scene = scene;

        final ActionCallBack deepLoginAC = new ActionCallBack(){
            @Override
            public void onActionResult(int code, Object obj) {
                // Copies the token and user name from the deep-login response into a fresh
                // UserInfo; the H5 speed config is copied only when present and otherwise left at
                // UserInfo's default.
                if (code == 1) {
                    DeepLoginResponse deepLoginResponse = (DeepLoginResponse) obj;

                    juheUserInfo = new UserInfo();
                    juheUserInfo.setToken(deepLoginResponse.getToken());
                    juheUserInfo.setUserName(deepLoginResponse.getUsername());
                    if (null != deepLoginResponse.getH5SpeedConfig()) {
                        juheUserInfo.setH5SpeedConfig(deepLoginResponse.getH5SpeedConfig());
                    }

                    Map<String, UserInfo> map = new HashMap<>();
                    map.put(CHANNEL_KEY, channelUserInfo);
                    map.put(JUHE_KEY, juheUserInfo);
                    callback.onActionResult(1, map);
                } else {
                    callback.onActionResult(code, obj);
                }
            }
        };

        ActionCallBack loadCallback = new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object obj) {
                // With the aggregated stage off, the map holds only CHANNEL_KEY, so a consumer
                // must not expect JUHE_KEY in that case.
                if (code == 1){
                    channelUserInfo = (UserInfo) obj;
                    if (GlobalConfig.juheEnabled) {
                        deepLogin(channelUserInfo.getUserName(), channelUserInfo.getToken(), deepLoginAC);
                    } else {
                        Map<String, UserInfo> map = new HashMap<>();
                        map.put(CHANNEL_KEY, channelUserInfo);
                        callback.onActionResult(1, map);
                    }
                } else {
                    callback.onActionResult(code, obj);
                }
            }
        };
        loadUserInfo(loadCallback);
    }

    /**
     * Cancels any unfinished deep-login task and starts a new one. Success reports code 1 with the
     * DeepLoginResponse, and failure shows a toast and reports code 2 with null.
     */
    private void deepLogin(final String userName, final String token, final ActionCallBack callback) {
        cancelDeepLoginTask();

        RequestCallBack requestCallBack = new RequestCallBack<DeepLoginResponse>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper doInBackground() throws ApiException {
                try {
                    // The app signature for this package and the value from KeyboardUtils.getIMEI
                    // are sent with the channel credentials; any exception is logged and replaced
                    // by an ApiException with a fixed message.
                    String key = AppSignUtils.getSignature(mContext, mContext.getPackageName());
                    String imei = KeyboardUtils.getIMEI(mContext);
                    return ApiClient.deepLogin(DeepLoginResponse.class, userName, token, imei, key);
                } catch (Exception e) {
                    Log.e("TAG", "err:"+e.getMessage());
                    throw new ApiException("登陆异常，请检查网络是否正常，稍后重试！");
                }
            }

            @Override
            public void onSuccess(String msg, DeepLoginResponse data) {
                callback.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper data) {
                ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)聚合登陆异常，请检查网络是否正常，稍后重试！" : msg);
                callback.onActionResult(2, null);
            }
        };

        // Both task types share the same RequestCallBack; only the task class changes with
        // isV2JHState.
        if (MixSDK.isV2JHState()) {
            deepLoginTask = new DeepLoginV2Task(mContext, requestCallBack);
        } else {
            deepLoginTask = new DeepLoginLegacyTask(mContext, requestCallBack);
        }

        if (KeyboardUtils.supportsExecutor()){
            deepLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            deepLoginTask.execute();
        }
    }

    /**
     * Subclasses implement this to perform the channel login request on the background side;
     * loadUserInfo wraps any exception it throws into an ApiException.
     */
    abstract public ResultWrapper<UserInfo> requestUserInfo() throws PuddingException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException;

    private void loadUserInfo(final ActionCallBack callback) {
        cancelLoginTask();
        loginTask = new LoginCheckTask(mContext, new RequestCallBack<UserInfo>() {
            @Override
            public void onPreExecute() {
            }
            @Override
            public ResultWrapper<UserInfo> doInBackground() throws ApiException {
                try {
                    return requestUserInfo();
                } catch (Exception e) {
                    throw new ApiException("登陆异常，请检查网络是否正常，稍后重试！");
                }
            }

            @Override
            public void onSuccess(String msg, UserInfo data) {
                // The caller is notified before the login event is recorded. The event is tagged
                // aggregated or channel by GlobalConfig.juheEnabled, not by which stage actually
                // ran.
                callback.onActionResult(1, data);

                if (GlobalConfig.juheEnabled) {
                    CollectManager.getInstance().onEventLogin(GlobalConfig.LOGIN_EVENT_JUHE, true);
                } else {
                    CollectManager.getInstance().onEventLogin(GlobalConfig.LOGIN_EVENT_CHANNEL, true);
                }
            }

            @Override
            public void onError(String msg, ResultWrapper data) {
                // The toast is skipped only when data is present and its in-limit value is exactly
                // "1". For example, null data, an empty value or "0" all show msg, or the default
                // text when msg is empty.
                if (data == null || TextUtils.isEmpty(data.getInLimit()) || !"1".equals(data.getInLimit())) {
                    ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)登陆异常，请检查网络是否正常，稍后重试！" : msg);

                }
                if (GlobalConfig.juheEnabled) {
                    CollectManager.getInstance().onEventLogin(GlobalConfig.LOGIN_EVENT_JUHE, false);
                } else {
                    CollectManager.getInstance().onEventLogin(GlobalConfig.LOGIN_EVENT_CHANNEL, false);
                }
                // The ResultWrapper, which may be null, is passed on as the failure object so
                // callers can inspect it.
                callback.onActionResult(2, data);

            }
        });

        // When supportsExecutor reports true the channel login runs on the shared AsyncTask thread
        // pool; otherwise it goes through plain execute().
        if (KeyboardUtils.supportsExecutor()){
            loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            loginTask.execute();
        }
    }

    private void cancelLoginTask() {
        if (loginTask != null && loginTask.getStatus() != AsyncTask.Status.FINISHED) {
            loginTask.onCancel();
        }
    }

    private void cancelDeepLoginTask() {
        if (deepLoginTask != null && deepLoginTask.getStatus() != AsyncTask.Status.FINISHED) {
            deepLoginTask.onCancel();
        }
    }

    /**
     * Cancels both stages; each helper acts only on a task that exists and has not reached
     * FINISHED.
     */
    @Override
    public void cancelRequest(){
        cancelLoginTask();
        cancelDeepLoginTask();
    }
}
