/*
 * Stand-in for the maker's helper library (toast): shows an android Toast.
 */
package com.pudding.toast;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pudding.toast.style.ToastBlackStyle;

/**
 * Shows short messages as toasts from any thread. The style is applied where the platform still
 * hands out the toast's view (text toasts of apps targeting API 30+ get the system look).
 */
public class ToastUtils {

    private static final String TAG = "ToastUtils";
    private static Application sApplication;
    private static ToastBlackStyle sStyle;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void init(Application application, ToastBlackStyle style) {
        sApplication = application;
        sStyle = style;
    }

    /** Shows String.valueOf(text); null or empty text shows nothing. */
    public static void show(Object text) {
        if (text == null || String.valueOf(text).length() == 0) {
            return;
        }
        final String message = String.valueOf(text);
        if (sApplication == null) {
            Log.w(TAG, "not initialized, dropped: " + message);
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(message);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    showNow(message);
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    private static void showNow(String message) {
        int duration = message.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(sApplication, message, duration);
        View view = toast.getView();
        if (view != null && sStyle != null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(sStyle.getBackgroundColor());
            background.setCornerRadius(sStyle.getCornerRadius());
            view.setBackground(background);
            int padding = sStyle.getPadding();
            view.setPadding(padding, padding / 2, padding, padding / 2);
            TextView textView = view.findViewById(android.R.id.message);
            if (textView != null) {
                textView.setTextColor(sStyle.getTextColor());
            }
        }
        toast.show();
    }
}
