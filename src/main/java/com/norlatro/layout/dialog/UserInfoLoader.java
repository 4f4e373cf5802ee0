/*
 * Fetches the logged-in user's current profile from the server. load wraps ApiClient.getUserInfo
 * in a ServerCall and passes it to the inherited request method together with the caller's
 * ActionCallBack.
 */
package com.norlatro.layout.dialog;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * 拉取当前登录用户的最新信息（含实名状态）。
 */
public class UserInfoLoader extends BasePresenter {

    public UserInfoLoader(Context context) {
        super(context);
    }

    public void load(Object tag, ActionCallBack callBack) {
        request(new ServerCall<UserInfo>() {
            @Override
            public ResultWrapper<UserInfo> call() throws Exception {
                // The TypeToken subclass carries the generic type ResultWrapper<UserInfo> for
                // parsing.
                return ApiClient.getUserInfo(new TypeToken<ResultWrapper<UserInfo>>() {
                }.getType());
            }
        }, callBack);
    }
}
