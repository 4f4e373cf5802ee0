package com.norlatro.layout.widget.webview.interceptor;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Lets the player pick files for a page's file input. Returns true when it will answer the
 * callback.
 */
public interface FileChooserInterceptor {

    boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                              WebChromeClient.FileChooserParams fileChooserParams);
}
