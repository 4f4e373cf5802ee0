/*
 * Stand-in for the maker's helper library (logging): writes to android.util.Log.
 */
package com.pudding.log;

import android.util.Log;

/** Static logging under one tag. Debug lines are written only while debug is on. */
public class Logger {

    private static final String TAG = "MixSDK";
    private static volatile boolean sDebug = true;

    private Logger() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
