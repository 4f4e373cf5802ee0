/*
 * Sends the customer-service-opened event with the caller's app id, user name, session id and
 * signature. The callback goes straight to the BasePresenter request helper, with no toast or
 * handling of its own.
 */
package com.norlatro.layout.request.servicecenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * Reports that the user opened the customer-service link. The callback gets 1 when recorded,
 * 2 with the message otherwise.
 */
public class ContactServiceTask extends BasePresenter {

    public ContactServiceTask(Context context) {
        super(context);
    }

    public void report(final String appId, final String userName, final String sessionId, final String sign,
                       ActionCallBack callBack) {
        request(new ServerCall<Object>() {
            @Override
            public ResultWrapper<Object> call() throws Exception {
                // The TypeToken subclass captures ResultWrapper<Object> at runtime so the reply is
                // parsed into that generic type.
                return ApiClient.reportContactService(new TypeToken<ResultWrapper<Object>>() {
                }.getType(), appId, userName, sessionId, sign);
            }
        }, callBack);
    }
}
