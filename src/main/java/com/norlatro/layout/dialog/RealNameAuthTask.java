/*
 * Submits a real-name verification (name and ID number) for an explicit user name through the
 * inherited request helper, and the callback goes with the call. cancel forwards to the inherited
 * cancelRequest, so a dialog can drop a pending submission.
 */
package com.norlatro.layout.dialog;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * 提交实名认证（姓名 + 身份证号）：成功回调 (1, RealNameVerifiedInfo)，失败回调 (2, 错误信息)。
 */
public class RealNameAuthTask extends BasePresenter {

    public RealNameAuthTask(Context context) {
        super(context);
    }

    /**
     * userName is the account being verified (at login there is no logged-in user yet).
     */
    public void submit(ActionCallBack callBack, final String realName, final String idNumber, final String userName) {
        // All three strings are final so the anonymous ServerCall can read them when it runs. The
        // reply is parsed as ResultWrapper<RealNameVerifiedInfo>.
        request(new ServerCall<RealNameVerifiedInfo>() {
            @Override
            public ResultWrapper<RealNameVerifiedInfo> call() throws Exception {
                return ApiClient.realNameAuth(new TypeToken<ResultWrapper<RealNameVerifiedInfo>>() {
                }.getType(), realName, idNumber, userName);
            }
        }, callBack);
    }

    /**
     * Forwards to the inherited cancelRequest. This class adds no other state to clear.
     */
    public void cancel() {
        cancelRequest();
    }
}
