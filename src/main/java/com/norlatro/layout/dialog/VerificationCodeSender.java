package com.norlatro.layout.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.net.ApiClient;

/**
 * Asks the server to send an SMS verification code. bindFlag true means the code is for binding
 * the phone to the account (or for a check against the phone already bound).
 * The callback gets 1 when the code was sent, 2 with the message otherwise (also shown as a toast).
 */
public class VerificationCodeSender extends BasePresenter {

    public VerificationCodeSender(Context context) {
        super(context);
    }

    /**
     * Sends a code for the logged-in user.
     */
    public void sendCode(String phone, boolean bindFlag, ActionCallBack callBack) {
        UserInfo user = UserManager.getUserInfo();
        sendCode(phone, user != null ? user.getUserName() : null, bindFlag, callBack);
    }

    public void sendCode(final String phone, final String userName, final boolean bindFlag, final ActionCallBack callBack) {
        request(new ServerCall<Object>() {
            @Override
            public ResultWrapper<Object> call() throws Exception {
                return ApiClient.sendVerificationCode(new TypeToken<ResultWrapper<Object>>() {
                }.getType(), phone, userName, bindFlag);
            }
        }, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (resultCode == 1) {
                    ToastUtils.show("(MixSDK)验证码已发送");
                } else if (data instanceof String && !TextUtils.isEmpty((String) data)) {
                    ToastUtils.show((String) data);
                } else {
                    ToastUtils.show("(MixSDK)验证码发送失败，请稍后重试");
                }
                if (callBack != null) {
                    callBack.onActionResult(resultCode, data);
                }
            }
        });
    }

    /**
     * Cancels a pending send; its callback is not called.
     */
    public void release() {
        cancelRequest();
    }
}
