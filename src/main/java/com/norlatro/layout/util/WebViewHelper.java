package com.norlatro.layout.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

/**
 * Keeps a WebView's focused input above the soft keyboard. The SDK's pages run in full-screen
 * windows, which do not resize for the keyboard, so while the keyboard covers the lower part of
 * the window the WebView is shortened to the part still visible.
 */
public class WebViewHelper {

    private final WebView mWebView;
    private final Rect mVisible = new Rect();
    private int mOriginalHeight;
    private boolean mShortened;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            adjust();
        }
    };

    public WebViewHelper(WebView webView) {
        mWebView = webView;
    }

    public void addListener() {
        if (mWebView != null) {
            mWebView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        }
    }

    /** Stops following the keyboard and gives the WebView back its own height. */
    public void removeListener() {
        if (mWebView == null) {
            return;
        }
        mWebView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        restore();
    }

    private void adjust() {
        View root = mWebView.getRootView();
        root.getWindowVisibleDisplayFrame(mVisible);
        int rootHeight = root.getHeight();
        // The keyboard is taken to be up when more than a quarter of the window is covered.
        boolean keyboardUp = rootHeight > 0 && rootHeight - mVisible.bottom > rootHeight / 4;
        if (!keyboardUp) {
            restore();
            return;
        }
        int[] location = new int[2];
        mWebView.getLocationInWindow(location);
        int height = mVisible.bottom - location[1];
        ViewGroup.LayoutParams params = mWebView.getLayoutParams();
        if (params == null || height <= 0 || params.height == height) {
            return;
        }
        if (!mShortened) {
            mOriginalHeight = params.height;
            mShortened = true;
        }
        params.height = height;
        mWebView.requestLayout();
    }

    private void restore() {
        if (!mShortened) {
            return;
        }
        mShortened = false;
        ViewGroup.LayoutParams params = mWebView.getLayoutParams();
        if (params != null) {
            params.height = mOriginalHeight;
            mWebView.requestLayout();
        }
    }
}
