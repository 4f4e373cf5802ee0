/*
 * Differs from its base ApiRequestTask only in the expected state it reports; context and callback
 * are passed through unchanged.
 */
package com.norlatro.layout.base;

import android.content.Context;

import com.norlatro.layout.callback.function.RequestCallBack;

/**
 * V2 聚合渠道（HXGameOS、QPSDK）的聚合登录，成功状态为 "0"。
 */
public class DeepLoginV2Task extends ApiRequestTask {

    public DeepLoginV2Task(Context context, RequestCallBack callBack) {
        super(context, callBack);
    }

    @Override
    public String getExpectedState() {
        return "0";
    }
}
