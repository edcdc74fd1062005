/*
 * Extra keys for the push task broadcast, plus a shortcut that asks the push SDK for the client
 * id.
 */
package com.selrelor.mvp.push;

import android.content.Context;

import com.igexin.sdk.PushManager;

public class PushHelper {

    public static final String TASK_ID_KEY = "task_id";

    public static final String TASK_DATA_KEY = "TASK_DATA";

    public static final String getClientId(Context context) {
        return PushManager.getInstance().getClientid(context);
    }
}
