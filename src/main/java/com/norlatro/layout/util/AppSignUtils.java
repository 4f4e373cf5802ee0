package com.norlatro.layout.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用签名工具。
 */
public class AppSignUtils {

    /**
     * MD5 of the package's first signing certificate, or "" when it has none.
     */
    public static String getSignature(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        if (info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        return Md5Utils.MD5(info.signatures[0].toCharsString());
    }
}
