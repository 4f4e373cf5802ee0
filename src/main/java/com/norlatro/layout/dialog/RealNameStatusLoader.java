/*
 * Asks the server to refresh the user's real-name verification state and reports back through an
 * ActionCallBack. refreshRealNameStatus stores the callback, cancels any unfinished earlier
 * request and starts a LoginCheckTask. Success passes the returned data with code 1, and failure
 * passes code 2 with null and shows no toast.
 */
package com.norlatro.layout.dialog;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.ApiException;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.base.LoginCheckTask;
import com.norlatro.layout.bean.ExchangeInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.net.ApiClient;
import com.norlatro.layout.util.KeyboardUtils;

public class RealNameStatusLoader extends BasePresenter {

    private LoginCheckTask loadTask;
    private ActionCallBack callback;

    public void refreshRealNameStatus(final ActionCallBack callback) {
        this.callback = callback;
        cancelRequest();
        // The RequestCallBack is raw, so onSuccess receives the data as Object, and the TypeToken
        // asks for a raw ResultWrapper.
        loadTask = new LoginCheckTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper<ExchangeInfo> doInBackground() throws ApiException {
                try {
                    return ApiClient.refreshVerifyState(new TypeToken<ResultWrapper>() {
                    }.getType());
                } catch (Exception e) {
                    // Any exception from the request is replaced by an ApiException carrying this
                    // fixed message.
                    throw new ApiException("(MixSDK)通知服务端去重新获取实名认证状态失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                // Reads the stored field, so only the callback from the latest call is notified,
                // and data is passed on even when null.
                if (RealNameStatusLoader.this.callback != null) {
                    RealNameStatusLoader.this.callback.onActionResult(1, data);
                }
            }

            @Override
            public void onError(String msg, ResultWrapper data) {
                if (RealNameStatusLoader.this.callback != null) {
                    RealNameStatusLoader.this.callback.onActionResult(2, null);
                }
            }
        });

        // When supportsExecutor reports true the request runs on the shared AsyncTask thread pool;
        // otherwise it goes through plain execute().
        if (KeyboardUtils.supportsExecutor()){
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            loadTask.execute();
        }
    }

    public RealNameStatusLoader(Context context) {
        super(context);
    }

    @Override
    public void cancelRequest() {
        // Acts only on a task that exists and has not reached FINISHED; with no task or a finished
        // one this does nothing.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.onCancel();
        }
    }
}
