package com.norlatro.layout.dialog.password;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.UserInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.AccountCacheManager;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.dialog.PasswordLoginRequest;
import com.norlatro.layout.net.ApiClient;



/**
 * 修改当前用户的密码：以原密码或（已绑定手机时）短信验证码证明身份，密码按登录的方式加密后发送。
 * 成功回调 (1, 服务端数据)，并把本地保存的该账号密码换成新密码；失败回调 (2, 错误信息)。
 */
public class PasswordUpdater extends BasePresenter {

    public PasswordUpdater(Context context) {
        super(context);
    }

    /**
     * oldPassword or code may be empty; an empty one is not sent.
     */
    public void updatePassword(final String oldPassword, final String newPassword, final String code, final ActionCallBack callBack) {
        final UserInfo user = UserManager.getUserInfo();
        request(new ServerCall<Object>() {
            @Override
            public ResultWrapper<Object> call() throws Exception {
                return ApiClient.updatePassword(new TypeToken<ResultWrapper<Object>>() {
                }.getType(), TextUtils.isEmpty(oldPassword) ? null : PasswordLoginRequest.encrypt(oldPassword), PasswordLoginRequest.encrypt(newPassword),
                        TextUtils.isEmpty(code) ? null : code);
            }
        }, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                if (resultCode == 1 && user != null) {
                    updateSavedPassword(user.getAccount(), newPassword);
                }
                if (callBack != null) {
                    callBack.onActionResult(resultCode, data);
                }
            }
        });
    }

    /**
     * Cancels a pending change; its callback is not called.
     */
    public void release() {
        cancelRequest();
    }

    /**
     * A saved record that keeps the password (password login) gets the new one, so the login
     * window does not offer the old password again.
     */
    private void updateSavedPassword(String account, String newPassword) {
        AccountCacheManager cache = new AccountCacheManager(mContext);
        UserInfo saved = cache.findByAccount(account);
        if (saved != null && !TextUtils.isEmpty(saved.getPassword())) {
            saved.setPassword(newPassword);
            cache.updateUserInfo(saved);
        }
    }
}
