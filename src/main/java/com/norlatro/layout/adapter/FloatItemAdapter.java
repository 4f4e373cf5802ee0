/*
 * Binds a list of FloatItemInfo entries to AdapterView rows, each with an icon, a name and a
 * red-point marker, inflating layouts and widgets by resource name through ReflectResource.
 * getView inflates a row only when no recycled view is offered and caches its three widgets in a
 * FloatItemHolder stored as the view tag. It then fills every widget from the item at that
 * position. Icons go either straight to the default drawable or through the ImageLoader, whose
 * callbacks put the loaded file or the default into the row's GifView. setItems swaps the backing
 * list and asks the attached view to redraw.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.imageloader.ImageLoader;
import com.pudding.imageloader.ImageRequestListener;
import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.bean.FloatItemInfo;
import com.norlatro.layout.widget.gif.GifView;

import java.util.ArrayList;

public class FloatItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied; getCount and getView read it directly, so it must be non-null
     * before the adapter is attached.
     */
    private ArrayList<FloatItemInfo> mItemLists;
    private ImageLoader mImageLoader;

    public void setItems(ArrayList<FloatItemInfo> itemLists) {
        mItemLists = itemLists;
        notifyDataSetChanged();
    }

    public FloatItemAdapter(Context context, ArrayList<FloatItemInfo> itemLists) {
        mContext = context;
        mItemLists = itemLists;
        // Fetched once per adapter and reused for every row's icon request.
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
    }

    @Override
    public int getCount() {
        return this.mItemLists.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mItemLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            FloatItemHolder holder = new FloatItemHolder();
            convertView = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_adapter_floatview_logo_body");
            holder.redPointView = (ImageView) ReflectResource.getInstance(mContext).
                    getWidgetView(convertView, "mixsdk_adapter_item_redpoint");
            holder.iconView = (GifView) ReflectResource.getInstance(mContext).
                    getWidgetView(convertView, "mixsdk_adapter_item_icon");
            holder.nameView = (TextView) ReflectResource.getInstance(mContext).
                    getWidgetView(convertView, "mixsdk_adapter_item_name");
            convertView.setTag(holder);
        }

        // Reached on both paths: a fresh row has just been tagged with its holder, and a recycled
        // one still carries the holder from its first inflation.
        final FloatItemHolder itemHolder = (FloatItemHolder) convertView.getTag();
        FloatItemInfo floatItemInfo = mItemLists.get(position);

        // Only a non-null string that starts with "http" and is longer than 20 characters goes to
        // the loader. A 20-character string starting with "http", or one starting with "ftp", gets
        // the default icon at once.
        if (floatItemInfo.getIconUrl() == null || !floatItemInfo.getIconUrl().startsWith("http") || floatItemInfo.getIconUrl().length() <= 20) {
            itemHolder.iconView.setDefaultDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
        } else {
            // On failure the row falls back to the default icon; on success the GifView gets the
            // loaded path, with the same default passed as its fallback.
            mImageLoader.loadImage(new ImageRequestListener() {
                @Override
                public boolean onLoadFailed(Drawable errorDrawable) {
                    itemHolder.iconView.setDefaultDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
                    return true;
                }

                @Override
                public boolean onResourceReady(String path, Bitmap bitmap) {
                    itemHolder.iconView.setGifImageByPath(path, 1, ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
                    return true;
                }
            }, floatItemInfo.getIconUrl(), itemHolder.iconView, true, ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"), 1);
        }
        itemHolder.nameView.setText(floatItemInfo.getModuleName());
        // Name and dot are set on every bind, so a recycled row never keeps the previous item's
        // values. A null dot tag is unequal to "1" and hides the dot.
        itemHolder.redPointView.setVisibility("1".equals(floatItemInfo.getDotTag()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class FloatItemHolder {
        ImageView redPointView;
        GifView iconView;
        TextView nameView;
    }
}
