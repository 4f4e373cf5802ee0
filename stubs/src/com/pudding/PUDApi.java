/*
 * Stand-in for the maker's helper library: its entry points (resource loader set-up, logging
 * set-up, emulator check, channel info).
 */
package com.pudding;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.pudding.log.Logger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Static set-up calls and device/channel queries. */
public final class PUDApi {

    private PUDApi() {
    }

    /**
     * Logs where the resource APK lives. Resources are looked up in the app's own resources
     * (see ReflectResource), so nothing is loaded from it.
     */
    public static void initResLoader(Context context, String apkPath, String loaderName, String md5,
                                     boolean debug, String cacheDir, String dexOutDir) {
        Logger.i("resource loader " + loaderName + ": " + apkPath + " (resources read from "
                + context.getPackageName() + ")");
    }

    /** Turns debug logging on or off. */
    public static void initLog(Application application, boolean debug, Object logConfig) {
        Logger.setDebug(debug);
    }

    /** True when the build properties are those of an emulator image. */
    public static boolean isSimulator(Context context) {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic")
                        && String.valueOf(Build.DEVICE).startsWith("generic"))
                || product.equals("sdk")
                || product.startsWith("sdk_")
                || product.equals("google_sdk")
                || hardware.equals("goldfish")
                || hardware.equals("ranchu");
    }

    /**
     * Channel values ylsdk_introduction, ylsdk_sourceid and ylsdk_other, from the first APK
     * entry named META-INF/yl_introduction_&lt;a&gt;_sourceid_&lt;b&gt;_other&lt;c&gt; (underscores
     * dropped from c), else from the meta-data introduction, sourceid and other. A value that
     * cannot be read is "0".
     */
    public static Map<String, String> getChannelInfo(Context context) {
        Map<String, String> param = new HashMap<String, String>();
        String entry = findChannelEntry(context.getApplicationInfo().sourceDir);
        if (entry != null) {
            int introStart = entry.indexOf("introduction_");
            int sourceStart = entry.indexOf("_sourceid_");
            int otherStart = entry.indexOf("_other");
            if (introStart >= 0 && sourceStart >= introStart + 13 && otherStart >= sourceStart + 10) {
                param.put("ylsdk_introduction", entry.substring(introStart + 13, sourceStart));
                param.put("ylsdk_sourceid", entry.substring(sourceStart + 10, otherStart));
                param.put("ylsdk_other", entry.substring(otherStart + 6).replaceAll("_", ""));
            }
        } else {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                if (meta != null) {
                    putMeta(param, meta, "introduction", "ylsdk_introduction");
                    putMeta(param, meta, "sourceid", "ylsdk_sourceid");
                    putMeta(param, meta, "other", "ylsdk_other");
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.w("getChannelInfo: " + e.getMessage());
            }
        }
        for (String key : new String[]{"ylsdk_introduction", "ylsdk_sourceid", "ylsdk_other"}) {
            if (!param.containsKey(key)) {
                param.put(key, "0");
            }
        }
        return param;
    }

    private static String findChannelEntry(String apkPath) {
        if (apkPath == null) {
            return null;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("META-INF/yl_")) {
                    return name;
                }
            }
        } catch (IOException e) {
            // not a readable APK: fall back to meta-data
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    private static void putMeta(Map<String, String> param, Bundle meta, String name, String key) {
        Object value = meta.get(name);
        if (value != null) {
            param.put(key, value.toString());
        }
    }
}
