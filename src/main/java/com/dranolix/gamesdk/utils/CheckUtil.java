package com.dranolix.gamesdk.utils;

import android.content.Context;

import com.norlatro.layout.util.NetworkUtils;

/**
 * Checks made before a request is sent.
 */
public class CheckUtil {

    private CheckUtil() {
    }

    /**
     * True when the active network is connected; false for a null context or no network
     * (needs ACCESS_NETWORK_STATE).
     */
    public static boolean checkNetworkConnection(Context context) {
        return context != null && NetworkUtils.isNetworkConnected(context);
    }
}
