package com.norlatro.layout.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Small URL helpers for the SDK's web pages.
 */
public class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The site part of a URL, scheme, host and any port ("https://a.example:8080"), used as the
     * Referer of later loads. "" when the URL is empty or has no host.
     */
    public static String getHostName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url.trim());
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return "";
        }
        String host = uri.getScheme() + "://" + uri.getHost();
        return uri.getPort() == -1 ? host : host + ":" + uri.getPort();
    }

    /** Whether the URL is meant for another app through Intent.parseUri (intent: and alipay links). */
    public static boolean isIntentUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("intent:") || lower.startsWith("alipays:") || lower.startsWith("alipay:");
    }
}
