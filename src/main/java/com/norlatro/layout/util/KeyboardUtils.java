package com.norlatro.layout.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Device and input-method helpers: soft keyboard, device identifiers, platform checks.
 * Identifier lookups fall back to the same placeholders MixSDK.auth sets before they are read.
 */
public class KeyboardUtils {

    private static final String DEFAULT_IMEI = "default_imei";
    private static final String DEFAULT_PHONE_NUMBER = "00000000000";
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";
    private static final String DEFAULT_ANDROID_ID = "default_androidid";

    private KeyboardUtils() {
    }

    /**
     * Hides the soft keyboard attached to view's window.
     */
    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Same as hideKeyboard.
     */
    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    /**
     * Focuses view and shows the soft keyboard for it.
     */
    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * True when AsyncTask.executeOnExecutor is available (API 11+).
     */
    public static boolean supportsExecutor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * True when a running process of this device belongs to packageName. From API 21 on the
     * system lists only the caller's own processes, so this answers for the calling app.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (packageName.equals(info.processName)) {
                return true;
            }
            if (info.pkgList != null) {
                for (String pkg : info.pkgList) {
                    if (packageName.equals(pkg)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Device IMEI, or DEFAULT_IMEI without READ_PHONE_STATE or when the system does not give it
     * (always the case for ordinary apps from API 29).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return DEFAULT_IMEI;
            }
            String imei;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei();
            } else {
                imei = tm.getDeviceId();
            }
            return TextUtils.isEmpty(imei) ? DEFAULT_IMEI : imei;
        } catch (SecurityException e) {
            return DEFAULT_IMEI;
        }
    }

    /**
     * Line-1 phone number, or DEFAULT_PHONE_NUMBER without permission or when unknown.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return DEFAULT_PHONE_NUMBER;
            }
            String number = tm.getLine1Number();
            return TextUtils.isEmpty(number) ? DEFAULT_PHONE_NUMBER : number;
        } catch (SecurityException e) {
            return DEFAULT_PHONE_NUMBER;
        }
    }

    /**
     * Hardware address of the wlan0 interface as "aa:bb:cc:dd:ee:ff", or DEFAULT_MAC when the
     * interface is absent or hides its address.
     */
    public static String getMacAddress(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : interfaces) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    return DEFAULT_MAC;
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mac.length; i++) {
                    if (i > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format(Locale.US, "%02x", mac[i] & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // No readable interface list: fall through to the placeholder.
        }
        return DEFAULT_MAC;
    }

    /**
     * Settings.Secure.ANDROID_ID, or DEFAULT_ANDROID_ID when unset.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? DEFAULT_ANDROID_ID : id;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Language code of the context's current (first) locale, e.g. "zh" or "en".
     */
    public static String getLanguage(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }
}
