/*
 * Stand-in for an ad-attribution SDK (not rebuilt): it only logs each event it is given and
 * reports itself as not active.
 */
package com.norlatro.layout.collect;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.norlatro.messagecollect.CollectManager;

/**
 * Collector handed to CollectManager in MixSDK.onAppCreate; logs every event under tag "KsApiCollector".
 */
public class KsApiCollector implements CollectManager.KsApiCollectInterface {

    private static final String TAG = "KsApiCollector";

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void init(Application application) {
        Log.d(TAG, "init " + (application == null ? "null" : application.getPackageName()));
    }

    @Override
    public void initCollector(Activity activity, String introduction) {
        Log.d(TAG, "initCollector introduction=" + introduction);
    }

    @Override
    public void onAppActive(Activity activity) {
        Log.d(TAG, "onAppActive " + name(activity));
    }

    @Override
    public void onTimeCollectStart(Activity activity) {
        Log.d(TAG, "onTimeCollectStart " + name(activity));
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause " + name(activity));
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume " + name(activity));
    }

    @Override
    public void setUserUniqueID(String userId) {
        Log.d(TAG, "setUserUniqueID " + userId);
    }

    @Override
    public void onEventLogin(String loginType, boolean success) {
        Log.d(TAG, "onEventLogin type=" + loginType + " success=" + success);
    }

    @Override
    public void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                String paymentChannel, boolean success, int amount) {
        Log.d(TAG, "onEventPurchase name=" + contentName + " count=" + contentNumber
                + " success=" + success + " amount=" + amount);
    }

    private static String name(Activity activity) {
        return activity == null ? "null" : activity.getClass().getSimpleName();
    }
}
