/*
 * String constants for the broadcast actions the push code sends within the app.
 */
package com.selrelor.mvp.push;

/**
 * 推送相关的广播 action
 */
public class PushActions {

    public static final String ACTION_NOTIFY_DATA = "action_notify_data";

    public static final String ACTION_GET_TASK = "action_get_task";
}
