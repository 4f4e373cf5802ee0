/*
 * Grid adapter for pay types. A cell's views are found once and cached in a holder; each bind sets
 * the name, loads the icon through the shared ImageLoader, and picks the background drawable and
 * text colour from the selected flag.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.imageloader.ImageLoader;
import com.pudding.imageloader.ImageRequestListener;
import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.PayInfo;

import java.util.List;

/**
 * Pay-type grid on the checkout screen: each cell shows a PayInfo's icon and name, and the one
 * whose isSelect is "1" is highlighted. The list is read live, so callers change the flags and
 * call notifyDataSetChanged.
 */
public class PayTypeAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Typed as List<?>, so getView casts each item to PayInfo; an element of another type throws
     * ClassCastException.
     */
    private final List<?> mPayList;

    public PayTypeAdapter(Context context, List<?> payList) {
        mContext = context;
        mPayList = payList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mPayList == null ? 0 : mPayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReflectResource res = ReflectResource.getInstance(mContext);
        if (convertView == null) {
            convertView = res.getLayoutView("mixsdk_item_pay_type");
            ViewHolder holder = new ViewHolder();
            holder.ivIcon = (ImageView) res.getWidgetView(convertView, "mixsdk_item_pay_type_iv_icon");
            holder.tvName = (TextView) res.getWidgetView(convertView, "mixsdk_item_pay_type_tv_name");
            convertView.setTag(holder);
        }
        // Read from the tag for new and recycled cells alike; final so that the load listener can
        // use it.
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        PayInfo payInfo = (PayInfo) getItem(position);

        holder.tvName.setText(payInfo.getName());

        // A recycled cell may still hold another type's icon, so it is cleared first.
        holder.ivIcon.setImageDrawable(null);
        String icon = payInfo.getIcon();
        // With no icon URL, the image view is hidden, and so takes no space.
        if (TextUtils.isEmpty(icon)) {
            holder.ivIcon.setVisibility(View.GONE);
        } else {
            // Made visible again, because a recycled cell may have been hidden by an empty icon or
            // a failed load.
            holder.ivIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(new ImageRequestListener() {
                @Override
                public boolean onLoadFailed(Drawable errorDrawable) {
                    // A failed load hides the icon, leaving only the name.
                    holder.ivIcon.setVisibility(View.GONE);
                    return true;
                }

                @Override
                public boolean onResourceReady(String path, Bitmap bitmap) {
                    return false;
                }
            }, icon, holder.ivIcon, true);
        }

        // Only the exact string "1" counts as selected; null or any other value draws the normal
        // style.
        boolean selected = "1".equals(payInfo.getIsSelect());
        // Background and text colour are set on every bind, for both states, so a recycled cell
        // does not keep an earlier highlight.
        convertView.setBackground(res.getDrawable(selected
                ? "mixsdk_shape_pay_type_selected" : "mixsdk_shape_pay_type_normal"));
        holder.tvName.setTextColor(res.getColor(selected
                ? "mixsdk_pay_type_text_selected" : "mixsdk_pay_type_text_normal"));
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }
}
