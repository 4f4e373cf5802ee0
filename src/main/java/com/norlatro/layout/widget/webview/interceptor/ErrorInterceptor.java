package com.norlatro.layout.widget.webview.interceptor;

import android.webkit.WebView;

/**
 * Told when the main page of a WebView failed to load.
 */
public interface ErrorInterceptor {

    void onError(WebView view, String failingUrl);
}
