package com.norlatro.layout.manager;

import android.content.Intent;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.callback.InputListener;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.callback.WebPicSelectCallBack;

/**
 * Process-wide slots for the float menu's UI callbacks: each slot holds one listener, a new one
 * replaces the old, and null clears it.
 */
public class CallbackRegistry {

    /**
     * Receives an activity result the float menu got for one of its pages.
     */
    public interface ActivityResultHandler {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final CallbackRegistry instance = new CallbackRegistry();

    /** The float menu's personal-centre tab dot. */
    private volatile PointVisibilityCallBack pointVisibilityCallBack;
    /** The personal centre's settings-row dot. */
    private volatile PointVisibilityCallBack childPointVisibilityCallBack;
    /** The exchange-record tab dots: issuing and failed. */
    private volatile PointVisibilityCallBack issuingPointCallBack;
    private volatile PointVisibilityCallBack failedPointCallBack;
    /** Input-bar receivers: the page's own one first, else the default one. */
    private volatile InputListener inputListener;
    private volatile InputListener defaultInputListener;
    private volatile WebPicSelectCallBack webPicSelectCallBack;
    /** Activity-result receivers: the page's own one first, else the default one. */
    private volatile ActivityResultHandler activityResultHandler;
    private volatile ActivityResultHandler defaultActivityResultHandler;
    private volatile Float$TransPluginActivity floatActivity;

    public static CallbackRegistry getInstance() {
        return instance;
    }

    public PointVisibilityCallBack getPointVisibilityCallBack() {
        return pointVisibilityCallBack;
    }

    public void setPointVisibilityCallBack(PointVisibilityCallBack callBack) {
        pointVisibilityCallBack = callBack;
    }

    public PointVisibilityCallBack getChildPointVisibilityCallBack() {
        return childPointVisibilityCallBack;
    }

    public void setChildPointVisibilityCallBack(PointVisibilityCallBack callBack) {
        childPointVisibilityCallBack = callBack;
    }

    public PointVisibilityCallBack getIssuingPointCallBack() {
        return issuingPointCallBack;
    }

    public void setIssuingPointCallBack(PointVisibilityCallBack callBack) {
        issuingPointCallBack = callBack;
    }

    public PointVisibilityCallBack getFailedPointCallBack() {
        return failedPointCallBack;
    }

    public void setFailedPointCallBack(PointVisibilityCallBack callBack) {
        failedPointCallBack = callBack;
    }

    public InputListener getInputListener() {
        return inputListener;
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    public InputListener getDefaultInputListener() {
        return defaultInputListener;
    }

    public void setDefaultInputListener(InputListener listener) {
        defaultInputListener = listener;
    }

    public WebPicSelectCallBack getWebPicSelectCallBack() {
        return webPicSelectCallBack;
    }

    public void setWebPicSelectCallBack(WebPicSelectCallBack callBack) {
        webPicSelectCallBack = callBack;
    }

    public ActivityResultHandler getActivityResultHandler() {
        return activityResultHandler;
    }

    public void setActivityResultHandler(ActivityResultHandler handler) {
        activityResultHandler = handler;
    }

    public ActivityResultHandler getDefaultActivityResultHandler() {
        return defaultActivityResultHandler;
    }

    public void setDefaultActivityResultHandler(ActivityResultHandler handler) {
        defaultActivityResultHandler = handler;
    }

    public Float$TransPluginActivity getFloatActivity() {
        return floatActivity;
    }

    public void setFloatActivity(Float$TransPluginActivity activity) {
        floatActivity = activity;
    }
}
