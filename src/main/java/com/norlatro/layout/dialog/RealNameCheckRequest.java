/*
 * Looks up a user's real-name verification status by user name through the inherited request
 * helper. The TypeToken tells ApiClient to parse the reply as ResultWrapper<RealNameVerifiedInfo>,
 * and the callback goes with the call.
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
 * 查询用户的实名认证状态（RealNameVerifiedInfo）。
 */
public class RealNameCheckRequest extends BasePresenter {

    public RealNameCheckRequest(Context context) {
        super(context);
    }

    /**
     * userName is final so the anonymous ServerCall can use it when the call runs.
     */
    public void requestRealNameInfo(ActionCallBack callBack, final String userName) {
        request(new ServerCall<RealNameVerifiedInfo>() {
            @Override
            public ResultWrapper<RealNameVerifiedInfo> call() throws Exception {
                return ApiClient.getRealNameInfo(new TypeToken<ResultWrapper<RealNameVerifiedInfo>>() {
                }.getType(), userName);
            }
        }, callBack);
    }
}
