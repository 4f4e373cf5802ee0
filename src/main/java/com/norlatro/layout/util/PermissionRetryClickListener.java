/*
 * Handles the retry button of the permission dialog shown by requestPermissionsWithFallback. The
 * fields keep the position of the permission being shown, the full array and the callback, so that
 * RetryHandler can pick up the chain after the dialog is gone.
 */
package com.norlatro.layout.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.manager.DetailNavigator;

class PermissionRetryClickListener implements View.OnClickListener {
    final int index;
    final String[] permissions;
    final ActionCallBack callback;
    final Activity activity;

    PermissionRetryClickListener(int index, String[] permissions, ActionCallBack callback, Activity activity) {
        this.index = index;
        this.permissions = permissions;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed first, so any dialog opened by the resumed chain does not overlap
        // it.
        DetailNavigator.getInstance().dismissPermissionDialog();
        // Handler's no-argument constructor binds to the current thread's Looper, which for a
        // click is the main thread.
        Handler handler = new RetryHandler(this);
        Message message = handler.obtainMessage();
        message.what = 1;
        // The continuation runs after a 200 ms delay rather than inside the click.
        handler.sendMessageDelayed(message, 200L);
    }
}
