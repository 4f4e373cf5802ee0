/*
 * Stand-in for the support library under an obfuscated name: the support FragmentActivity.
 * It extends HostActivity, the same class under its other name, so the SDK's activities pass
 * the HostActivity casts made on them.
 */
package com.yl.sewu.core.obf;

import com.yl.sewu.compat.obf.HostActivity;

/** android.support.v4.app.FragmentActivity under this name. */
public class SdkBaseActivity extends HostActivity {
}
