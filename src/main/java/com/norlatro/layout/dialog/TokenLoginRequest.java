/*
 * Logs in with an access token and account saved from an earlier login instead of a password. It
 * overrides requestUserInfo so the login request becomes ApiClient.loginByToken, sent with this
 * object's token and account plus the inherited captchaToken and scene.
 */
package com.norlatro.layout.dialog;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.net.ApiClient;

import java.io.IOException;

/**
 * 已保存账号的 token 登录。
 */
public class TokenLoginRequest extends LoginPresenter {
    private final String accessToken;
    private final String account;

    public TokenLoginRequest(Context context, String accessToken, String account) {
        super(context);
        this.accessToken = accessToken;
        this.account = account;
    }

    @Override
    public ResultWrapper<UserInfo> requestUserInfo() throws IOException {
        // The anonymous TypeToken subclass keeps the full generic type ResultWrapper<UserInfo>, so
        // the response can be parsed into UserInfo.
        return ApiClient.loginByToken(new TypeToken<ResultWrapper<UserInfo>>() {
        }.getType(), accessToken, account, captchaToken, scene);
    }
}
