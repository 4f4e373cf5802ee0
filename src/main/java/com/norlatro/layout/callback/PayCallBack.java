/*
 * Four no-argument outcomes; none carries order data back to the host.
 */
package com.norlatro.layout.callback;

/**
 * 支付结果回调。
 */
public interface PayCallBack {
    void onPaySuccess();

    void onPayFailed();

    void onPayCancel();

    void onPayChecking();
}
