/*
 * Both methods end in one short-length Toast that is created and shown at once with the given
 * Context.
 */
package com.selrelor.mvp.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
