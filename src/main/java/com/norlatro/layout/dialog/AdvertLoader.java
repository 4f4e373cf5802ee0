/*
 * Fetches the advert for one position type through the inherited request helper, passing the given
 * callback along with the call. The TypeToken tells ApiClient to parse the reply as
 * ResultWrapper<AdvertInfo>.
 */
package com.norlatro.layout.dialog;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * 按位置类型加载广告（3 为登录框）。
 */
public class AdvertLoader extends BasePresenter {

    public AdvertLoader(Context context) {
        super(context);
    }

    /**
     * type is final so that the anonymous ServerCall can read it whenever the call runs.
     */
    public void loadAdvert(ActionCallBack callBack, final int type) {
        request(new ServerCall<AdvertInfo>() {
            @Override
            public ResultWrapper<AdvertInfo> call() throws Exception {
                return ApiClient.getAdvert(new TypeToken<ResultWrapper<AdvertInfo>>() {
                }.getType(), type);
            }
        }, callBack);
    }
}
