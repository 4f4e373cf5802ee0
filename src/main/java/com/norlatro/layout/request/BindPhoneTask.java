/*
 * Sends a phone-binding request with the SMS code and user name through the request helper of
 * BasePresenter. It wraps the caller's callback so that a toast for the outcome is shown first,
 * and then the result code and data are forwarded unchanged.
 */
package com.norlatro.layout.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * Binds a phone to the account with the SMS code. The callback gets 1 when bound, 2 with the
 * message otherwise (also shown as a toast).
 */
public class BindPhoneTask extends BasePresenter {

    public BindPhoneTask(Context context) {
        super(context);
    }

    public void bindPhone(final String phone, final String code, final String userName, final ActionCallBack callBack) {
        request(new ServerCall<Object>() {
            @Override
            public ResultWrapper<Object> call() throws Exception {
                // The anonymous TypeToken subclass keeps the generic ResultWrapper<Object> type at
                // runtime, so the reply can be parsed into it.
                return ApiClient.bindPhone(new TypeToken<ResultWrapper<Object>>() {
                }.getType(), phone, code, userName);
            }
        }, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // Only code 1 counts as bound; every other code falls through to the message
                // checks.
                if (resultCode == 1) {
                    ToastUtils.show("(MixSDK)手机号绑定成功");
                } else if (data instanceof String && !TextUtils.isEmpty((String) data)) {
                    // A non-empty String message from the server is shown in preference to the
                    // fixed failure text.
                    ToastUtils.show((String) data);
                } else {
                    ToastUtils.show("(MixSDK)手机号绑定失败，请稍后重试");
                }
                // The toast is shown even when no callback was given; a null callBack only skips
                // forwarding.
                if (callBack != null) {
                    callBack.onActionResult(resultCode, data);
                }
            }
        });
    }
}
