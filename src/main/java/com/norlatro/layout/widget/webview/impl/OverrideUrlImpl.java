package com.norlatro.layout.widget.webview.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pudding.log.Logger;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.util.UrlUtils;
import com.norlatro.layout.widget.webview.interceptor.OverrideUrlInterceptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes followed links. Web links stay in the WebView and carry the page's Referer; APK
 * downloads, intent: links and every other scheme (tel:, mailto:, app links) go to the
 * system with ACTION_VIEW. Local pages (file:, about:, data:, javascript:) load as usual.
 */
public class OverrideUrlImpl implements OverrideUrlInterceptor {

    private final Activity mActivity;
    private String mReferer;

    public OverrideUrlImpl(Activity activity, String referer) {
        mActivity = activity;
        mReferer = referer;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            if (lower.endsWith(".apk")) {
                return openOutside(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            if (TextUtils.isEmpty(mReferer)) {
                mReferer = UrlUtils.getHostName(url);
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", mReferer);
            view.loadUrl(url, headers);
            return true;
        }
        if (lower.startsWith("file:") || lower.startsWith("about:") || lower.startsWith("data:")
                || lower.startsWith("javascript:")) {
            return false;
        }
        if (UrlUtils.isIntentUrl(url)) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                return openOutside(intent);
            } catch (Exception e) {
                Logger.i("无法解析的链接：" + url);
                return true;
            }
        }
        return openOutside(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Always true: the WebView never tries to show the link itself. */
    private boolean openOutside(Intent intent) {
        if (mActivity == null) {
            return true;
        }
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("(MixSDK)没有可以打开该链接的应用");
        }
        return true;
    }
}
