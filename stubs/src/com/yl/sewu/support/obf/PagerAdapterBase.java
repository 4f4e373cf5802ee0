/*
 * Stand-in for the support library under an obfuscated name: the support FragmentPagerAdapter
 * (its subclass overrides getItem(int), so it is the fragment adapter, not the plain
 * PagerAdapter).
 */
package com.yl.sewu.support.obf;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** android.support.v4.app.FragmentPagerAdapter under this name. */
public abstract class PagerAdapterBase extends FragmentPagerAdapter {

    public PagerAdapterBase(FragmentManager fm) {
        super(fm);
    }
}
