/*
 * Stand-in for a helper of the obfuscated support library: turns on the swipe area of a page.
 */
package com.yl.sewu.support.obf;

import android.view.View;

/** Enables the given view so it takes touches; a missing view is ignored. */
public final class SwipeHelper {

    private SwipeHelper() {
    }

    public static void enable(View view) {
        if (view != null) {
            view.setEnabled(true);
        }
    }
}
