/*
 * Differs from its base ApiRequestTask only in the expected state it reports; context and callback
 * are passed through unchanged.
 */
package com.norlatro.layout.base;

import android.content.Context;

import com.norlatro.layout.callback.function.RequestCallBack;

/**
 * 其它聚合渠道的聚合登录，成功状态为 "0"。
 */
public class DeepLoginLegacyTask extends ApiRequestTask {

    public DeepLoginLegacyTask(Context context, RequestCallBack callBack) {
        super(context, callBack);
    }

    @Override
    public String getExpectedState() {
        return "0";
    }
}
