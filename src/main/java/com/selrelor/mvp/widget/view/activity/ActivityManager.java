package com.selrelor.mvp.widget.view.activity;

/**
 * The name ActivityStack reads the current screen under; the registry itself is AppActivityManager.
 */
public class ActivityManager {

    public static AppActivityManager getInstance() {
        return AppActivityManager.getInstance();
    }
}
