/*
 * Stand-in for the support library under an obfuscated name: ContextCompat's permission check.
 */
package com.yl.sewu.compat.obf;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

/** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    public static int checkPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission);
    }
}
