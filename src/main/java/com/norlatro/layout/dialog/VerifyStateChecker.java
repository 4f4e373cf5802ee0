/*
 * Checks a captcha token and scene with the server on a background task and turns the reply into a
 * pass or a fail. verifyState stores the callback, cancels an unfinished earlier check, then
 * starts a LoginCheckTask whose callback parses a VerifyStateInfo. A pass gives code 1 with null.
 * Every other outcome shows the message as a toast and gives code 2 with that message.
 */
package com.norlatro.layout.dialog;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.ApiException;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.base.LoginCheckTask;
import com.norlatro.layout.bean.VerifyStateInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.net.ApiClient;
import com.norlatro.layout.util.KeyboardUtils;

/**
 * Checks a captcha pass token for its scene on the server and reports whether it passed.
 */
public class VerifyStateChecker extends BasePresenter {

    private LoginCheckTask verifyTask;
    private ActionCallBack callback;

    public VerifyStateChecker(Context context) {
        super(context);
    }

    /**
     * captchaToken and scene are captured by the task and sent unchanged to
     * ApiClient.checkVerifyState.
     */
    public void verifyState(final ActionCallBack callback, final String captchaToken, final String scene) {
        this.callback = callback;
        cancelRequest();
        verifyTask = new LoginCheckTask(mContext, new RequestCallBack<VerifyStateInfo>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper<VerifyStateInfo> doInBackground() throws ApiException {
                try {
                    // The TypeToken carries ResultWrapper<VerifyStateInfo> so Gson can parse the
                    // nested bean; any exception is replaced by an ApiException with a fixed
                    // message.
                    return ApiClient.checkVerifyState(new TypeToken<ResultWrapper<VerifyStateInfo>>() {
                    }.getType(), captchaToken, scene);
                } catch (Exception e) {
                    throw new ApiException("数据加载失败");
                }
            }

            @Override
            public void onSuccess(String msg, VerifyStateInfo data) {
                // Only a verify state of exactly "1" counts as a pass. For example, null data or a
                // state of "0" goes to the failure branch even though the request itself
                // succeeded.
                if (data != null && "1".equals(data.getVerifyState())) {
                    // 认证成功
                    if (VerifyStateChecker.this.callback != null) {
                        // Reads the stored field, so only the callback from the most recent
                        // verifyState call is notified.
                        VerifyStateChecker.this.callback.onActionResult(1, null);
                    }
                } else {
                    ToastUtils.show(msg);
                    if (VerifyStateChecker.this.callback != null) {
                        VerifyStateChecker.this.callback.onActionResult(2, msg);
                    }
                }
            }

            @Override
            public void onError(String msg, ResultWrapper data) {
                ToastUtils.show(msg);

                if (VerifyStateChecker.this.callback != null) {
                    VerifyStateChecker.this.callback.onActionResult(2, msg);
                }
            }
        });
        // When supportsExecutor reports true the check runs on the shared AsyncTask thread pool;
        // otherwise it goes through plain execute().
        if (KeyboardUtils.supportsExecutor()){
            verifyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            verifyTask.execute();
        }
    }

    /**
     * Cancels only a task that exists and has not reached FINISHED; with no task or a finished one
     * this does nothing.
     */
    @Override
    public void cancelRequest() {
        if (verifyTask != null && verifyTask.getStatus() != AsyncTask.Status.FINISHED) {
            verifyTask.onCancel();
        }
    }
}
