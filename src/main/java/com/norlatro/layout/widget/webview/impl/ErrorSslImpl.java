package com.norlatro.layout.widget.webview.impl;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.pudding.log.Logger;
import com.norlatro.layout.widget.webview.interceptor.SslErrorInterceptor;

/**
 * Refuses pages whose certificate is not trusted: the load is cancelled, never continued.
 */
public class ErrorSslImpl implements SslErrorInterceptor {

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Logger.i("证书校验失败，已取消加载：" + (error == null ? "" : error.getUrl()));
        handler.cancel();
    }
}
