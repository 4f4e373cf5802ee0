/*
 * Stand-in for the options picker library: the builder of an options picker.
 */
package com.taltevia.pickwheellibrary.pickview.builder;

import android.content.Context;

import com.taltevia.pickwheellibrary.pickview.listener.CustomListener;
import com.taltevia.pickwheellibrary.pickview.listener.OnOptionsSelectListener;
import com.taltevia.pickwheellibrary.pickview.view.OptionsPickerView;

/** Collects the picker's settings; build() makes the picker. */
public class OptionsPickerBuilder {

    private final Context mContext;
    private final OnOptionsSelectListener mSelectListener;
    private int mLayoutRes;
    private CustomListener mCustomListener;
    private String mTitle;
    private float mLineSpacing = 1.0f;
    private int mDividerColor = 0xFFD5D5D5;
    private int mTextColorOut = 0xFFA8A8A8;
    private int mTextColorCenter = 0xFF2A2A2A;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mContext = context;
        mSelectListener = listener;
    }

    /** Uses the caller's layout above the list; 0 keeps the built-in title. */
    public OptionsPickerBuilder setLayoutRes(int layoutRes, CustomListener listener) {
        mLayoutRes = layoutRes;
        mCustomListener = listener;
        return this;
    }

    /** The picker is always shown in a dialog; the flag is accepted for the callers' sake. */
    public OptionsPickerBuilder isDialog(boolean isDialog) {
        return this;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        mTitle = title;
        return this;
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) {
        mLineSpacing = multiplier;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        mDividerColor = color;
        return this;
    }

    /** Text colour of the items not picked. */
    public OptionsPickerBuilder setTextColorOut(int color) {
        mTextColorOut = color;
        return this;
    }

    /** Text colour of the picked item. */
    public OptionsPickerBuilder setTextColorCenter(int color) {
        mTextColorCenter = color;
        return this;
    }

    /** A list does not wrap around; accepted for the callers' sake. */
    public OptionsPickerBuilder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(mContext, mSelectListener, mLayoutRes, mCustomListener, mTitle,
                mLineSpacing, mDividerColor, mTextColorOut, mTextColorCenter);
    }
}
