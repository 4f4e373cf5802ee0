package com.norlatro.layout.fragment.servicecenter;

import android.text.TextUtils;

/**
 * The online-service web page that roots the service tab when the server's service type is "1".
 * It is the FAQ web page (same arguments: title, url, from_where, is_show_close_btn) plus
 * loadUrl(boolean, String), which the tab calls each time it is shown again.
 */
public class ServiceWebFragment extends FaqServiceWebFragment {

    /** The address last asked for, shown or waiting for the page to be built. */
    private String currentUrl;

    /**
     * Loads url. With reload the page is loaded afresh even when url is already the page shown;
     * without it only a different address is loaded. An empty url is ignored. Before the page is
     * built, url is kept and loaded when it is.
     */
    public void loadUrl(boolean reload, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (reload || !url.equals(currentUrl)) {
            loadUrl(url);
        }
    }

    @Override
    public void loadUrl(String url) {
        currentUrl = url;
        super.loadUrl(url);
    }
}
