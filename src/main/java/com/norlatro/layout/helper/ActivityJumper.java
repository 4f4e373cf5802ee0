package com.norlatro.layout.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 页面跳转。
 */
public class ActivityJumper {

    /**
     * Opens url in the browser; title, isPort, fromWhere and showCloseAll describe the page for an
     * in-SDK web page and are not needed there.
     */
    public static void jumpToWebView(Activity activity, String title, String url, boolean isPort, int fromWhere, boolean showCloseAll) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
