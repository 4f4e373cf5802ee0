/*
 * Stand-in for the key-value store library (its native part does not load here): a store kept
 * in the app's files, through a SharedPreferences file named "mmkv".
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * Values are stored untyped, as strings (string sets as string sets), so a key may be read
 * back with any decode call. byte[] and Parcelable values are Base64 of their bytes / Parcel
 * marshalling. Every write is committed to disk before encode returns.
 */
public class MMKV {

    public static final int MULTI_PROCESS_MODE = 2;

    private static final String FILE_NAME = "mmkv";
    private static Context sContext;
    private static MMKV sDefault;

    private MMKV() {
    }

    /**
     * The store file of the context last given to initialize.
     */
    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    /**
     * The one store of the app, whatever the mode. cryptKey is not used: values are kept
     * unencrypted.
     */
    public static synchronized MMKV defaultMMKV(int mode, String cryptKey) {
        if (sContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (sDefault == null) {
            sDefault = new MMKV();
        }
        return sDefault;
    }

    private boolean put(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            return removeKey(key);
        }
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, double value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, byte[] value) {
        if (value == null) {
            return removeKey(key);
        }
        return put(key, Base64.encodeToString(value, Base64.NO_WRAP));
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            return removeKey(key);
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return put(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
        } finally {
            parcel.recycle();
        }
    }

    public boolean encode(String key, Set<String> value) {
        if (value == null) {
            return removeKey(key);
        }
        return prefs().edit().putStringSet(key, new HashSet<String>(value)).commit();
    }

    /** The stored string, or null when the key is absent or holds a string set. */
    private String raw(String key) {
        Object value = prefs().getAll().get(key);
        return value instanceof String ? (String) value : null;
    }

    public int decodeInt(String key, int defaultValue) {
        try {
            String s = raw(key);
            return s == null ? defaultValue : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long decodeLong(String key, long defaultValue) {
        try {
            String s = raw(key);
            return s == null ? defaultValue : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float decodeFloat(String key, float defaultValue) {
        try {
            String s = raw(key);
            return s == null ? defaultValue : Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public double decodeDouble(String key, double defaultValue) {
        try {
            String s = raw(key);
            return s == null ? defaultValue : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String s = raw(key);
        if ("true".equals(s)) {
            return true;
        }
        return "false".equals(s) ? false : defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        String s = raw(key);
        return s == null ? defaultValue : s;
    }

    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        Object value = prefs().getAll().get(key);
        if (value instanceof Set) {
            @SuppressWarnings("unchecked")
            Set<String> set = (Set<String>) value;
            return new HashSet<String>(set);
        }
        return defaultValue;
    }

    /** null when absent. */
    public byte[] decodeBytes(String key) {
        String s = raw(key);
        if (s == null) {
            return null;
        }
        try {
            return Base64.decode(s, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Rebuilt through the class's CREATOR; null when absent or unreadable. */
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        byte[] bytes = decodeBytes(key);
        if (bytes == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Field field = tClass.getField("CREATOR");
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) field.get(null);
            return tClass.cast(creator.createFromParcel(parcel));
        } catch (NoSuchFieldException | IllegalAccessException | RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }

    public void removeValueForKey(String key) {
        removeKey(key);
    }

    private boolean removeKey(String key) {
        return prefs().edit().remove(key).commit();
    }

    public void clearAll() {
        prefs().edit().clear().commit();
    }
}
