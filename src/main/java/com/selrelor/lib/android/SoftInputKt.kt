/*
 * Shows or hides the soft keyboard through the input method service, with overloads for Context,
 * platform and support Fragments, and View that all delegate to the Context versions.
 */
package com.selrelor.lib.android

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

val Context.inputMethodManager: InputMethodManager
    get() = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

/**
 * The view is made focusable and focused first, since the input method only attaches to the
 * focused view.
 */
fun Context.showSolfInput(view: View) {
    view.isFocusable = true
    view.isFocusableInTouchMode = true
    view.requestFocus()
    inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED)
}

fun Context.hideSolfInput(view: View) {
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Context.hideSolfInput(activity: Activity) {
    // When nothing has focus, the decor view's window token is used so the keyboard still closes.
    val view = activity.currentFocus ?: activity.window.decorView
    val manager = inputMethodManager
    manager.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Fragment.hideSolfInput(view: View) = activity.hideSolfInput(view)

fun Fragment.showSolfInput(view: View) = activity.showSolfInput(view)

fun Fragment.hideSolfInput(activity: Activity) = activity.hideSolfInput(activity)

/**
 * A detached support fragment has no activity, so the call does nothing.
 */
fun android.support.v4.app.Fragment.showSolfInput(view: View) {
    activity?.showSolfInput(view)
}

fun android.support.v4.app.Fragment.hideSolfInput(view: View) {
    activity?.hideSolfInput(view)
}

fun android.support.v4.app.Fragment.hideSolfInput(activity: Activity) = activity.hideSolfInput(activity)

fun View.showSolfInput(view: View) = context.showSolfInput(view)

fun View.hideSolfInput(view: View) = context.hideSolfInput(view)
