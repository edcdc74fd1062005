/*
 * Starts the push SDK with ModelPushService as its service, then registers ModelPushIntentService
 * to receive its callbacks.
 */
package com.selrelor.mvp.push;

import android.content.Context;

import com.igexin.sdk.PushManager;

public class PushInitializer {

    /**
     * 初始化个推并注册接收回调的 IntentService
     */
    public static void initialize(Context context) {
        PushManager.getInstance().initialize(context, ModelPushService.class);
        PushManager.getInstance().registerPushIntentService(context, ModelPushIntentService.class);
    }
}
