/*
 * Runs a caller-supplied request off the main thread, turns its outcome into one of three status
 * codes, and reports success or error to a RequestCallBack on the main thread. onPreExecute
 * forwards to the callback. doInBackground hands off to validateResult, which checks connectivity,
 * calls the callback's doInBackground and keeps the raw object in mResult. onPostExecute passes
 * the code to handleResult, which picks a message and calls onSuccess or onError. mResult is
 * written on the worker thread and read later on the main thread. Once mCancelled is raised by
 * onCancel, setCancelled or the cancel hooks, the callback is no longer notified.
 */
package com.norlatro.layout.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.NetworkUtils;

/**
 * Api请求处理基类
 */
public abstract class ApiRequestTask extends AsyncTask<Void, Integer, Integer> {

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
     * 回调接口，完成数据的获取
     */
    private RequestCallBack mCallBack;

    /**
     * 取消标识
     */
    private boolean mCancelled = false;

    /**
     * Raw object returned by the callback's doInBackground. It is null until validateResult
     * assigns it, and handleResult reads it to pick the message or to pass it as success data.
     */
    private Object mResult;

    private Context mContext;

    /**
     * A null callback makes validateResult report success without doing any work. The context is
     * used only for the connectivity check.
     */
    public ApiRequestTask(Context context, RequestCallBack callBack) {
        this.mCallBack = callBack;
        this.mContext = context;
    }

    /**
     * Subclasses return the state a ResultWrapper must carry to count as a success. A wrapper
     * whose non-null state differs from it is an error, while a null state passes.
     */
    public abstract String getExpectedState();

    /**
     * Runs on the worker thread and checks the cancel flag, then connectivity, then the callback
     * result. Example: a ResultWrapper with a null error code and state "ok" is loaded only if
     * getExpectedState() returns "ok". Any non-null object that is not a wrapper counts as loaded.
     */
    protected Integer validateResult(Void... params) {
        try {
            // A task already flagged as cancelled skips the request and reports the no-network
            // code, since there is no separate cancelled code.
            if (mCancelled) {
                return STATE_LOAD_NO_NET;
            }
            if (NetworkUtils.isNetworkConnected(mContext)) {// 先判断网络

                if (mCallBack != null) {// 如果外界定义了callBack回调接口，执行callBack的doInBackground方法
                    // The callback performs the actual request here; its return value is kept so
                    // handleResult can use it later.
                    mResult = mCallBack.doInBackground();
                    if (mResult == null) {
                        return STATE_ERROR;
                    } else if (mResult instanceof ResultWrapper && ((ResultWrapper) mResult).getError_code() != null) {
                        return STATE_ERROR;
                    } else if (mResult instanceof ResultWrapper && ((ResultWrapper) mResult).getState() != null
                            && !((ResultWrapper) mResult).getState().equals(getExpectedState())) {
                        return STATE_ERROR;
                    } else {
                        return STATE_LOADED;
                    }
                } else {
                    // 如果没有定义callBack回调接口，也就不需要对结果进行处理，直接返回成功
                    return STATE_LOADED;
                }
            } else {
                // 网络不可用
                return STATE_LOAD_NO_NET;
            }
        } catch (ApiException apiE) {
            // An ApiException from the callback becomes an error, and mResult is left unassigned
            // by this run.
            return STATE_ERROR;
        }
    }

    /*
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected void onCancelled() {// 用户手动调用cancel方法之后会调用该方法
        // The flag is what isCancelFlagSet reports and what validateResult and handleResult check
        // before doing work or calling back.
        this.mCancelled = true;
        super.onCancelled();
    }

    /**
     * android 3.0以上
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCancelled(Integer result) {
        // Routes the result-bearing cancel hook through onCancelledResult, so subclasses can
        // override one place; the flag is set there.
        onCancelledResult(result);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCancelledResult(Integer result) {
        this.mCancelled = true;
        super.onCancelled(result);
    }

    /**
     * 获取Cancel标志
     * @return iscancel
     */
    public boolean isCancelFlagSet() {
        return mCancelled;
    }

    @Override
    protected Integer doInBackground(Void... params) {// 上面初始化完基本的工作之后在工作线程中执行任务
        return validateResult(params);
    }

    /**
     * 处理请求结果
     * @param result 状态代码
     */
    protected void handleResult(Integer result) {
        // Calls AsyncTask's own onPostExecute directly rather than this class's override, so
        // control does not loop back into handleResult.
        super.onPostExecute(result);
        try {
            String message = "";
            // Defaults to error, so a code outside the three known ones ends in onError with an
            // empty message.
            int resultCode = STATE_ERROR;
            // result is unboxed for the comparison, so a null result throws here and lands in the
            // catch below.
            if (result == STATE_LOADED) {
                if (mResult instanceof ResultWrapper) {
                    message = ((ResultWrapper) mResult).getErrcMsg();
                }
                resultCode = STATE_LOADED;
            } else if (result == STATE_ERROR) {
                if (mResult != null && mResult instanceof ResultWrapper) {
                    message = ((ResultWrapper) mResult).getErrcMsg();
                } else {
                    // Used when the callback returned nothing or a non-wrapper object, so there is
                    // no server message to show.
                    message = "(MixSDK)\u52a0\u8f7d\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                }
                resultCode = STATE_ERROR;
            } else if (result == STATE_LOAD_NO_NET) {
                message = "(MixSDK)\u60a8\u7684\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u5148\u8fde\u63a5\u7f51\u7edc";
                resultCode = STATE_LOAD_NO_NET;
            }
            // A cancelled task, or one without a callback, sends no notification at all.
            if (!mCancelled && mCallBack != null) {
                if (resultCode == STATE_LOADED) {
                    // Success passes an empty message and the whole result object.
                    mCallBack.onSuccess("", mResult);
                } else {
                    // Errors pass only the message, never the result object.
                    mCallBack.onError(message, null);
                }
            }
        } catch (Throwable e) {
            // Any throwable from the branches above, including one thrown by onSuccess itself,
            // ends in one generic onError call unless the task is cancelled.
            if (!mCancelled && mCallBack != null) {
                mCallBack.onError("(MixSDK)\u52a0\u8f7d\u5931\u8d25,\u8bf7\u7a0d\u540e\u91cd\u8bd5", null);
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
        // Forwards to the callback on the main thread before the worker starts.
        if (mCallBack != null) {
            mCallBack.onPreExecute();
        }
    }

    /**
     * 修改取消标识
     * @param cancelled iscancel
     */
    public void setCancelled(boolean cancelled) {
        // Setting false lets callbacks fire again after an earlier flag. It does not undo
        // AsyncTask's own cancellation.
        this.mCancelled = cancelled;
    }

    /**
     * 取消请求
     */
    public void onCancel() {
        // The flag is raised before cancel(true), so the worker's checks see it even before the
        // cancel hooks run. cancel(true) also asks AsyncTask to interrupt a running worker.
        this.mCancelled = true;
        this.cancel(true);
    }
}
