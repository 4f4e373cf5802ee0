/*
 * Shows album thumbnails in a grid and runs either single or multi selection over a list of
 * ImageFileInfo. Each holder's ListImageView receives the shared ImageLoader when it is created
 * and the image path when it is bound. In multi mode a checkbox overlay mirrors each item's select
 * flag. Taps go to ItemClickListener: in single mode as a plain pick, in multi mode after the
 * adapter flips the flag and updates mSelectNum, which is capped at mMaxSelectNum. The
 * notifyDataSetChanged overloads replace the list and set the running count together.
 */
package com.taltevia.photoalbum_camera.photoalbum.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pudding.resloader.ReflectResource;
import com.taltevia.photoalbum_camera.photoalbum.bean.ImageFileInfo;
import com.taltevia.photoalbum_camera.photoalbum.util.ImageLoader;
import com.taltevia.photoalbum_camera.photoalbum.view.widget.ListImageView;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public class PhotoAlbumAdapter extends RecyclerView.Adapter<PhotoAlbumAdapter.MyViewHolder> {

    private List<ImageFileInfo> mImageList;
    /**
     * These defaults take effect only through the two-argument constructor; true hides the
     * checkbox and reports taps without tracking any selection.
     */
    private boolean mIsSingleSelect = true;
    private int mMaxSelectNum = 3;
    /**
     * Running count of items selected by taps; it is not recomputed from the items' flags, so a
     * caller that swaps lists must supply a matching count.
     */
    private int mSelectNum = 0;
    private final Context mContext;

    public PhotoAlbumAdapter(Context context, List<ImageFileInfo> imageList) {
        this.mContext = context;
        this.mImageList = imageList;
    }
    //此处设置数据
    public void notifyDataSetChanged(List<ImageFileInfo> imageList){
        this.mImageList = imageList;
        this.mSelectNum = 0;
        notifyDataSetChanged();
    }

    /**
     * Handed to every holder made in onCreateViewHolder, so it must be set before the RecyclerView
     * creates views; the two-argument constructor leaves it null.
     */
    public ImageLoader mImageLoader;
    //绑定视图
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final ImageFileInfo imgFileInfo = mImageList.get(position);
        // The checkbox drawable is resolved by name on each bind, so a recycled holder shows the
        // state of its current item.
        if (mIsSingleSelect){
            //如果单选
            holder.imgSelect.setVisibility(View.GONE);
        }else {
            //如果多选
            holder.imgSelect.setVisibility(View.VISIBLE);
            if (imgFileInfo.isSelect()){
                holder.imgSelect.setImageResource(ReflectResource.getInstance(mContext).getDrawableId("mixsdk_ic_checkbox_checked"));
            }else{
                holder.imgSelect.setImageResource(ReflectResource.getInstance(mContext).getDrawableId("mixsdk_ic_checkbox_normal"));
            }
        }
        holder.imageView.setImagePath(imgFileInfo.getImgPath());
        holder.imageView.setBackgroundColor(0xffC9E2FF);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing at all, not even toggling the checkbox.
                if (mItemClickListener!=null){
                    if (mIsSingleSelect){

                        mItemClickListener.itemSingleSelect(v,position,imgFileInfo.getImgPath());
                    }else{
                        boolean isSelect=false;
                        if (imgFileInfo.isSelect()){
                            mSelectNum--;
                            isSelect=false;
                            imgFileInfo.setSelect(isSelect);
                            holder.imgSelect.setImageResource(ReflectResource.getInstance(mContext).getDrawableId("mixsdk_ic_checkbox_normal"));
                        }else {
                            // Example with mMaxSelectNum 3: after three selections, a fourth tap
                            // calls selectListIsFull and returns, so the flag, the count and the
                            // checkbox stay unchanged and itemListSecect is not called.
                            if (mSelectNum>=mMaxSelectNum){
                                mItemClickListener.selectListIsFull();
                                return;
                            }
                            mSelectNum++;
                            isSelect=true;
                            imgFileInfo.setSelect(isSelect);
                            holder.imgSelect.setImageResource(ReflectResource.getInstance(mContext).getDrawableId("mixsdk_ic_checkbox_checked"));
                        }
                        // Reached after a deselect or a successful select, and reports the new
                        // state with the updated count.
                        mItemClickListener.itemListSecect(imgFileInfo.getImgPath(),isSelect,mSelectNum);
                    }
                }
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout and its child views are found by resource name through ReflectResource
        // rather than by generated ids.
        View view = ReflectResource.getInstance(mContext).getLayoutView("mixsdk_adapter_album_item", parent, false);
        return new MyViewHolder(mContext,view,mImageLoader);
    }
    static class MyViewHolder extends RecyclerView.ViewHolder{
        ListImageView imageView;
        ListImageView imgSelect;
        public MyViewHolder(Context context, View view, ImageLoader imageLoader) {
            super(view);
            imageView = (ListImageView) ReflectResource.getInstance(context).getWidgetView(view, "mixsdk_imageview_item");
            imageView.setImageLoader(imageLoader);
            imgSelect = (ListImageView) ReflectResource.getInstance(context).getWidgetView(view, "mixsdk_iv_img_select");
        }
    }

    public PhotoAlbumAdapter(Context context, List<ImageFileInfo> imageList, boolean isSingleSelect, int maxSelectNum, ImageLoader imageLoader) {
        this.mContext = context;
        this.mImageList = imageList;
        this.mMaxSelectNum = maxSelectNum;
        this.mIsSingleSelect = isSingleSelect;
        this.mImageLoader = imageLoader;
    }

    /**
     * Use this overload when the new list already holds selected items, so that the cap check
     * counts them.
     */
    public void notifyDataSetChanged(List<ImageFileInfo> imageList,int selectNum){
        this.mImageList = imageList;
        this.mSelectNum = selectNum;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mImageList.size();
    }

    ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener{
        void itemSingleSelect(View v, int position, String path);
        void itemListSecect(String path, boolean isSelect,int selectNum);
        void selectListIsFull();
    }

}
