package com.norlatro.layout.util;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebStorage;

/**
 * Web state tied to the signed-in account: clearing the previous account's cookies and web
 * storage, and the settings every SDK WebView uses.
 */
public class AccountUtils {

    private AccountUtils() {
    }

    /**
     * Removes all WebView cookies and web storage (local storage, databases) so the next account's
     * pages do not see the previous one's session. done, if non-null, runs once the cookies are
     * gone. Call on a thread with a Looper (normally the main thread).
     */
    @SuppressWarnings("deprecation")
    public static void clearAccountCache(Context context, final Runnable done) {
        // Runs done at most once, whichever path gets there first.
        final Runnable finish = new Runnable() {
            private boolean ran;

            @Override
            public void run() {
                if (!ran) {
                    ran = true;
                    if (done != null) {
                        done.run();
                    }
                }
            }
        };
        try {
            WebStorage.getInstance().deleteAllData();
            final CookieManager cookieManager = CookieManager.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean removed) {
                        cookieManager.flush();
                        finish.run();
                    }
                });
                return;
            }
            CookieSyncManager.createInstance(context.getApplicationContext());
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (RuntimeException e) {
            // No WebView provider on this device: there is nothing to clear.
        }
        finish.run();
    }

    /**
     * JavaScript and DOM storage on, default cache, mixed content allowed, text zoom 100 %.
     */
    public static void initWebSettings(WebSettings settings) {
        if (settings == null) {
            return;
        }
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setTextZoom(100);
    }
}
