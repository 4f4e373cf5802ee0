/*
 * Stand-in for the maker's helper library (image loader): the load result callback.
 */
package com.pudding.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Called on the main thread. Returning true means the listener showed the result itself. */
public interface ImageRequestListener {

    /** errorDrawable is the default drawable given to loadImage, or null. */
    boolean onLoadFailed(Drawable errorDrawable);

    /** path is the downloaded file in the disk cache. */
    boolean onResourceReady(String path, Bitmap bitmap);
}
