/*
 * Stand-in for the options picker library: a plain options picker, a dialog holding a list.
 */
package com.taltevia.pickwheellibrary.pickview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevia.pickwheellibrary.pickview.listener.CustomListener;
import com.taltevia.pickwheellibrary.pickview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the options (their toString()) in a list, under the caller's layout or a title. Tapping
 * an option picks it: the select listener gets its index and the dialog closes. returnData
 * reports the current option (the last picked, at first the first one).
 */
public class OptionsPickerView {

    private final Context mContext;
    private final OnOptionsSelectListener mSelectListener;
    private final float mLineSpacing;
    private final int mTextColorOut;
    private final int mTextColorCenter;
    private final Dialog mDialog;
    private final LinearLayout mContainer;
    private final ListView mListView;
    private final List<Object> mItems = new ArrayList<Object>();
    private int mCurrent;

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener, int layoutRes,
                             CustomListener customListener, String title, float lineSpacing,
                             int dividerColor, int textColorOut, int textColorCenter) {
        mContext = context;
        mSelectListener = selectListener;
        mLineSpacing = lineSpacing;
        mTextColorOut = textColorOut;
        mTextColorCenter = textColorCenter;

        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setBackgroundColor(Color.WHITE);
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, mContainer, false);
            mContainer.addView(custom);
            if (customListener != null) {
                customListener.customLayout(custom);
            }
        } else if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int pad = dp(12);
            titleView.setPadding(pad, pad, pad, pad);
            mContainer.addView(titleView);
        }

        mListView = new ListView(context);
        mListView.setDivider(new ColorDrawable(dividerColor));
        mListView.setDividerHeight(1);
        mListView.setAdapter(new ArrayAdapter<Object>(context, android.R.layout.simple_list_item_1, mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextColor(position == mCurrent ? mTextColorCenter : mTextColorOut);
                row.setLineSpacing(0, mLineSpacing);
                return row;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrent = position;
                deliver(view);
                dismiss();
            }
        });
        mContainer.addView(mListView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mContainer);
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Replaces the options; the first one becomes current. */
    public void setPicker(List<?> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mCurrent = 0;
        ((ArrayAdapter<?>) mListView.getAdapter()).notifyDataSetChanged();
    }

    /** Reports the current option to the select listener; nothing when there are no options. */
    public void returnData() {
        deliver(null);
    }

    private void deliver(View v) {
        if (mSelectListener != null && mCurrent >= 0 && mCurrent < mItems.size()) {
            mSelectListener.onOptionsSelect(mCurrent, 0, 0, v);
        }
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /** The root of the dialog's content: the caller's layout (or title) above the list. */
    public ViewGroup getDialogContainerLayout() {
        return mContainer;
    }
}
