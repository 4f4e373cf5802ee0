/*
 * Passes WebChromeClient callbacks to optional interceptors set through setters; each is null
 * until set and again after removeAll. Progress and titles reach their interceptor after the
 * default handling. A file chooser or custom view interceptor, when set, replaces the default
 * handling. A title naming 404 or 500 goes to the error interceptor alone when one is set;
 * otherwise it goes to the title interceptor like any other.
 */
package com.norlatro.layout.widget.webview;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norlatro.layout.widget.webview.interceptor.CustomViewInterceptor;
import com.norlatro.layout.widget.webview.interceptor.ErrorInterceptor;
import com.norlatro.layout.widget.webview.interceptor.FileChooserInterceptor;
import com.norlatro.layout.widget.webview.interceptor.StatusInterceptor;
import com.norlatro.layout.widget.webview.interceptor.TitleInterceptor;

/**
 * A WebChromeClient whose jobs are plugged in: load progress, titles, error titles, file inputs
 * and full-screen views. A job with nothing plugged in keeps the WebView's default behaviour.
 */
public class YLWebChromeClient extends WebChromeClient {

    private ErrorInterceptor mErrorInterceptor;
    private StatusInterceptor mStatusInterceptor;
    private FileChooserInterceptor mFileChooserInterceptor;
    private CustomViewInterceptor mCustomViewInterceptor;
    private TitleInterceptor mTitleInterceptor;

    public void setErrorInterceptor(ErrorInterceptor interceptor) {
        mErrorInterceptor = interceptor;
    }

    public void setStatusInterceptor(StatusInterceptor interceptor) {
        mStatusInterceptor = interceptor;
    }

    public void setFileChooserInterceptor(FileChooserInterceptor interceptor) {
        mFileChooserInterceptor = interceptor;
    }

    public void setCustomViewInterceptor(CustomViewInterceptor interceptor) {
        mCustomViewInterceptor = interceptor;
    }

    public void setTitleInterceptor(TitleInterceptor interceptor) {
        mTitleInterceptor = interceptor;
    }

    /** Drops every plugged-in job, so nothing outlives the page that set it. */
    public void removeAll() {
        mErrorInterceptor = null;
        mStatusInterceptor = null;
        mFileChooserInterceptor = null;
        mCustomViewInterceptor = null;
        mTitleInterceptor = null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Default handling runs first, then the interceptor sees the same progress value, 0 to
        // 100.
        super.onProgressChanged(view, newProgress);
        if (mStatusInterceptor != null) {
            mStatusInterceptor.onProgressChanged(view, newProgress);
        }
    }

    /**
     * A server error page (a title naming 404 or 500) goes to the error job instead of the
     * title job.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A plain substring test anywhere in the title; for example, "Error 404" matches. The
        // error job gets the WebView's current URL, not the title.
        if (mErrorInterceptor != null && title != null && (title.contains("404") || title.contains("500"))) {
            mErrorInterceptor.onError(view, view.getUrl());
            return;
        }
        if (mTitleInterceptor != null) {
            mTitleInterceptor.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (mFileChooserInterceptor != null) {
            // Under the WebView contract, true means the chooser was taken on and filePathCallback
            // will be called. The interceptor then owns that callback.
            return mFileChooserInterceptor.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
        // The default shows no chooser and returns false.
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The show and hide calls go to whatever interceptor is set at each moment. If it is
        // removed in between, the hide goes to the default.
        if (mCustomViewInterceptor != null) {
            mCustomViewInterceptor.onShowCustomView(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (mCustomViewInterceptor != null) {
            mCustomViewInterceptor.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }
}
