/*
 * Revokes an account deletion request through the inherited request helper. The user name and
 * access token are passed in explicitly, and the callback goes with the call.
 */
package com.norlatro.layout.dialog;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * 撤销账号注销申请；失败时返回服务端的提示文字。
 */
public class CancelDeletionRequest extends BasePresenter {

    public CancelDeletionRequest(Context context) {
        super(context);
    }

    /**
     * Both strings are final so the anonymous ServerCall can read them when the call runs. They
     * are sent exactly as given.
     */
    public void revokeCancellation(ActionCallBack callBack, final String userName, final String accessToken) {
        request(new ServerCall<Object>() {
            @Override
            public ResultWrapper<Object> call() throws Exception {
                return ApiClient.revokeCancellation(new TypeToken<ResultWrapper<Object>>() {
                }.getType(), userName, accessToken);
            }
        }, callBack);
    }
}
