package com.norlatro.layout.util.notch;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

/**
 * Notch check through the device's configured cutout of its built-in display (API 28+).
 */
public class ConfigNotchHelper {

    private ConfigNotchHelper() {
    }

    /**
     * True when the platform's configuration describes a cutout for the main display; false before
     * API 28 or when the configuration has none.
     */
    public static boolean hasNotch(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || context == null) {
            return false;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        if (id == 0) {
            return false;
        }
        try {
            return !TextUtils.isEmpty(resources.getString(id).trim());
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
