/*
 * Stand-in for the WebView provider (the device's Chromium WebView, which a plain JVM does not
 * have) where the SDK reaches it: FileChooserParams.parseResult, a Robolectric shadow. It reads a
 * file chooser's result as the picked content's address, or null when nothing was picked.
 */
package com.norlatro.standin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebChromeClient.FileChooserParams.class)
public class ShadowFileChooserParams {

    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null || intent.getData() == null) {
            return null;
        }
        return new Uri[]{intent.getData()};
    }
}
