/*
 * Shows a list whose rows each hold up to three selectable benefit pictures, one row per
 * CustomTitleItemBean array. When a row is first created, its layout is chosen from
 * GlobalConfig.screenType, and the row is reused through an ItemViewHolder stored in its tag. For
 * each filled slot, bindBenefitItem sets the selected or unselected marker from the bean and loads
 * the title picture through the adapter's ImageLoader. Tapping a slot reports its row and slot
 * index to the SelectCallback given through setSelectCallback. The adapter only reads the beans'
 * selection state and never changes it.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pudding.imageloader.ImageLoader;
import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.welfare.CustomTitleItemBean;
import com.norlatro.layout.constant.GlobalConfig;

import java.util.ArrayList;

public class CustomTitleAdapter extends BaseAdapter {

    /**
     * Each array is one row, and its slots are filled from index 0 upward. Any row whose item[0]
     * is set also has indexes 1 and 2 read, so those arrays need at least three elements.
     */
    ArrayList<CustomTitleItemBean[]> items;

    public void setSelectCallback(SelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    /**
     * Must be set before a slot is tapped, because the click handlers call it with no null check.
     */
    private SelectCallback selectCallback;
    private Context mContext;
    private ImageLoader mImageLoader;

    /**
     * Either branch sets a marker drawable, so a recycled slot never keeps the previous item's
     * selection state.
     */
    private void bindBenefitItem(CustomTitleItemBean itemBean, ImageView itemImage, ImageView itemSelect) {
        if(itemBean.isSelect()){
            itemSelect.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_cxb_benefits_select"));
        }else{
            itemSelect.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_cxb_benefits_unselect"));
        }
        mImageLoader.loadImage(itemBean.getTitlePicture(), itemImage, true);
    }

    public CustomTitleAdapter(ArrayList<CustomTitleItemBean[]> items, Context mContext) {
        this.items = items;
        this.mContext = mContext;
        // Obtained once here and used by every bindBenefitItem call for loading pictures.
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        // The layout is picked only on creation, so a recycled row keeps its landscape or portrait
        // layout even if screenType has changed since.
        if (convertView == null) {
            viewHolder = new ItemViewHolder();
            View rootView;
            if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
                rootView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_benefits_apply_land");
            } else {
                rootView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_item_benefits_apply");
            }

            viewHolder.itemLayout1 = ReflectResource.getInstance(mContext).getWidgetView(rootView, "mixsdk_benefits_apply_item_layout_1");
            viewHolder.itemImage1 = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(rootView,"mixsdk_benefits_apply_item_img_1");
            viewHolder.itemSelect1 = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "mixsdk_benefits_apply_item_select_1");
            viewHolder.itemLayout2 = ReflectResource.getInstance(mContext).getWidgetView(rootView, "mixsdk_benefits_apply_item_layout_2");
            viewHolder.itemImage2 = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(rootView,"mixsdk_benefits_apply_item_img_2");
            viewHolder.itemSelect2 = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "mixsdk_benefits_apply_item_select_2");
            viewHolder.itemLayout3 = ReflectResource.getInstance(mContext).getWidgetView(rootView, "mixsdk_benefits_apply_item_layout_3");
            viewHolder.itemImage3 = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(rootView,"mixsdk_benefits_apply_item_img_3");
            viewHolder.itemSelect3 = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "mixsdk_benefits_apply_item_select_3");

            rootView.setTag(viewHolder);
            convertView = rootView;
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        // Three cases follow from how many leading slots are filled: [a, null, null] shows one
        // slot, [a, b, null] shows two, and [a, b, c] shows three. Unused slots are set GONE. A
        // row whose array fits none of these patterns, such as one with item[0] null, enters no
        // branch and is not rebound.
        CustomTitleItemBean[] item = items.get(position);

        if ((item[0] != null) && (item[1] == null) && (item[2] == null)) {
            viewHolder.itemLayout1.setVisibility(View.VISIBLE);
            viewHolder.itemLayout2.setVisibility(View.GONE);
            viewHolder.itemLayout3.setVisibility(View.GONE);
            // Each listener captures position and a fixed slot, so tapping the second picture in
            // row 4 calls onSelect(4, 1).
            viewHolder.itemLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(position, 0);
                }
            });

            // These are cleared so that a recycled row which earlier showed two or three slots
            // does not keep their old listeners while they are hidden.
            viewHolder.itemLayout2.setOnClickListener(null);
            viewHolder.itemLayout3.setOnClickListener(null);

            bindBenefitItem(item[0], viewHolder.itemImage1, viewHolder.itemSelect1);
        } else if ((item[0] != null) && (item[1] != null) && (item[2] == null)) {
            viewHolder.itemLayout1.setVisibility(View.VISIBLE);
            viewHolder.itemLayout2.setVisibility(View.VISIBLE);
            viewHolder.itemLayout3.setVisibility(View.GONE);

            viewHolder.itemLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(position, 0);
                }
            });

            viewHolder.itemLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(position, 1);
                }
            });

            // The third slot is hidden here, so its listener from any earlier three-slot binding
            // is dropped.
            viewHolder.itemLayout3.setOnClickListener(null);

            bindBenefitItem(item[0], viewHolder.itemImage1, viewHolder.itemSelect1);
            bindBenefitItem(item[1], viewHolder.itemImage2, viewHolder.itemSelect2);
        } else if ((item[0] != null) && (item[1] != null) && (item[2] != null)) {

            viewHolder.itemLayout1.setVisibility(View.VISIBLE);
            viewHolder.itemLayout2.setVisibility(View.VISIBLE);
            viewHolder.itemLayout3.setVisibility(View.VISIBLE);

            viewHolder.itemLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(position, 0);
                }
            });

            viewHolder.itemLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(position, 1);
                }
            });

            viewHolder.itemLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectCallback.onSelect(position, 2);
                }
            });

            // Each slot binds its own bean to its own image and marker, which keeps the index in
            // the array aligned with the slot number passed to onSelect.
            bindBenefitItem(item[0], viewHolder.itemImage1, viewHolder.itemSelect1);
            bindBenefitItem(item[1], viewHolder.itemImage2, viewHolder.itemSelect2);
            bindBenefitItem(item[2], viewHolder.itemImage3, viewHolder.itemSelect3);

        }

        return convertView;
    }

    /**
     * Holds the three slot containers together with each slot's picture and selection marker,
     * looked up once per row by resource name.
     */
    class ItemViewHolder {
        View itemLayout1;
        ImageView itemImage1;
        ImageView itemSelect1;

        View itemLayout2;
        ImageView itemImage2;
        ImageView itemSelect2;

        View itemLayout3;
        ImageView itemImage3;
        ImageView itemSelect3;
    }

    /**
     * Here index is the row position in the adapter, and item is the slot 0, 1 or 2 within that
     * row.
     */
    public interface SelectCallback{
        void onSelect(int index, int item);
    }
}
