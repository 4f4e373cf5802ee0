/*
 * An eager singleton whose init calls each storage getInstance, so those singletons exist before
 * later steps use them. LocalStorage receives the application context, so the activity itself is
 * not passed on.
 */
package com.norlatro.layout.core;

import android.app.Activity;

import com.norlatro.layout.data.GlobalPrefs;
import com.norlatro.layout.data.LocalStorage;
import com.norlatro.layout.util.MmkvHelper;

/**
 * auth 的第一步：在 UI 线程上准备各存储单例，之后的步骤都可直接使用。
 */
public class SdkInitializer {
    private static final SdkInitializer instance = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        LocalStorage.getInstance(activity.getApplicationContext());
        GlobalPrefs.getInstance();
        MmkvHelper.getInstance();
    }
}
