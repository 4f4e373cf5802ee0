/*
 * Implemented by the host; neither success nor failure passes any data.
 */
package com.norlatro.layout.callback;

/**
 * SDK初始化结果回调。
 */
public interface AuthCallBack {
    void onAuthSuccess();

    void onAuthFailed();
}
