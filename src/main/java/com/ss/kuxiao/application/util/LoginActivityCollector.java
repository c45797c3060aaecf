package com.ss.kuxiao.application.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, so that logout, registration and exit can close them all at once.
 */
public class LoginActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
