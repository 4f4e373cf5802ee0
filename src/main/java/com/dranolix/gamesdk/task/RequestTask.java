/*
 * Runs the same request pipeline as AbstractRequestTask, but as a concrete class with a stricter
 * test: the callback must return a ResultWrapper whose state is exactly 0 and that has no error
 * code. onPreExecute, runRequest and handleResult run in that order and share the result field and
 * the cancelled flag. On success only the wrapper's data is delivered, while on failure the
 * wrapper itself is delivered.
 */
package com.dranolix.gamesdk.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;

import com.dranolix.gamesdk.api.OUniException;
import com.dranolix.gamesdk.callback.OUniRequestCallBack;
import com.dranolix.gamesdk.model.bean.ResultWrapper;
import com.dranolix.gamesdk.utils.CheckUtil;

@SuppressWarnings({"rawtypes"})
public class RequestTask extends AsyncTask<Void, Void, Integer> {
    private ResultWrapper result;
    private OUniRequestCallBack callback;
    private boolean cancelled = false;
    private Context mContext;

    public RequestTask(Context mContext, OUniRequestCallBack callback) {
        this.callback = callback;
        this.mContext = mContext;
    }

    /**
     * 1 成功, 2 失败, 3 无网络或已取消
     */
    protected Integer runRequest(Void... voids) {
        try {
            if (cancelled) {
                return 3;
            }

            if (!CheckUtil.checkNetworkConnection(mContext)) {
                return 3;
            }

            if (null != callback) {
                result = callback.doInBackground();
                if (null == result) {
                    return 2;
                }

                if (!(result instanceof ResultWrapper)) {
                    return 2;
                }

                if (null != result.getError_code()) {
                    return 2;
                }
                // Unlike the abstract variant, a missing state counts as failure. For example,
                // state 0 with no error code gives 1, while a null state or 00 gives 2.
                if(null == result.getState()){
                    return 2;
                }else if(!result.getState().equals("0")){
                    return 2;
                }
            }

            return 1;
        } catch (OUniException e) {
            return 2;
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null != callback) {
            callback.onPreExecute();
        }
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return runRequest(voids);
    }

    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        try {
            int respCode = 0;
            String msg = "";
            if (result == 1) {
                respCode = 1;
                // On success, the text passed to onSuccess still comes from getErrcMsg.
                msg = this.result instanceof ResultWrapper ? this.result.getErrcMsg() : "";
            } else if (result == 2) {
                respCode = 2;
                msg = null != this.result && this.result instanceof ResultWrapper ? this.result.getErrcMsg() : "(MixSDK)加载失败,请稍后重试";
            } else if (result == 3) {
                respCode = 3;
                msg = "(MixSDK)您的网络未连接，请先连接网络";
            }

            if (!cancelled && null != callback) {
                if (respCode == 1) {
                    // Passes only the wrapper's data, not the wrapper itself.
                    callback.onSuccess(msg, this.result.getData());
                } else {
                    // Passes the wrapper through. It is null for code 3 or a missing reply, and
                    // set when the server sent an error code or a wrong state.
                    callback.onError(msg, this.result);
                }
            }
        } catch (Throwable exception) {
            // If any step above throws, onError is tried once more with the fixed fallback text,
            // unless the task is cancelled.
            if (!cancelled && null != callback) {
                callback.onError("(MixSDK)加载失败,请稍后重试", this.result instanceof ResultWrapper ? this.result : null);
            }
        }

    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    // Sets the local flag before cancel(true), so that runRequest and handleResult can see the
    // cancellation through their own check.
    public void onCancel() {
        cancelled = true;
        cancel(true);
    }

    @Override
    @TargetApi(11)
    protected void onCancelled(Integer result) {
        notifyCancelled(result);
    }

    @TargetApi(11)
    protected void notifyCancelled(Integer result) {
        cancelled = true;
        super.onCancelled(result);
    }

    @Override
    protected void onCancelled() {
        cancelled = true;
        super.onCancelled();
    }
}
