/*
 * Carries out the delayed step posted by PermissionRetryClickListener. It ignores the message code
 * and resumes requestPermissionsWithFallback with the permissions after the listener's index.
 */
package com.norlatro.layout.util;

import android.os.Handler;
import android.os.Message;

class RetryHandler extends Handler {
    final PermissionRetryClickListener listener;

    RetryHandler(PermissionRetryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The permission at index itself is not asked again. Only the entries after it are passed
        // on.
        if (listener.index < listener.permissions.length - 1) {
            String[] temp = new String[listener.permissions.length - (listener.index + 1)];

            for (int i = listener.index + 1; i < listener.permissions.length; ++i) {
                temp[i - (listener.index + 1)] = listener.permissions[i];
            }

            // The resumed chain always runs with failOnCancel set to false, whatever value the
            // original call used.
            PermissionRequester.requestPermissionsWithFallback(listener.activity, temp, listener.callback, false);
        } else {
            // When the retried permission was the last one, the chain ends with code 2.
            listener.callback.onActionResult(2, null);
        }

    }
}
