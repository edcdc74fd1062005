/*
 * Thin static entry to QbSdk.initX5Environment; the one-argument form passes a null pre-init
 * callback, so no completion is reported.
 */
package com.selrelor.mvp.widget.web;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

/**
 * Comment: x5初始化webView
 */


public class X5Initializer {

    public static void initX5(Context context, QbSdk.PreInitCallback preInitCallback) {
        QbSdk.initX5Environment(context, preInitCallback);
    }

    public static void initX5(Context context) {
        QbSdk.initX5Environment(context, null);
    }

}
