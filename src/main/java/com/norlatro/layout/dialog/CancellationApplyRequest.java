/*
 * Applies for deletion of the account through the inherited request helper.
 * ApiClient.applyCancellation takes only the reply type here; no user name or token is passed from
 * this class.
 */
package com.norlatro.layout.dialog;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

/**
 * 提交当前账号的注销申请：成功回调 (1, 服务端数据)，失败回调 (2, 错误信息)。申请可由 CancelDeletionRequest 撤销。
 */
public class CancellationApplyRequest extends BasePresenter {

    public CancellationApplyRequest(Context context) {
        super(context);
    }

    public void apply(ActionCallBack callBack) {
        request(new ServerCall<Object>() {
            @Override
            public ResultWrapper<Object> call() throws Exception {
                return ApiClient.applyCancellation(new TypeToken<ResultWrapper<Object>>() {
                }.getType());
            }
        }, callBack);
    }
}
