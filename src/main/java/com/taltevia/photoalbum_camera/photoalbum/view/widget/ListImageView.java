package com.taltevia.photoalbum_camera.photoalbum.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taltevia.photoalbum_camera.photoalbum.util.ImageLoader;
import com.taltevia.photoalbum_camera.photoalbum.util.PhotoAlbumPresense;

/**
 * ImageView for a recycled list cell that shows the image at a file path. With an ImageLoader
 * the thumbnail comes from the loader's cache (or is decoded by it); without one it is decoded
 * here at once.
 */
public class ListImageView extends ImageView {

    private static final int THUMB_SIZE = 200;

    private ImageLoader mImageLoader;
    private String mImagePath;

    public ListImageView(Context context) {
        super(context);
    }

    public ListImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.mImageLoader = imageLoader;
    }

    /**
     * Shows the image at path. When the cell is rebound to another path, the old path is released
     * from the loader (its bitmap recycled) unless another view has taken that path over since.
     */
    public void setImagePath(String path) {
        if (mImageLoader == null) {
            mImagePath = path;
            setImageBitmap(path == null ? null : PhotoAlbumPresense.revitionImageSize(path, THUMB_SIZE, THUMB_SIZE));
            return;
        }
        String old = mImagePath;
        if (old != null && !old.equals(path) && mImageLoader.getViewHashMap().get(old) == this) {
            mImageLoader.removeView(old);
            // removeView keeps an entry whose bitmap is null; drop it so both maps stay the same size.
            mImageLoader.getBitmapHashMap().remove(old);
        }
        mImagePath = path;
        setImageBitmap(null);
        if (path == null) {
            return;
        }
        mImageLoader.addView(this, path);
        // addView only sets the bitmap when it decodes; a cached one is set here.
        Bitmap cached = mImageLoader.getBitmapHashMap().get(path);
        if (cached != null && !cached.isRecycled()) {
            setImageBitmap(cached);
        }
    }
}
