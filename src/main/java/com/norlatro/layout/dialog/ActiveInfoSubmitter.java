/*
 * Sends the install activation report through the inherited request helper with a null callback,
 * so nothing here learns the outcome. The TypeToken gives ApiClient the generic type
 * ResultWrapper<Object> to parse the reply into.
 */
package com.norlatro.layout.dialog;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.net.ApiClient;

/**
 * 安装激活上报，每次安装只报一次（由 MixSDK 控制）。
 */
public class ActiveInfoSubmitter extends BasePresenter {

    public ActiveInfoSubmitter(Activity activity) {
        super(activity);
    }

    public void submit() {
        request(new ServerCall<Object>() {
            @Override
            public ResultWrapper<Object> call() throws Exception {
                return ApiClient.submitActiveInfo(new TypeToken<ResultWrapper<Object>>() {
                }.getType());
            }
        }, null);
    }
}
