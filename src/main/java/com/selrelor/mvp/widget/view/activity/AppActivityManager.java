package com.selrelor.mvp.widget.view.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Registry of the app's open activities: each screen adds itself when created and removes itself
 * when destroyed; the last one added is the current one. exitApp finishes them all.
 */
public class AppActivityManager {

    private static AppActivityManager instance;
    private final List<Activity> activities = new LinkedList<>();

    public static synchronized AppActivityManager getInstance() {
        if (instance == null) {
            instance = new AppActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public String getCurrentActivityName() {
        return activities.isEmpty() ? "" : activities.get(activities.size() - 1).getClass().getSimpleName();
    }

    public void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
