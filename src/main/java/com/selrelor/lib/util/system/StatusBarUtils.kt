package com.selrelor.lib.util.system

import android.content.Context
import android.view.View

/**
 * Heights of the system bars, read from the framework's dimension resources.
 */
object StatusBarUtils {

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = dimen(context, "status_bar_height")

    @JvmStatic
    fun getNavigationBarHeight(context: Context?): Int = dimen(context, "navigation_bar_height")

    /** Adds the status bar height to the view's top padding. */
    @JvmStatic
    fun setStatusBarPadding(context: Context?, view: View?) {
        view ?: return
        view.setPadding(view.paddingLeft, view.paddingTop + getStatusBarHeight(context), view.paddingRight, view.paddingBottom)
    }

    private fun dimen(context: Context?, name: String): Int {
        val res = context?.resources ?: return 0
        val id = res.getIdentifier(name, "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
