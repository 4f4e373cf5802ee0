package com.norlatro.layout.widget.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows a downloaded image file by path. An animated GIF shows its first frame.
 */
public class GifView extends ImageView {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows drawable (a placeholder or a load-failure image) instead of any loaded image. */
    public void setDefaultDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    /**
     * Decodes the image file at path and shows it. sampleSize shrinks the decode by that factor
     * (1 = full size, anything below 1 counts as 1). A null, missing or undecodable file shows
     * fallback instead.
     */
    public void setGifImageByPath(String path, int sampleSize, Drawable fallback) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Math.max(1, sampleSize);
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            setImageDrawable(fallback);
        }
    }
}
