package com.norlatro.layout.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for pictures the player attaches.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Scales bitmap down, keeping its proportions, so that its longer side is at most maxSize
     * pixels; a 4000x3000 photo with 1024 becomes 1024x768. A bitmap already small enough is
     * returned as it is, and null gives null. When a scaled copy is made, the original is recycled.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (maxSize <= 0 || longer <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / longer;
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
