package com.dranolix.gamesdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dranolix.gamesdk.callback.OUniActionCallBack;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.manager.FloatManager;
import com.pudding.toast.ToastUtils;

import java.util.ArrayList;

/**
 * Opens the account center: the float menu with the logged-in player's menu items, on the tab of
 * the given module type (the personal center, "5", when none is given). Answers (1, module type)
 * once the menu is started; (2, message) when no player is logged in (the tip, or a default
 * text, is shown) or the player has no menu.
 */
public class AccountTask extends ActionTask {

    /** Module type of the personal-center tab in the float menu. */
    private static final String MODULE_PERSONAL = "5";

    private Application application;
    private Application.ActivityLifecycleCallbacks menuWatcher;

    public AccountTask(Context context) {
        super(context);
    }

    public void start(OUniActionCallBack callBack, String tip, String type) {
        setCallBack(callBack);
        if (!MixSDK.isLogin()) {
            String message = TextUtils.isEmpty(tip) ? "(MixSDK)请先登录" : tip;
            ToastUtils.show(message);
            report(2, message);
            return;
        }
        String moduleType = TextUtils.isEmpty(type) ? MODULE_PERSONAL : type;
        Activity activity = getActivity();
        Context context = activity != null ? activity : mContext;
        // The same menu, with the same items, as the float ball's own.
        Intent intent = FloatManager.getInstance().menuIntent(context);
        if (((ArrayList<?>) intent.getSerializableExtra("menu_item_lists")).isEmpty()) {
            report(2, "(MixSDK)账号中心暂不可用，请稍后重试");
            return;
        }
        FloatManager.getInstance().hide();
        watchMenu(context, moduleType);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            stopWatching();
            report(2, "(MixSDK)账号中心打开失败");
            return;
        }
        report(1, moduleType);
    }

    @Override
    public void cancel() {
        super.cancel();
        stopWatching();
    }

    /**
     * The menu opens on its first tab; once it is on screen, its tab of moduleType is selected
     * (a type it does not have leaves the first tab).
     */
    private void watchMenu(Context context, final String moduleType) {
        stopWatching();
        if (!(context.getApplicationContext() instanceof Application)) {
            return;
        }
        application = (Application) context.getApplicationContext();
        menuWatcher = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof Float$TransPluginActivity) {
                    stopWatching();
                    ((Float$TransPluginActivity) activity).selectMainItemPage(moduleType);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        application.registerActivityLifecycleCallbacks(menuWatcher);
    }

    private void stopWatching() {
        if (application != null && menuWatcher != null) {
            application.unregisterActivityLifecycleCallbacks(menuWatcher);
        }
        application = null;
        menuWatcher = null;
    }
}
