/*
 * Drives an optional ProgressBar from the three load callbacks; a null bar turns every callback
 * into a no-op.
 */
package com.norlatro.layout.widget.webview.impl;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.norlatro.layout.widget.webview.interceptor.StatusInterceptor;

/**
 * Shows a progress bar while a page loads and hides it when the page is done.
 */
public class LoadingViewImpl implements StatusInterceptor {

    private final ProgressBar mProgressBar;

    public LoadingViewImpl(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        if (mProgressBar != null) {
            // Reset before showing so a bar left at 100 by the previous page does not appear full
            // when the new load starts.
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (mProgressBar == null) {
            return;
        }
        mProgressBar.setProgress(progress);
        // For example, 60 keeps the bar visible while 100 hides it, so the bar can disappear
        // before onPageFinished arrives.
        mProgressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }
}
