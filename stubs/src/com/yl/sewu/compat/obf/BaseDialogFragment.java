/*
 * Stand-in for the support library under an obfuscated name: the support DialogFragment.
 */
package com.yl.sewu.compat.obf;

/** android.support.v4.app.DialogFragment under this name. */
public class BaseDialogFragment extends android.support.v4.app.DialogFragment {
}
