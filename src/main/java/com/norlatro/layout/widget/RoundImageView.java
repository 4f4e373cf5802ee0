package com.norlatro.layout.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to a rectangle with rounded corners (setRadius, in
 * pixels; 0 draws square corners).
 */
public class RoundImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private int radius;
    /** The bitmap last given through setImageBitmap; only this one is ever recycled. */
    private Bitmap ownBitmap;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(int radius) {
        this.radius = Math.max(0, radius);
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The super call goes through setImageDrawable, which forgets the previous bitmap.
        super.setImageBitmap(bm);
        ownBitmap = bm;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        ownBitmap = null;
        super.setImageDrawable(drawable);
    }

    /**
     * Takes the picture off the view and recycles the bitmap set through setImageBitmap. Drawables
     * from resources are only taken off, since the resource cache shares their bitmaps.
     */
    public void recycle() {
        Bitmap bitmap = ownBitmap;
        ownBitmap = null;
        setImageDrawable(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
