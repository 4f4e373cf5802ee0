/*
 * Wraps one private SharedPreferences file, "mixsdk_local", whose entries are named by the KEY_
 * constants below. Each save commits before it returns. Loads fall back in two ways: a missing
 * string comes back as "", and a missing boolean or int comes back as the caller's default.
 */
package com.norlatro.layout.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地存储（SharedPreferences），可跨线程读写。
 */
public class LocalStorage {
    public static final String KEY_OTHER = "OTHER";
    public static final String KEY_PERMISSION_ASKED = "PERMISSION_ASKED";
    public static final String KEY_PERSONAL_INFO_AGREED = "PERSONAL_INFO_AGREED";
    /**
     * 资源包状态：0 未开始，1 进行中，2 成功，3 失败。
     */
    public static final String KEY_RES_STATUS = "RES_STATUS";
    public static final String KEY_AUTO_LOGIN = "AUTO_LOGIN";
    public static final String KEY_LAST_ACCOUNT = "LAST_ACCOUNT";
    public static final String KEY_HAS_LOGIN = "HAS_LOGIN";
    /**
     * 福利页选中的角色（JSON）。
     */
    public static final String KEY_SELECTED_ROLE = "SELECTED_ROLE";

    private final SharedPreferences preferences;

    private LocalStorage(Context context) {
        // The application context is used so that the store never holds on to an activity, and
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getApplicationContext().getSharedPreferences("mixsdk_local", Context.MODE_PRIVATE);
    }

    /**
     * The store of the context's application; every call reads the same preferences file.
     */
    public static LocalStorage getInstance(Context context) {
        // A new wrapper is built on each call. Android caches SharedPreferences by file name, so
        // all of these wrappers see the same data.
        return new LocalStorage(context);
    }

    public String loadKey(String key) {
        // A missing key yields "" and not null, so callers can test the result with isEmpty alone.
        return preferences.getString(key, "");
    }

    public void saveKey(String key, String value) {
        // commit() writes synchronously on the calling thread, so a load that follows sees the new
        // value.
        preferences.edit().putString(key, value).commit();
    }

    public boolean loadBooleanKey(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void saveBooleanKey(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public int loadIntKey(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void saveIntKey(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }
}
