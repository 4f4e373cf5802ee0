/*
 * Logs in with a game box token and an account. It sends these together with the captchaToken and
 * scene fields inherited from LoginPresenter, and the reply is parsed as ResultWrapper<UserInfo>.
 */
package com.norlatro.layout.dialog;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.net.ApiClient;

import java.io.IOException;

/**
 * 游戏盒子 token 登录。
 */
public class BoxLoginRequest extends LoginPresenter {
    private final String boxToken;
    private final String account;

    public BoxLoginRequest(Context context, String boxToken, String account) {
        super(context);
        this.boxToken = boxToken;
        this.account = account;
    }

    @Override
    public ResultWrapper<UserInfo> requestUserInfo() throws IOException {
        // The captcha token and scene are read when the call runs, not when the object is built.
        return ApiClient.loginByBoxToken(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), boxToken, account, captchaToken, scene);
    }
}
