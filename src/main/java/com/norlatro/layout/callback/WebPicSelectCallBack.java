package com.norlatro.layout.callback;

import android.net.Uri;

/**
 * Receives the pictures a web page asked the player to pick.
 */
public interface WebPicSelectCallBack {
    /**
     * @param uris the picked pictures, or null when the player cancelled
     */
    void onPicSelected(Uri[] uris);
}
