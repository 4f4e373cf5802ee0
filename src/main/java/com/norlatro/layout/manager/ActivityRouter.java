package com.norlatro.layout.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 记录当前打开的 SDK 页面，按页面各自的键保存。
 */
public class ActivityRouter {
    private static final ActivityRouter instance = new ActivityRouter();
    private final Map<String, Activity> activities = new LinkedHashMap<>();
    private int count;

    public static ActivityRouter getInstance() {
        return instance;
    }

    /**
     * Stores the activity and returns its key: name, made unique when the page is open twice.
     */
    public String putActivity(String name, Activity activity) {
        String key = activities.containsKey(name) ? name + "#" + (++count) : name;
        activities.put(key, activity);
        return key;
    }

    public Activity getActivity(String key) {
        return activities.get(key);
    }

    public void removeActivity(String key) {
        activities.remove(key);
    }

    /**
     * True while an SDK page is open and not finishing.
     */
    public boolean isActivityExist() {
        for (Activity activity : activities.values()) {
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
        for (Activity activity : new ArrayList<>(activities.values())) {
            activity.finish();
        }
        activities.clear();
    }
}
