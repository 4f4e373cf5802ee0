package com.norlatro.hotupdata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The hot-update module's key-value store (patch path, patch status, patch version).
 */
public class FixSharedPreferences {

    private static final String PREFS_NAME = "mixsdk_hotupdate";
    private static volatile FixSharedPreferences instance;

    private final SharedPreferences prefs;

    private FixSharedPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static FixSharedPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (FixSharedPreferences.class) {
                if (instance == null) {
                    instance = new FixSharedPreferences(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stored value of key, or "" when none is stored.
     */
    public String loadKey(String key) {
        return prefs.getString(key, "");
    }
}
