/*
 * Builds the tab's views from a layout loaded by name through ReflectResource, fills them from the
 * FloatItemInfo given at construction, and keeps that item to hand back on a tap. The selected
 * look is not set here: callers switch it with the two reSet methods, which share applyStyle.
 */
package com.norlatro.layout.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pudding.imageloader.ImageLoader;
import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.FloatItemInfo;

/**
 * One tab of the float menu: the module's icon and name, with a red dot. A tap hands the module
 * to the MainMenuItemClickListener.
 */
public class MainMenuItemView extends LinearLayout {

    /**
     * Told which menu item was tapped.
     */
    public interface MainMenuItemClickListener {
        void onItemClick(FloatItemInfo floatItemInfo);
    }

    private final FloatItemInfo mFloatItemInfo;
    private final ImageView mIvIcon;
    private final ImageView mIvRedView;
    private final TextView mTvName;
    private MainMenuItemClickListener mListener;

    public MainMenuItemView(Context context, FloatItemInfo floatItemInfo) {
        super(context);
        mFloatItemInfo = floatItemInfo;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        ReflectResource res = ReflectResource.getInstance(context);
        res.getLayoutView("mixsdk_view_float_menu_item", this, true);
        // The widgets are looked up by name inside this view, so the layout must be loaded into it
        // first.
        mIvIcon = res.getWidgetView(this, "mixsdk_float_menu_item_icon");
        mIvRedView = res.getWidgetView(this, "mixsdk_float_menu_item_red");
        mTvName = res.getWidgetView(this, "mixsdk_float_menu_item_name");

        mTvName.setText(floatItemInfo.getModuleName());
        // The dot shows only when the dot tag is exactly "1"; null or any other value hides it.
        mIvRedView.setVisibility("1".equals(floatItemInfo.getDotTag()) ? View.VISIBLE : View.GONE);
        String iconUrl = floatItemInfo.getIconUrl();
        // Only URLs beginning with "http" (which includes "https") go through ImageLoader, with
        // the default icon passed along; null or other values show the default icon at once.
        if (iconUrl != null && iconUrl.startsWith("http")) {
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(null, iconUrl, mIvIcon, true,
                    res.getDrawable("mixsdk_ic_default"), 0);
        } else {
            mIvIcon.setImageDrawable(res.getDrawable("mixsdk_ic_default"));
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing.
                if (mListener != null) {
                    mListener.onItemClick(mFloatItemInfo);
                }
            }
        });
    }

    public void setMainMenuItemClickListener(MainMenuItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The module's red dot.
     */
    public ImageView getIvRedView() {
        return mIvRedView;
    }

    /**
     * Selected style: highlighted background and text.
     */
    public void reSetItemMenuStyleToTrue() {
        applyStyle(true);
    }

    /**
     * Normal style.
     */
    public void reSetItemMenuStyle() {
        applyStyle(false);
    }

    private void applyStyle(boolean selected) {
        ReflectResource res = ReflectResource.getInstance(getContext());
        // The unselected style removes the background entirely rather than setting a normal
        // drawable.
        setSelected(selected);
        if (selected) {
            setBackground(res.getDrawable("mixsdk_shape_float_menu_item_selected"));
            mTvName.setTextColor(res.getColor("mixsdk_float_menu_text_selected"));
        } else {
            setBackground(null);
            mTvName.setTextColor(res.getColor("mixsdk_float_menu_text_normal"));
        }
    }
}
