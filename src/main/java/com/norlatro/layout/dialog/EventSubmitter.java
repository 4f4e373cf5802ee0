/*
 * Reports an area event with its area id and area index through the inherited request helper. The
 * reply is parsed as ResultWrapper<Object> and goes to the callback.
 */
package com.norlatro.layout.dialog;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * 游戏事件上报（区服事件）。
 */
public class EventSubmitter extends BasePresenter {

    public EventSubmitter(Context context) {
        super(context);
    }

    /**
     * Here the callback is the last parameter, unlike in AdvertLoader or RoleSubmitter, where it
     * comes first.
     */
    public void submit(final String areaid, final String areaidIndex, ActionCallBack callBack) {
        request(new ServerCall<Object>() {
            @Override
            public ResultWrapper<Object> call() throws Exception {
                return ApiClient.submitEvent(new TypeToken<ResultWrapper<Object>>() {
                }.getType(), areaid, areaidIndex);
            }
        }, callBack);
    }
}
