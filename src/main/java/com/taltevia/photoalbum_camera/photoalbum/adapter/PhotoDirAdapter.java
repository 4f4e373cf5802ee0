/*
 * Lists image folders, one row per ImageFloderDir, showing the folder's stored bitmap and its name
 * followed by the image count in brackets. Rows are inflated by resource name through
 * ReflectResource, and a tap on a row's text passes the folder and its position to
 * ItemClickListener.
 */
package com.taltevia.photoalbum_camera.photoalbum.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.taltevia.photoalbum_camera.photoalbum.bean.ImageFloderDir;
import com.taltevia.photoalbum_camera.photoalbum.view.widget.ListImageView;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public class PhotoDirAdapter extends RecyclerView.Adapter<PhotoDirAdapter.MyViewHolder> {

    private List<ImageFloderDir> mFloderDirs;

    private Context mContext;

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ImageFloderDir dir = mFloderDirs.get(position);
        // Example: a folder named Camera that holds 12 images shows as Camera(12).
        holder.textView.setText(new StringBuffer().append(dir.getName()).append("(").append(dir.getCount()).append(")"));
        // The bitmap is used exactly as it is stored on the ImageFloderDir; nothing here decodes
        // or scales it.
        holder.imageView.setImageBitmap(dir.getBitmap());

        // Only the text view has a listener, so taps on the icon are not reported.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener set, taps are ignored.
                if (mItemClickListener!=null){
                    mItemClickListener.itemClick(v,position,dir);
                }
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row layout and both of its child views are found by resource name rather than by
        // generated ids.
        View view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_adapter_photo_dir", parent, false);
        return new MyViewHolder(mContext,view);
    }
    static class MyViewHolder extends RecyclerView.ViewHolder{
        ListImageView imageView;
        TextView textView;

        public MyViewHolder(Context context, View view) {
            super(view);
            imageView = (ListImageView) ReflectResource.getInstance(context).getWidgetView(view, "mixsdk_icon");
            textView = (TextView) ReflectResource.getInstance(context).getWidgetView(view, "mixsdk_dirname");
        }
    }

    public PhotoDirAdapter(Context context, List<ImageFloderDir> floderDirs) {
        this.mContext = context;
        this.mFloderDirs = floderDirs;
    }
    @Override
    public int getItemCount() {
        return mFloderDirs.size();
    }

    ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener{
        void itemClick(View v, int position, ImageFloderDir floderDir);
    }

}
