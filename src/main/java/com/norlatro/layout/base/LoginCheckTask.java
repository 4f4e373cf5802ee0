/*
 * Request task that also reads the server state code to keep the login valid. checkLoginState runs
 * the callback's request on the worker thread and accepts state "0". On state "10" it refreshes
 * tokens through ApiClient, saves them in the account cache, and reruns the request unless it was
 * the login URL. On state "4" it reruns the request only when the response carries an access token
 * different from the current user's. When that recovery fails the result is
 * STATE_LOAD_AUTO_LOGOUT, which handleResult turns into a toast, disabled auto login and a logout
 * instead of a callback.
 */
package com.norlatro.layout.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.DeepLoginResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.net.ApiClient;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.data.AccountCacheManager;
import com.norlatro.layout.data.GlobalPrefs;
import com.norlatro.layout.data.LocalStorage;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.util.NetworkUtils;

/**
 * 带登录状态校验的请求任务，登录失效时尝试刷新token或登出
 */
public class LoginCheckTask extends AsyncTask<Void, Integer, Integer> {

    /**
     * 加载成功
     */
    private static final int STATE_LOADED = 1;

    /**
     * 发生错误
     */
    private static final int STATE_ERROR = 2;

    /**
     * 网络不可用
     */
    private static final int STATE_LOAD_NO_NET = 3;

    /**
     * 登录失效，需要登出
     */
    private static final int STATE_LOAD_AUTO_LOGOUT = 4;

    /**
     * 回调接口，完成数据的获取
     */
    private RequestCallBack mCallBack;

    /**
     * 取消标识
     */
    private boolean mCancelled = false;

    /**
     * Holds the latest response: the first request, the retry, or the refresh response when the
     * request was the login URL. handleResult reads it for the message and the data.
     */
    private ResultWrapper mResult;

    private Context mContext;

    /**
     * 构造方法
     * @param context context
     * @param callBack callBack
     */
    public LoginCheckTask(Context context, RequestCallBack callBack) {
        this.mCallBack = callBack;
        // As in ApiRequestTask, a null callback means no request is made and the task reports
        // success.
        this.mContext = context;
    }

    /**
     *
     * @param params 无参数
     * @return 状态代码
     */
    protected Integer checkLoginState(Void... params) {
        // Example trace: the first response has state "10", the refresh returns state "0" with
        // data, and a user is logged in. The tokens and login time are saved to the cache and
        // UserManager. If the request URL equals the stored LOGIN value, the refresh response
        // becomes the result and the task reports loaded. Otherwise the request runs once more and
        // reports loaded only if the retry has state "0".
        try {
            // A task cancelled before it starts is reported as no network, and no request is made.
            if (mCancelled) {
                return STATE_LOAD_NO_NET;
            }
            if (NetworkUtils.isNetworkConnected(mContext)) {// 先判断网络
                if (mCallBack != null) {// 如果外界定义了callBack回调接口，执行callBack的doInBackground方法
                    // First attempt; the callback performs the request with whatever token is
                    // current.
                    mResult = mCallBack.doInBackground();
                    if (mResult == null) {
                        return STATE_ERROR;
                    } else if (mResult instanceof ResultWrapper) {
                        // A non-null error code wins over the state. A missing state is also an
                        // error, so the equals calls below never run on null.
                        if (mResult.getError_code() != null) {
                            return STATE_ERROR;
                        } else if (mResult.getState() == null) {
                            return STATE_ERROR;
                        }
                        final String state = mResult.getState();
                        // State "0" is the only first-pass success; any state other than "0", "10"
                        // and "4" is a plain error.
                        if (state.equals("0")) {
                            return STATE_LOADED;
                        } else if (state.equals("10")) {
                            try {
                                // The token refresh runs synchronously on this worker thread. Any
                                // exception from it, or from the cache updates below, ends in the
                                // auto-logout code.
                                ResultWrapper<UserInfo> responseWrapper
                                        = ApiClient.refreshToken(new TypeToken<ResultWrapper<UserInfo>>() {
                                }.getType());
                                // The refresh counts only with state "0", no error code and a data
                                // object; anything else logs out.
                                if ("0".equals(responseWrapper.getState()) && responseWrapper.getError_code() == null) {
                                    if (responseWrapper.getData() != null) {
                                        // Logged in: the current user's new tokens and login time
                                        // go into the cache, and a new UserInfo built from the
                                        // updated one is set in UserManager.
                                        if (MixSDK.isLogin()) {
                                            AccountCacheManager cache = new AccountCacheManager(mContext);
                                            UserInfo userInfo = UserManager.getUserInfo();
                                            // With no current UserInfo nothing is saved, but the
                                            // flow still goes on to the URL check below.
                                            if (userInfo != null) {
                                                //更新访问token和登录时间
                                                userInfo.setAccessToken(responseWrapper.getData().getAccessToken());
                                                userInfo.setRefreshToken(responseWrapper.getData().getRefreshToken());
                                                userInfo.setLastLoginTime("" + System.currentTimeMillis());
                                                cache.saveUserInfo(userInfo);
                                                cache.close();
                                                UserManager.setUserInfo(new UserInfo(userInfo, false));
                                            }
                                        } else {
                                            // Not logged in: the account named in the original
                                            // response picks the cached user to update. An empty
                                            // account skips the update but still continues.
                                            String account = mResult.getAccount();
                                            if (!TextUtils.isEmpty(account)) {
                                                AccountCacheManager cache = new AccountCacheManager(mContext);
                                                UserInfo userInfo = cache.findByAccount(account);
                                                // An account the cache does not know, or a cached
                                                // entry without an account, ends in logout after the
                                                // cache is closed.
                                                if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccount())) {
                                                    //更新访问token和登录时间
                                                    userInfo.setAccessToken(responseWrapper.getData().getAccessToken());
                                                    userInfo.setRefreshToken(responseWrapper.getData().getRefreshToken());
                                                    userInfo.setLastLoginTime("" + System.currentTimeMillis());
                                                    cache.updateUserInfo(userInfo);
                                                    cache.close();
                                                } else {
                                                    cache.close();
                                                    return STATE_LOAD_AUTO_LOGOUT;
                                                }
                                            }
                                        }
                                        // Compares the original request's URL with the stored
                                        // LOGIN value. On a match the refresh response itself is
                                        // the answer and the request is not repeated.
                                        String url = mResult.getLocalHostURL();
                                        if (GlobalPrefs.getInstance().getString("LOGIN").equals(url)) {
                                            mResult = responseWrapper;
                                            return STATE_LOADED;
                                        } else {
                                            // Repeats the caller's request with the refreshed
                                            // token. The retry gets no second refresh, so any
                                            // state other than "0" here is a plain error.
                                            mResult = mCallBack.doInBackground();
                                            if (!(mResult instanceof ResultWrapper)) {
                                                return STATE_ERROR;
                                            } else if (mResult.getError_code() != null) {
                                                return STATE_ERROR;
                                            } else if (mResult.getState() == null) {
                                                return STATE_ERROR;
                                            }
                                            final String retryState = mResult.getState();
                                            if (retryState == null || retryState.equals("0")) {
                                                return STATE_LOADED;
                                            } else {
                                                return STATE_ERROR;
                                            }
                                        }
                                    } else {
                                        return STATE_LOAD_AUTO_LOGOUT;
                                    }
                                } else {
                                    return STATE_LOAD_AUTO_LOGOUT;
                                }
                            } catch (Exception e) {
                                return STATE_LOAD_AUTO_LOGOUT;
                            }
                        } else if (mResult.getState().equals("4")) {
                            // State "4" logs out when no one is logged in, the response has no
                            // access token, or that token matches the current user's. Only a
                            // different token earns one retry.
                            if (!MixSDK.isLogin() || TextUtils.isEmpty(mResult.getAccessToken())
                                    || mResult.getAccessToken().equals(UserManager.getUserInfo().getAccessToken())) {
                                return STATE_LOAD_AUTO_LOGOUT;
                            }
                            try {
                                // Same single-retry rule as after a refresh. An exception thrown
                                // during the retry leads to logout rather than a plain error.
                                mResult = mCallBack.doInBackground();
                                if (!(mResult instanceof ResultWrapper)) {
                                    return STATE_ERROR;
                                } else if (mResult.getError_code() != null) {
                                    return STATE_ERROR;
                                } else if (mResult.getState() == null) {
                                    return STATE_ERROR;
                                }
                                final String retryState = mResult.getState();
                                if (retryState == null || retryState.equals("0")) {
                                    return STATE_LOADED;
                                } else {
                                    return STATE_ERROR;
                                }
                            } catch (Exception e) {
                                return STATE_LOAD_AUTO_LOGOUT;
                            }
                        } else {
                            return STATE_ERROR;
                        }
                    } else {
                        return STATE_ERROR;
                    }
                } else {
                    // 如果没有定义callBack回调接口，也就不需要对结果进行处理，直接返回成功
                    return STATE_LOADED;
                }
            } else {
                //网络不可用
                return STATE_LOAD_NO_NET;
            }
        } catch (ApiException apiE) {
            // An ApiException raised outside the inner try blocks, for example from the first
            // request, becomes a plain error.
            return STATE_ERROR;
        }
    }

    /*
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected void onCancelled() {// 用户手动调用cancel方法之后会调用该方法
        this.mCancelled = true;
        super.onCancelled();
    }

    /**
     * android 3.0以上
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCancelled(Integer result) {
        // The result-bearing cancel hook delegates to onCancelledResult, which also raises the
        // flag.
        onCancelledResult(result);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCancelledResult(Integer result) {
        this.mCancelled = true;
        super.onCancelled(result);
    }

    /**
     * 获取取消标识
     * @return isCancel
     */
    public boolean isCancelFlagSet() {
        return mCancelled;
    }

    @Override
    protected Integer doInBackground(Void... params) {// 上面初始化完基本的工作之后在工作线程中执行任务
        // All login checks and retries run here on the worker thread; the UI work happens later in
        // handleResult.
        return checkLoginState(params);
    }

    /**
     * 处理请求结果
     * @param result 状态代码
     */
    protected void handleResult(Integer result) {
        // Calls AsyncTask's own onPostExecute, so control does not loop back through the override.
        super.onPostExecute(result);
        try {
            String message = "";
            int resultCode = STATE_ERROR;
            // Success takes the server message from mResult. A code outside the four known ones
            // keeps the error default with an empty message.
            if (result == STATE_LOADED) {
                if (mResult instanceof ResultWrapper) {
                    message = mResult.getErrcMsg();
                }
                resultCode = STATE_LOADED;
            } else if (result == STATE_ERROR) {
                if (mResult != null && mResult instanceof ResultWrapper) {
                    message = mResult.getErrcMsg();
                } else {
                    message = "(MixSDK)\u52a0\u8f7d\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                }
                resultCode = STATE_ERROR;
            } else if (result == STATE_LOAD_NO_NET) {
                message = "(MixSDK)\u60a8\u7684\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u5148\u8fde\u63a5\u7f51\u7edc";
                resultCode = STATE_LOAD_NO_NET;
            } else if (result == STATE_LOAD_AUTO_LOGOUT) {
                // Logout shows the server message when there is one and a fixed message otherwise,
                // as a toast.
                if (mResult != null && mResult instanceof ResultWrapper) {
                    if (!TextUtils.isEmpty(mResult.getErrcMsg())) {
                        message = mResult.getErrcMsg();
                    } else {
                        message = "(MixSDK)\u767b\u5f55\u6709\u6548\u671f\u8d85\u65f6\uff0c \u8bf7\u91cd\u65b0\u767b\u5f55";
                    }
                } else {
                    message = "(MixSDK)\u767b\u5f55\u6709\u6548\u671f\u8d85\u65f6\uff0c \u8bf7\u91cd\u65b0\u767b\u5f55";
                }
                ToastUtils.show(message);
                // Auto login is switched off before logging out, and the method returns without
                // calling the callback, even when the task is not cancelled.
                LocalStorage.getInstance(mContext).saveBooleanKey(LocalStorage.KEY_AUTO_LOGIN, false);
                MixSDK.logoutAccount();
                return;
            }
            // Only tasks that are not cancelled and have a callback are notified.
            if (!mCancelled && mCallBack != null && result != STATE_LOAD_AUTO_LOGOUT) {
                if (resultCode == STATE_LOADED) {
                    Object data;
                    // A DeepLoginResponse is passed whole, while any other wrapper passes only its
                    // data field, so what a success callback receives depends on the response
                    // type.
                    if (mResult instanceof DeepLoginResponse) {
                        data = mResult;
                        mCallBack.onSuccess(message, data);
                    } else {
                        data = mResult.getData();
                        mCallBack.onSuccess(message, data);
                    }
                } else {
                    // Errors pass the message together with the full wrapper, which is null when
                    // the request returned nothing.
                    mCallBack.onError(message, mResult);
                }
            }
        } catch (Throwable e) {
            // An exception inside the logout branch is swallowed with no callback because of the
            // result check. Any other throwable, including one from onSuccess, ends in a generic
            // error that carries the wrapper when there is one.
            if (!mCancelled && mCallBack != null && result != STATE_LOAD_AUTO_LOGOUT) {
                if (mResult instanceof ResultWrapper) {
                    mCallBack.onError("(MixSDK)\u52a0\u8f7d\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5", mResult);
                } else {
                    mCallBack.onError("(MixSDK)\u52a0\u8f7d\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5", null);
                }
            }
        }
    }

    /*
     * 任务完成后在主线程调用该方法
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mCallBack != null) {
            // Forwards to the callback on the main thread before the worker starts.
            mCallBack.onPreExecute();
        }
    }

    /**
     * 接口修改取消标志
     * @param cancelled iscancel
     */
    public void setCancelled(boolean cancelled) {
        // Setting false lets callbacks fire again but leaves AsyncTask's own cancel state
        // unchanged.
        this.mCancelled = cancelled;
    }

    /**
     * 取消请求
     */
    public void onCancel() {
        // The flag is raised before cancel(true), so the worker and handleResult see it at once.
        this.mCancelled = true;
        this.cancel(true);
    }
}
