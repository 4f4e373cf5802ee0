/*
 * Stand-in for the support library under an obfuscated name: ActivityCompat's permission
 * result callback.
 */
package com.yl.sewu.compat.obf;

/** Holder of the permission result callback. */
public final class PermissionCompat {

    private PermissionCompat() {
    }

    /** Same method as ActivityCompat.OnRequestPermissionsResultCallback. */
    public interface PermissionResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
