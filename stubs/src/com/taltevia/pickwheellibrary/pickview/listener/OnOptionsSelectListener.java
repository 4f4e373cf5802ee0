/*
 * Stand-in for the options picker library: the pick callback.
 */
package com.taltevia.pickwheellibrary.pickview.listener;

import android.view.View;

/** options1 is the picked index; this plain one-column picker always passes 0 for the others. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
