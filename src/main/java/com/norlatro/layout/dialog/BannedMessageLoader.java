/*
 * Fetches one page of banned-message data from the server on a background task and reports through
 * an ActionCallBack: code 1 with the bean, or code 2 with the server message. loadBannedMessage
 * stores the caller's callback and cancels any unfinished earlier load. It then starts a
 * LoginCheckTask whose RequestCallBack makes the request and routes the result back. cancelRequest
 * serves both this restart and outside callers.
 */
package com.norlatro.layout.dialog;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.ApiException;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.base.LoginCheckTask;
import com.norlatro.layout.bean.BannedMessageBean;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.net.ApiClient;
import com.norlatro.layout.util.KeyboardUtils;

public class BannedMessageLoader extends BasePresenter {
    private LoginCheckTask loadTask;
    private ActionCallBack callback;
    /**
     * page and pageSize go unchanged to ApiClient.getBannedMessages, and the earlier task is
     * cancelled first so only the newest load stays active.
     */
    public void loadBannedMessage(final int page, final int pageSize, final ActionCallBack callback) {
        this.callback = callback;
        cancelRequest();
        loadTask = new LoginCheckTask(mContext, new RequestCallBack<BannedMessageBean>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper<BannedMessageBean> doInBackground() throws ApiException {
                try {
                    // The Gson TypeToken supplies the full generic type
                    // ResultWrapper<BannedMessageBean> so the reply can be parsed into the bean;
                    // any exception is replaced by an ApiException with a fixed message.
                    return ApiClient.getBannedMessages(new TypeToken<ResultWrapper<BannedMessageBean>>() {
                    }.getType(),page,pageSize);
                } catch (Exception e) {
                    throw new ApiException("数据加载失败");
                }
            }

            @Override
            public void onSuccess(String msg, BannedMessageBean data) {
                // A success with null data counts as a failure: the message is shown as a toast
                // and code 2 is sent with it.
                if (data != null) {
                    // Reads the field rather than the parameter, so the callback from the most
                    // recent call gets the result.
                    if (BannedMessageLoader.this.callback != null) {
                        BannedMessageLoader.this.callback.onActionResult(1, data);
                    }
                }else{
                    ToastUtils.show(msg);
                    if (BannedMessageLoader.this.callback != null) {
                        BannedMessageLoader.this.callback.onActionResult(2, msg);
                    }
                }
            }

            @Override
            public void onError(String msg, ResultWrapper data) {
                ToastUtils.show(msg);
                if (BannedMessageLoader.this.callback != null) {
                    BannedMessageLoader.this.callback.onActionResult(2, msg);
                }
            }
        });
        // When supportsExecutor reports true the load runs on the shared AsyncTask thread pool;
        // otherwise it goes through plain execute().
        if (KeyboardUtils.supportsExecutor()){
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            loadTask.execute();
        }
    }

    public BannedMessageLoader(Context context) {
        super(context);
    }

    @Override
    public void cancelRequest() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.onCancel();
        }
    }
}
