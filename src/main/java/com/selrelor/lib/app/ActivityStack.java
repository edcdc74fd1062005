/*
 * Keeps one process-wide list of activities so that all of them can be closed at once. Callers
 * push an activity when it starts and remove it when it ends. finishAll calls finish on each entry
 * in push order and then empties the list. getInstance creates the single instance on its first
 * call.
 */
package com.selrelor.lib.app;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Activity栈管理类
 */
public class ActivityStack {
    /**
     * Entries stay in push order. push does not check for an entry already in the list, so an
     * activity pushed twice is listed twice, and remove takes out only its first occurrence.
     */
    private List<Activity> activities;
    private static ActivityStack instance;

    private ActivityStack() {
        this.activities = new LinkedList<>();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        if (activities != null) {
            activities.add(activity);
        }
    }

    public void finishAll() {
        if (activities != null) {
            for (Activity activity : activities) {
                activity.finish();
            }
            // The list is cleared after the loop, not inside it, because removing from a
            // LinkedList during for-each iteration throws ConcurrentModificationException.
            activities.clear();
        }
    }

    public void remove(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }
}
