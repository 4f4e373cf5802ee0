package com.norlatro.layout.widget.webview.interceptor;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * Decides what happens when a page's certificate is not trusted.
 */
public interface SslErrorInterceptor {

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
