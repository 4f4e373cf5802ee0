/*
 * Stand-in for the support library under an obfuscated name: the support Fragment.
 */
package com.yl.sewu.core.obf;

/** android.support.v4.app.Fragment under this name. */
public class BaseFragment extends android.support.v4.app.Fragment {
}
