/*
 * Reports a player's role to the server for the V2 aggregated channel. upload wraps
 * ApiClient.uploadRole with the given user name and RoleInfo in a ServerCall and hands it, with
 * the caller's callback, to the inherited request method.
 */
package com.norlatro.layout.dialog.channel;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.RoleInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * V2 聚合渠道的角色上报。
 */
public class RoleUploader extends BasePresenter {

    public RoleUploader(Context context) {
        super(context);
    }

    public void upload(final String userName, final RoleInfo roleInfo, ActionCallBack callBack) {
        request(new ServerCall<Object>() {
            @Override
            public ResultWrapper<Object> call() throws Exception {
                // userName and roleInfo are final so the anonymous ServerCall can capture them.
                return ApiClient.uploadRole(new TypeToken<ResultWrapper<Object>>() {
                }.getType(), userName, roleInfo);
            }
        }, callBack);
    }
}
