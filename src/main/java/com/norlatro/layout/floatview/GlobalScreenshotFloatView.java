package com.norlatro.layout.floatview;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.io.OutputStream;

/**
 * Saves what a view shows into the device's photo album, as a JPEG picture. The capture is taken
 * on the calling (main) thread; the picture is written on a worker thread, and the listener then
 * hears on the main thread whether it was saved.
 */
public class GlobalScreenshotFloatView {

    /** Told once the save is over: flag is true when the picture is in the album. */
    public interface OverListener {
        void onOver(boolean flag);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GlobalScreenshotFloatView(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Captures view and saves it to the album. statusBarVisible and navBarVisible describe the
     * screen at capture time; they change nothing here, since only the view itself is drawn, not
     * the system bars around it.
     */
    public void takeScreenshot(View view, final OverListener listener, boolean statusBarVisible, boolean navBarVisible) {
        final Bitmap bitmap = capture(view);
        if (bitmap == null) {
            notifyOver(listener, false);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = save(bitmap);
                bitmap.recycle();
                notifyOver(listener, saved);
            }
        }, "mixsdk-screenshot").start();
    }

    /** The view drawn on white, or null when it has no size yet or memory runs out. */
    private Bitmap capture(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private boolean save(Bitmap bitmap) {
        String name = "mixsdk_" + System.currentTimeMillis();
        ContentResolver resolver = context.getContentResolver();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name + ".jpg");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                OutputStream out = resolver.openOutputStream(uri);
                boolean written = false;
                if (out != null) {
                    try {
                        written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } finally {
                        out.close();
                    }
                }
                if (!written) {
                    resolver.delete(uri, null, null);
                    return false;
                }
                ContentValues done = new ContentValues();
                done.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, done, null, null);
                return true;
            }
            return MediaStore.Images.Media.insertImage(resolver, bitmap, name, null) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private void notifyOver(final OverListener listener, final boolean saved) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onOver(saved);
            }
        });
    }
}
