package com.norlatro.layout.widget.webview.impl;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlatro.layout.widget.webview.interceptor.TitleInterceptor;

/**
 * Writes each page's title into a TextView. An empty title, or the bare URL a WebView reports for
 * a page without a title, leaves the text as it is.
 */
public class TitleImpl implements TitleInterceptor {

    private final TextView mTitleView;

    public TitleImpl(TextView titleView) {
        mTitleView = titleView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mTitleView == null || TextUtils.isEmpty(title) || title.equals(view.getUrl())) {
            return;
        }
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
    }
}
