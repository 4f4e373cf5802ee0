/*
 * Caches 200x200 thumbnails by image path and assigns them to registered ListImageView instances.
 * addView records a view and, while SwitchConfig.mCanLoadImage is set, decodes its bitmap on the
 * calling thread. pause clears that flag, so views added afterwards are only recorded. resume then
 * decodes every recorded path still missing on a worker thread and fills all views at once on the
 * Handler's thread while mLoadingView is shown. removeView undoes addView and recycles the cached
 * bitmap.
 */
package com.taltevia.photoalbum_camera.photoalbum.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import com.taltevia.photoalbum_camera.common.SwitchConfig;
import com.taltevia.photoalbum_camera.photoalbum.view.widget.ListImageView;
import com.taltevia.photoalbum_camera.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片异步加载类
 */
public class ImageLoader {
    RelativeLayout mLoadingView;
    /**
     * Both maps are also used by resume's worker thread, so they are synchronized; the worker
     * iterates a copy of the view paths taken under the map's lock.
     */
    private Map<String,ListImageView> viewHashMap = Collections.synchronizedMap(new HashMap<String,ListImageView>());
    private Map<String,Bitmap> bitmapHashMap = Collections.synchronizedMap(new HashMap<String,Bitmap>());
    /**
     * Hash code of bitmapHashMap after the last full resume; 0 means none has been recorded yet.
     */
    private int bitmapHashCode = 0;

    public void addView(ListImageView imageView,String path){
        viewHashMap.put(path,imageView);
        // A path that is already cached is not decoded again, and in that case the new view does
        // not receive the cached bitmap here.
        if (SwitchConfig.mCanLoadImage&&!bitmapHashMap.containsKey(path)) {
            Bitmap bitmap = PhotoAlbumPresense.revitionImageSize(path, 200, 200);
            bitmapHashMap.put(path, bitmap);
            imageView.setImageBitmap(bitmap);
        }
    }

    public Map<String, Bitmap> getBitmapHashMap() {
        return bitmapHashMap;
    }

    public Map<String, ListImageView> getViewHashMap() {
        return viewHashMap;
    }

    public void pause(){
        SwitchConfig.mCanLoadImage=false;
    }

    public void removeView(String path){
        if (viewHashMap.containsKey(path)) {
            viewHashMap.get(path).setImageBitmap(null);
            viewHashMap.remove(path);
        }
        // An entry whose bitmap is null or already recycled stays in the map.
        if (bitmapHashMap.containsKey(path)&& bitmapHashMap.get(path) !=null && !bitmapHashMap.get(path).isRecycled()) {
            bitmapHashMap.get(path).recycle();
            bitmapHashMap.remove(path);
        }
    }

    public void resume(){
        // If the cache's hash code matches the one stored at the end of the previous resume, the
        // cache is taken as unchanged and nothing is shown or decoded.
        int newHashCode=bitmapHashMap.hashCode();
        if (bitmapHashCode!=0&&bitmapHashCode==newHashCode)
            return;

        // setLoadingView must have been called before this point.
        mLoadingView.setVisibility(View.VISIBLE);

        // Built with the no-argument constructor, the Handler runs on the Looper of the thread
        // that calls resume, so resume needs a thread with a Looper, such as the main thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);

                // If views were added or removed while the worker ran, the sizes differ; only an
                // error is logged, and the loading view stays visible.
                if (bitmapHashMap.size()==viewHashMap.size()){
                    LogUtil.i(ImageLoader.class,"view列表与bitmap列表长度一致");
                    for (String path:bitmapHashMap.keySet()){
                        ListImageView view = viewHashMap.get(path);
                        view.setImageBitmap(bitmapHashMap.get(path));
                    }
                    ImageLoader.this.bitmapHashCode=bitmapHashMap.hashCode();
                    mLoadingView.setVisibility(View.GONE);
                }else{
                    LogUtil.e(ImageLoader.class,"view列表与bitmap列表长度不一致");
                }
            }
        };

        //开启线程加载剩下的imageView
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> paths;
                synchronized (viewHashMap) {
                    paths = new ArrayList<>(viewHashMap.keySet());
                }
                for (String path:paths){
                    if (!bitmapHashMap.containsKey(path)) {
                        Bitmap bitmap = PhotoAlbumPresense.revitionImageSize(path,200,200);
                        bitmapHashMap.put(path,bitmap);
                    }
                }
                // The 100 ms delay only postpones the message; decoding is already finished by
                // then.
                handler.sendEmptyMessageDelayed(1,100);
            }
        }).start();

    }
    public void setLoadingView(RelativeLayout mLoadingView) {
        this.mLoadingView = mLoadingView;
    }
}
