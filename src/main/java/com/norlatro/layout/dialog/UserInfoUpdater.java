/*
 * Sends edited user details to the server on a background task and reports code 1 with the
 * returned data, or code 2 with null. Each update first cancels any unfinished earlier one. The
 * callback is not kept in a field, so each task reports to the callback passed with its own call.
 */
package com.norlatro.layout.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.ApiException;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.base.LoginCheckTask;
import com.norlatro.layout.bean.UserMsgEditInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.net.ApiClient;

public class UserInfoUpdater extends BasePresenter {
    LoginCheckTask loadTask;
    public UserInfoUpdater(Context context) {
        super(context);
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(UserMsgEditInfo userMsgEditInfo, final ActionCallBack callback) {
        cancelRequest();
        loadTask = new LoginCheckTask(mContext, new RequestCallBack() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public ResultWrapper doInBackground() throws ApiException {
                // userMsgEditInfo is sent as given; any exception is replaced by an ApiException
                // with a fixed message.
                try {
                    return ApiClient.updateUserMsg(new TypeToken<ResultWrapper>() {
                    }.getType(), userMsgEditInfo);
                } catch (Exception e) {
                    throw new ApiException("用户信息更新失败");
                }
            }

            @Override
            public void onSuccess(String msg, Object data) {
                // callback must be non-null, since it is called here and in onError without a
                // check.
                callback.onActionResult(1, data);
            }

            @Override
            public void onError(String msg, ResultWrapper data) {
                // Shows the server message, or a default text when it is empty, before reporting
                // failure.
                ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)用户信息更新失败！" : msg);
                callback.onActionResult(2, null);
            }
        });
        // Runs on the shared AsyncTask thread pool on every call, with no supportsExecutor branch.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @Override
    public void cancelRequest() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.onCancel();
        }
    }
}
