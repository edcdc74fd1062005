/*
 * Shows Android Toasts with a given message, as extension functions on Context and View and as
 * @JvmStatic members of ToastUtils. Each variant creates a new Toast and shows it at once.
 */
package com.ralvotra.yzy.app.utils

import android.content.Context
import android.view.View
import android.widget.Toast

/** Context扩展函数 显示Toast */
fun Context.showLongToast(string: String) {
    Toast.makeText(this, string, Toast.LENGTH_LONG).show()
}

fun Context.showShortToast(string: String) {
    Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
}

/** View扩展函数 显示Toast */
fun View.showLongToast(string: String) {
    // Uses the view's own context, so it works from any attached view.
    Toast.makeText(this.context, string, Toast.LENGTH_LONG).show()
}

fun View.showShortToast(string: String) {
    Toast.makeText(this.context, string, Toast.LENGTH_SHORT).show()
}

/** The same toasts as static calls, for Java callers and callers without a receiver. */
object ToastUtils {
    @JvmStatic
    fun showShortToast(context: Context, text: CharSequence?) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showLongToast(context: Context, text: CharSequence?) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    /**
     * showToast and show both use the short duration.
     */
    @JvmStatic
    fun showToast(context: Context, text: CharSequence?) = showShortToast(context, text)

    @JvmStatic
    fun show(context: Context, text: CharSequence?) = showShortToast(context, text)
}
