package com.norlatro.layout.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前打开的 SDK 页面。
 */
public class ActivityRouter {
    private static final ActivityRouter instance = new ActivityRouter();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityRouter getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * True while an SDK page is open and not finishing.
     */
    public boolean isActivityExist() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return activities.isEmpty();
    }

    public void closeAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
