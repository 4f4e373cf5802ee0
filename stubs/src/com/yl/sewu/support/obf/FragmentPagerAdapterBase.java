/*
 * Stand-in for the support library under an obfuscated name: the support FragmentPagerAdapter.
 */
package com.yl.sewu.support.obf;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** android.support.v4.app.FragmentPagerAdapter under this name. */
public abstract class FragmentPagerAdapterBase extends FragmentPagerAdapter {

    public FragmentPagerAdapterBase(FragmentManager fm) {
        super(fm);
    }
}
