/*
 * Fetches the channel's common AES parameter string from the server at ApiClient.getServerUrl. On
 * success it stores the result in MMKV under "String_VIPARA_General_Super" before passing the
 * outcome on. The wrapper callback runs the storage step first, so a caller reading MMKV inside
 * its callback already sees the new value.
 */
package com.norlatro.layout.dialog.channel;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;
import com.norlatro.layout.util.MmkvHelper;

/**
 * 获取渠道通用 AES 参数，保存到 MMKV 的 "String_VIPARA_General_Super"。
 */
public class SuperAesLoader extends BasePresenter {

    public SuperAesLoader(Activity activity) {
        super(activity);
    }

    public void load(final ActionCallBack callBack) {
        request(new ServerCall<String>() {
            @Override
            public ResultWrapper<String> call() throws Exception {
                return ApiClient.getSuperAesData(new TypeToken<ResultWrapper<String>>() {
                }.getType(), ApiClient.getServerUrl(mContext));
            }
        }, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // Only a successful, non-null result is written; a failure leaves any earlier
                // stored value in place.
                if (resultCode == 1 && data != null) {
                    MmkvHelper.getInstance().put("String_VIPARA_General_Super", data);
                }
                // Called for every result without a null check, so callBack must not be null.
                callBack.onActionResult(resultCode, data);
            }
        });
    }
}
