/*
 * Stand-in for the maker's helper library (toast): the black toast style.
 */
package com.pudding.toast.style;

import android.content.Context;
import android.graphics.Color;

/** White text on a dark, rounded background. */
public class ToastBlackStyle {

    private final float mDensity;

    public ToastBlackStyle(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public int getBackgroundColor() {
        return 0xCC000000;
    }

    public int getTextColor() {
        return Color.WHITE;
    }

    public float getCornerRadius() {
        return 8 * mDensity;
    }

    public int getPadding() {
        return (int) (12 * mDensity);
    }
}
