/*
 * Asks for Android runtime permissions one at a time through DetailNavigator's permission dialog
 * and reports a single outcome to an ActionCallBack. Each call scans the array and stops at the
 * first permission not yet granted. It shows one dialog for that permission and returns, and the
 * dialog's buttons either finish with a result code or recurse on the permissions after it. Code 1
 * is reported when nothing is left to ask for. requestPermissionsWithFallback adds a retry button
 * handled by PermissionRetryClickListener, and its final result depends on failOnCancel.
 */
package com.norlatro.layout.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.manager.DetailNavigator;

public class PermissionRequester {
    /**
     * A null or empty array, or one where every permission is already granted, reports 1 at once
     * without showing any dialog.
     */
    public static void requestPermissions(final Activity activity, final String[] permissions, final ActionCallBack callback) {
        if (permissions != null && permissions.length > 0) {
            for (int i = 0; i < permissions.length; ++i) {
                // Granted entries are skipped without a dialog.
                if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    final int index = i;
                    // The false flag goes with a first listener that closes the dialog and ends
                    // the whole chain with code 2.
                    DetailNavigator.getInstance().showPermissionDialog(activity, permissions[i], false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DetailNavigator.getInstance().dismissPermissionDialog();
                            callback.onActionResult(2, null);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Continues with the permissions after this one. For example, with [A,
                            // B, C] and B at index 1, temp has length 3 - 2 = 1 and holds only C.
                            if (index < permissions.length - 1) {
                                String[] temp = new String[permissions.length - (index + 1)];

                                for (int i = index + 1; i < permissions.length; ++i) {
                                    temp[i - (index + 1)] = permissions[i];
                                }

                                // The recursive call checks the grant state again, so a permission
                                // granted while the dialog was open is skipped.
                                PermissionRequester.requestPermissions(activity, temp, callback);
                            } else {
                                callback.onActionResult(1, null);
                            }

                        }
                    });
                    // Returning here keeps at most one dialog on screen, and the callback is then
                    // driven only by the dialog's listeners.
                    return;
                }
            }

            callback.onActionResult(1, null);
        } else {
            callback.onActionResult(1, null);
        }

    }

    /**
     * Works like requestPermissions, but its first dialog button is a retry listener instead of an
     * immediate code 2.
     */
    public static void requestPermissionsWithFallback(final Activity activity, final String[] permissions, final ActionCallBack callback, final boolean failOnCancel) {
        if (permissions != null && permissions.length > 0) {
            for (int i = 0; i < permissions.length; ++i) {
                if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    final int index = i;
                    // The true flag goes with PermissionRetryClickListener, which carries the
                    // index and the full array so the chain can resume after a short delay.
                    DetailNavigator.getInstance().showPermissionDialog(activity, permissions[i], true, new PermissionRetryClickListener(i, permissions, callback, activity), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (index < permissions.length - 1) {
                                String[] temp = new String[permissions.length - (index + 1)];

                                for (int i = index + 1; i < permissions.length; ++i) {
                                    temp[i - (index + 1)] = permissions[i];
                                }

                                PermissionRequester.requestPermissionsWithFallback(activity, temp, callback, failOnCancel);
                            } else if (failOnCancel) {
                                callback.onActionResult(1, null);
                            } else {
                                callback.onActionResult(2, null);
                            }

                        }
                    });
                    return;
                }
            }

            callback.onActionResult(1, null);
        } else {
            callback.onActionResult(1, null);
        }

    }
}
