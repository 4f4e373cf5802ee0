package com.norlatro.layout.util.notch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Display;

/**
 * Notch check through the cutout of the display the activity is shown on (API 29+).
 */
public class DisplayNotchHelper {

    private DisplayNotchHelper() {
    }

    /**
     * True when the activity's display reports a cutout; false before API 29 or for a context
     * without an activity.
     */
    public static boolean hasNotch(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        Activity activity = InsetsNotchHelper.findActivity(context);
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        return display != null && display.getCutout() != null;
    }
}
