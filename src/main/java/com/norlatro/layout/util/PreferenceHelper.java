package com.norlatro.layout.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small SharedPreferences store for SDK flags (e.g. whether the activation report is still due).
 */
public class PreferenceHelper {

    private static final String PREFS_NAME = "mixsdk_preference_helper";
    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The store of the context's application; every call reads the same preferences file.
     */
    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public boolean loadBooleanKey(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void saveBooleanKey(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
