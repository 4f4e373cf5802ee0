package com.taltevia.photoalbum_camera.util;

import android.util.Log;

/**
 * Writes the picker's log lines to android.util.Log, tagged with the caller's simple class name.
 */
public class LogUtil {

    public static void i(Class<?> cls, String msg) {
        Log.i(cls.getSimpleName(), String.valueOf(msg));
    }

    public static void e(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), String.valueOf(msg));
    }
}
