package com.norlatro.layout.widget.webview.interceptor;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * Shows and hides the full-screen view a page asks for (for example a video).
 */
public interface CustomViewInterceptor {

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();
}
