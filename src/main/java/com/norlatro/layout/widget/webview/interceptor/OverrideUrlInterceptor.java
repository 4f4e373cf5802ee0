package com.norlatro.layout.widget.webview.interceptor;

import android.webkit.WebView;

/**
 * Decides where a followed link goes. Returns true when it handled the link itself.
 */
public interface OverrideUrlInterceptor {

    boolean shouldOverrideUrlLoading(WebView view, String url);
}
