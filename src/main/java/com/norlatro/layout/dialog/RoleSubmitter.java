/*
 * Reports a role to the server through the inherited request helper, and the callback goes with
 * the call. The reply is parsed as ResultWrapper<Object>.
 */
package com.norlatro.layout.dialog;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * 角色信息上报。
 */
public class RoleSubmitter extends BasePresenter {

    public RoleSubmitter(Context context) {
        super(context);
    }

    /**
     * The RoleInfo object is captured by reference, so changes made to it before the call runs are
     * what get sent.
     */
    public void submit(ActionCallBack callBack, final RoleInfo roleInfo) {
        request(new ServerCall<Object>() {
            @Override
            public ResultWrapper<Object> call() throws Exception {
                return ApiClient.submitRole(new TypeToken<ResultWrapper<Object>>() {
                }.getType(), roleInfo);
            }
        }, callBack);
    }
}
