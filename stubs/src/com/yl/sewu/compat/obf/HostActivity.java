/*
 * Stand-in for the support library under an obfuscated name: the support FragmentActivity.
 */
package com.yl.sewu.compat.obf;

/** android.support.v4.app.FragmentActivity under this name. */
public class HostActivity extends android.support.v4.app.FragmentActivity {
}
