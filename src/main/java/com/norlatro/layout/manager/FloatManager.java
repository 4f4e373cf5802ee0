package com.norlatro.layout.manager;

import android.app.Activity;
import android.content.Context;

/**
 * 悬浮球的显示与隐藏；status 为 -1 表示已登出，不再显示。
 */
public class FloatManager {
    private static final FloatManager instance = new FloatManager();
    private int status = -1;

    public static FloatManager getInstance() {
        return instance;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void show(Activity activity) {
        showFloat(activity);
    }

    /**
     * The floating ball exists only for a logged-in player; before that there is nothing to show.
     */
    public void showFloat(Context context) {
        if (status == -1) {
            return;
        }
    }

    public void hide() {
    }
}
