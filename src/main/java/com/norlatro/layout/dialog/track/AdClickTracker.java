/*
 * Reports one advert click for the given position string through a single ServerCall. The reply is
 * parsed as a plain Object with no typed payload and goes to the caller's callback unchanged.
 */
package com.norlatro.layout.dialog.track;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * 广告点击上报；position 为广告位（"7" 为支付页横幅）。
 */
public class AdClickTracker extends BasePresenter {

    public AdClickTracker(Context context) {
        super(context);
    }

    /**
     * position is sent as given, with no check that it names a known slot.
     */
    public void reportClick(ActionCallBack callBack, final String position) {
        request(new ServerCall<Object>() {
            @Override
            public ResultWrapper<Object> call() throws Exception {
                return ApiClient.reportAdvertClick(new TypeToken<ResultWrapper<Object>>() {
                }.getType(), position);
            }
        }, callBack);
    }
}
