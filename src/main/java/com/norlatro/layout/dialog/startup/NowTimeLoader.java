/*
 * Fetches the server's current time as a NowTimeInfo through one ServerCall, which is passed with
 * the caller's callback to the inherited request(). It is built from an Activity and does no
 * handling of its own.
 */
package com.norlatro.layout.dialog.startup;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.NowTimeInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * 获取服务器时间（NowTimeInfo）。
 */
public class NowTimeLoader extends BasePresenter {

    public NowTimeLoader(Activity activity) {
        super(activity);
    }

    public void load(ActionCallBack callBack) {
        // The TypeToken lets Gson parse the data field straight into NowTimeInfo.
        request(new ServerCall<NowTimeInfo>() {
            @Override
            public ResultWrapper<NowTimeInfo> call() throws Exception {
                return ApiClient.getNowTime(new TypeToken<ResultWrapper<NowTimeInfo>>() {
                }.getType());
            }
        }, callBack);
    }
}
