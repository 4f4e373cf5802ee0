package com.norlatro.layout.callback;

/**
 * Shows or hides a red dot.
 */
public interface PointVisibilityCallBack {
    /**
     * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE
     */
    void onShow(int visibility);
}
