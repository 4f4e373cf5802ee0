package com.norlatro.layout.widget.webview.impl;

import android.content.Context;
import android.webkit.WebView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.widget.webview.interceptor.ErrorInterceptor;

/**
 * Replaces a page that failed to load with the bundled error page, and keeps the failing URL so
 * the error page's retry (obj.reloadURL()) can load it again.
 */
public class ErrorPageImpl implements ErrorInterceptor {

    private static final String ERROR_PAGE = "NorlaTroWebError.html";

    private final String mErrorPageUrl;
    private String mReloadURL;

    public ErrorPageImpl(Context context) {
        mErrorPageUrl = ReflectResource.getInstance(context).getAssetsFilePath(ERROR_PAGE);
    }

    @Override
    public void onError(WebView view, String failingUrl) {
        // A failure of the error page itself is not answered with the error page again.
        if (mErrorPageUrl.equals(failingUrl)) {
            return;
        }
        mReloadURL = failingUrl;
        view.loadUrl(mErrorPageUrl);
    }

    /** The URL that failed last, or null before any failure. */
    public String getReloadURL() {
        return mReloadURL;
    }
}
