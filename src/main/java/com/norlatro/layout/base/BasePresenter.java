package com.norlatro.layout.base;

import android.content.Context;
import android.os.AsyncTask;

import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.KeyboardUtils;

/**
 * Base of the single-request loaders: each keeps at most one request running, and a new request
 * cancels the previous one.
 */
public abstract class BasePresenter {
    protected Context mContext;
    private LoginCheckTask mTask;

    public BasePresenter(Context context) {
        this.mContext = context;
    }

    /**
     * One server call, run on the worker thread.
     */
    public interface ServerCall<T> {
        ResultWrapper<T> call() throws Exception;
    }

    /**
     * Runs call through LoginCheckTask: success gives (1, data), failure (2, the message).
     */
    protected <T> void request(final ServerCall<T> call, final ActionCallBack callBack) {
        cancelRequest();
        mTask = new LoginCheckTask(mContext, new RequestCallBack<T>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper<T> doInBackground() throws ApiException {
                try {
                    return call.call();
                } catch (Exception e) {
                    throw new ApiException(e.getMessage());
                }
            }

            @Override
            public void onSuccess(String msg, T data) {
                if (callBack != null) {
                    callBack.onActionResult(1, data);
                }
            }

            @Override
            public void onError(String msg, ResultWrapper data) {
                if (callBack != null) {
                    callBack.onActionResult(2, msg);
                }
            }
        });
        if (KeyboardUtils.supportsExecutor()) {
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mTask.execute();
        }
    }

    /**
     * Cancels the running request; its callback is not called.
     */
    public void cancelRequest() {
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.onCancel();
        }
    }

    public void cancelAll() {
        cancelRequest();
    }
}
