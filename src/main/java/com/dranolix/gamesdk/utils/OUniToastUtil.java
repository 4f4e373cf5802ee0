/*
 * Shows a short toast from any thread: it is shown directly when the caller is already on the main
 * looper, and otherwise posted to a Handler bound to the main looper.
 */
package com.dranolix.gamesdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts, moving to the main thread when called from another one.
 */
public class OUniToastUtil {

    private OUniToastUtil() {
    }

    public static void showToast(final String msg, final Context context) {
        // A null context shows nothing and posts nothing.
        if (context == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
