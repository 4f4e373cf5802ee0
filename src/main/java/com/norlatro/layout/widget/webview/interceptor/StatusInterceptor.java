package com.norlatro.layout.widget.webview.interceptor;

import android.webkit.WebView;

/**
 * Follows a page load from its start, through its progress, to its end.
 */
public interface StatusInterceptor {

    void onPageStarted(WebView view, String url);

    void onProgressChanged(WebView view, int progress);

    void onPageFinished(WebView view, String url);
}
