package com.norlatro.layout.widget.webview.interceptor;

import android.webkit.WebView;

/**
 * Told the title of each page that loads.
 */
public interface TitleInterceptor {

    void onReceivedTitle(WebView view, String title);
}
