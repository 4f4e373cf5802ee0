/*
 * Stand-in for the options picker library: hands over the caller's own picker layout.
 */
package com.taltevia.pickwheellibrary.pickview.listener;

import android.view.View;

/** Gets the view inflated from the layout given to setLayoutRes, to wire its buttons. */
public interface CustomListener {
    void customLayout(View v);
}
