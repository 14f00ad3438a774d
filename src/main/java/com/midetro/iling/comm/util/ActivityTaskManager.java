/*
 * One shared registry of screens by name. putActivity replaces any screen already stored under
 * that name. closeAllActivity finishes every registered screen and empties the map. Entries are
 * not removed when a screen finishes by itself.
 */
package com.midetro.iling.comm.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Screens put here by name are finished together by closeAllActivity.
 */
public class ActivityTaskManager {
    private static ActivityTaskManager sInstance;
    private final Map<String, Activity> activities = new HashMap<String, Activity>();

    public static synchronized ActivityTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityTaskManager();
        }
        return sInstance;
    }

    public void putActivity(String name, Activity activity) {
        activities.put(name, activity);
    }

    public void closeAllActivity() {
        for (Activity activity : activities.values()) {
            activity.finish();
        }
        activities.clear();
    }
}
