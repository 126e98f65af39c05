/*
 * Keeps one shared list of registered activities so they can all be closed at once: screens call
 * addToList, and finishAllActivity finishes each listed one that is not already finishing, then
 * empties the list.
 */
package com.lorlenia.mb.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagerUtil {
    private static ActivityManagerUtil instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityManagerUtil getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtil();
        }
        return instance;
    }

    public void addToList(Activity activity) {
        activities.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
