/*
 * Stand-in for the maker's helper library (device ids): gives the device an advertising-style
 * id (OAID) derived from ANDROID_ID.
 */
package com.pudding.phone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The id is a name-based UUID of ANDROID_ID; without one, a random UUID kept in the app's
 * preferences, so it stays the same across restarts.
 */
public class DeviceUtil {

    private static final String PREFS = "device_util";
    private static final String KEY_OAID = "oaid";
    private static Application sApplication;
    private static volatile String sOaid;

    private DeviceUtil() {
    }

    public static void register(Application application) {
        sApplication = application;
    }

    public static synchronized String getSynOAID(Activity activity) {
        if (sOaid != null) {
            return sOaid;
        }
        Context context = sApplication != null ? sApplication : activity.getApplicationContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            sOaid = UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString();
            return sOaid;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_OAID, null);
        if (saved == null) {
            saved = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_OAID, saved).apply();
        }
        sOaid = saved;
        return sOaid;
    }
}
