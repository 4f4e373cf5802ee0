package com.norlatro.layout.callback;

/**
 * Called when an SDK page such as the pay center closes.
 */
public interface CheckPageCallBack {
    void closePage(String activityName, String data);
}
