/*
 * Passes WebViewClient callbacks to optional interceptors set through setters; each is null until
 * set and again after removeAll. Page start and finish and both kinds of error reach their
 * interceptor after the default handling. Certificate errors and link routing instead replace the
 * default when an interceptor is set. Both error callbacks lead to the same
 * ErrorInterceptor.onError with the failing URL.
 */
package com.norlatro.layout.widget.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlatro.layout.widget.webview.interceptor.ErrorInterceptor;
import com.norlatro.layout.widget.webview.interceptor.OverrideUrlInterceptor;
import com.norlatro.layout.widget.webview.interceptor.SslErrorInterceptor;
import com.norlatro.layout.widget.webview.interceptor.StatusInterceptor;

/**
 * A WebViewClient whose jobs are plugged in: load status, main-page errors, certificate errors
 * and link routing. A job with nothing plugged in keeps the WebView's default behaviour.
 */
public class YLWebViewClient extends WebViewClient {

    private ErrorInterceptor mErrorInterceptor;
    private StatusInterceptor mStatusInterceptor;
    private SslErrorInterceptor mSslErrorInterceptor;
    private OverrideUrlInterceptor mOverrideUrlInterceptor;

    public void setErrorInterceptor(ErrorInterceptor interceptor) {
        mErrorInterceptor = interceptor;
    }

    public void setStatusInterceptor(StatusInterceptor interceptor) {
        mStatusInterceptor = interceptor;
    }

    /** Sets the certificate-error policy. */
    public void setSslErrorInterceptor(SslErrorInterceptor interceptor) {
        mSslErrorInterceptor = interceptor;
    }

    public void setOverrideUrlInterceptor(OverrideUrlInterceptor interceptor) {
        mOverrideUrlInterceptor = interceptor;
    }

    /** Drops every plugged-in job, so nothing outlives the page that set it. */
    public void removeAll() {
        mErrorInterceptor = null;
        mStatusInterceptor = null;
        mSslErrorInterceptor = null;
        mOverrideUrlInterceptor = null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Page start is reported after the default handling, with the URL only.
        super.onPageStarted(view, url, favicon);
        if (mStatusInterceptor != null) {
            mStatusInterceptor.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Page finish is reported after the default handling, in the same way.
        super.onPageFinished(view, url);
        if (mStatusInterceptor != null) {
            mStatusInterceptor.onPageFinished(view, url);
        }
    }

    /** Main-page load errors only: newer WebViews route main-frame errors here as well. */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Every call here reaches the error job, with failingUrl; there is no frame check in this
        // path.
        if (mErrorInterceptor != null) {
            mErrorInterceptor.onError(view, failingUrl);
        }
    }

    /** A main page answered with an HTTP error status (400 and up). */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Sub-resource responses and statuses below 400 are ignored. For example, a failed image
        // does not count, but a 404 main page does.
        if (mErrorInterceptor != null && request.isForMainFrame() && errorResponse.getStatusCode() >= 400) {
            mErrorInterceptor.onError(view, request.getUrl().toString());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The interceptor gets the handler and decides whether to proceed or cancel. Without one,
        // the default handling cancels the load.
        if (mSslErrorInterceptor != null) {
            mSslErrorInterceptor.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True stops the WebView from loading the URL; the default returns false, so the WebView
        // loads it itself.
        if (mOverrideUrlInterceptor != null) {
            return mOverrideUrlInterceptor.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
