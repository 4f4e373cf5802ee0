/*
 * Loads one agreement text by type through the inherited request helper, and the given callback
 * goes with the call. The TypeToken carries the generic type ResultWrapper<AgreementInfo>, which a
 * plain class literal cannot express.
 */
package com.norlatro.layout.dialog;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.AgreementInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * 加载协议（1 用户协议，3 隐私政策）：成功回调 (1, AgreementInfo)，失败回调 (2, 错误信息)。
 */
public class AgreementLoader extends BasePresenter {

    public AgreementLoader(Context context) {
        super(context);
    }

    public void loadAgreement(ActionCallBack callBack, final int type) {
        request(new ServerCall<AgreementInfo>() {
            @Override
            public ResultWrapper<AgreementInfo> call() throws Exception {
                return ApiClient.getAgreement(new TypeToken<ResultWrapper<AgreementInfo>>() {
                }.getType(), type);
            }
        }, callBack);
    }
}
