package com.taltevia.photoalbum_camera.manager;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the picker's live activities, keyed by class name, so that code without a context
 * (such as the thumbnail decoder's worker threads) can reach the current one.
 */
public class MyActivityManager {

    private static final MyActivityManager INSTANCE = new MyActivityManager();

    private final Map<String, Activity> mActivities = new HashMap<>();

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        return INSTANCE;
    }

    /** Registers the activity under its class name, replacing an earlier one of the same class. */
    public synchronized void addActivity(Activity activity) {
        mActivities.put(activity.getClass().getName(), activity);
    }

    /** Unregisters the activity, but only if it is the one registered under its class name. */
    public synchronized void removeActivity(Activity activity) {
        String name = activity.getClass().getName();
        if (mActivities.get(name) == activity) {
            mActivities.remove(name);
        }
    }

    /** The live activity of that class, or null when none is registered. */
    public synchronized Activity getActivity(String className) {
        return mActivities.get(className);
    }
}
