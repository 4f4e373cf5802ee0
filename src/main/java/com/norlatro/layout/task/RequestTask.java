/*
 * Runs a RequestCallBack's background work off the UI thread, classifies its return value into a
 * result code and calls onSuccess or onError on the UI thread. onPreExecute notifies the callback
 * first, request produces the code, and dispatchResult turns it into a message and a callback. A
 * cancelled flag, set by onCancel, setCancelled or the cancel hooks, stops both the work and the
 * callbacks.
 */
package com.norlatro.layout.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.pudding.log.Logger;
import com.norlatro.layout.base.ApiException;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTask extends AsyncTask<Void, Void, Integer> {
    private boolean cancelled = false;
    private RequestCallBack callBack;
    private Context mContext;
    private Object result;

    /**
     * cancel(true) may interrupt the background thread and makes AsyncTask run onCancelled instead
     * of onPostExecute.
     */
    public void onCancel() {
        cancelled = true;
        cancel(true);
    }

    /**
     * Setting it before execution makes request return 3 without calling the callback, and
     * dispatchResult then stays silent.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callBack != null) {
            callBack.onPreExecute();
        }
    }

    public RequestTask(Context context, RequestCallBack callBack) {
        this.callBack = callBack;
        this.mContext = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {

        return request(params);
    }

    // 返回码：3 已取消或无网络，4 成功，5 失败，6 异常
    protected Integer request(Void... params) {
        try {
            if (cancelled) {
                return 3;
            }
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                return 3;
            }
            // For a ResultWrapper, state "OK" gives 4, "0" gives 5 and anything else 6. A String
            // is read as JSON through its "state" key in the same way. Text that is not JSON or
            // lacks that key gives 5, as does any other result type, null included.
            result = callBack.doInBackground();
            if (result instanceof ResultWrapper) {
                ResultWrapper wrapper = (ResultWrapper) result;
                if (wrapper.getState().equals("OK")) {
                    return 4;
                } else if (wrapper.getState().equals("0")) {
                    return 5;
                }
                return 6;
            } else if (result instanceof String) {
                JSONObject json = null;
                try {
                    json = new JSONObject((String) result);
                } catch (JSONException e) {
                    Logger.e(e.getMessage());
                }
                if (json == null || !json.has("state")) {
                    return 5;
                } else {
                    if (json.optString("state").equals("OK")) {
                        return 4;
                    } else if (json.optString("state").equals("0")) {
                        return 5;
                    } else {
                        return 6;
                    }
                }
            } else {
                return 5;
            }
        } catch (ApiException e) {
            // Only ApiException is caught here.
            return 6;
        }

    }

    @Override
    protected void onPostExecute(Integer o) {
        dispatchResult(o);
    }

    protected void dispatchResult(Integer flag) {
        super.onPostExecute(flag);
        if (cancelled) {
            return;
        }
        String msg = null;
        if (callBack != null) {
            // Code 6 shows the wrapper's own error message when it has one and a fixed failure
            // text otherwise; code 3 gets the no-network text.
            if (flag == 6) {
                if (result instanceof ResultWrapper && result != null && !TextUtils.isEmpty(((ResultWrapper) result).getErrcMsg())) {
                    msg = ((ResultWrapper) result).getErrcMsg();
                } else {
                    msg = "(MixSDK)数据传输异常，支付失败";
                }
            } else if (flag == 3) {
                msg = "(MixSDK)您的网络未连接，请先连接网络";
            }
        }
        if (!cancelled && callBack != null) {
            // Codes 4 and 5 both reach onSuccess with the raw result, so onSuccess also receives a
            // state "0" or unreadable result; codes 3 and 6 go to onError with the message built
            // above.
            if (flag == 5 || flag == 4)
                callBack.onSuccess("", result);
            else
                callBack.onError(msg, null);
        }


    }

    @Override
    protected void onCancelled() {
        cancelled = true;
        super.onCancelled();
    }

    /**
     * AsyncTask calls this hook with the background result after a cancel, and its default
     * implementation then calls onCancelled(); both hooks set the flag.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCancelled(Integer integer) {

        handleCancelled(integer);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void handleCancelled(Integer integer) {
        cancelled = true;
        super.onCancelled(integer);
    }
}
