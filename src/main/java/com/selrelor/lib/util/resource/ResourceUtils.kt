/*
 * Looks up colour and string resources, and the View overload uses the view's own context.
 * ContextCompat resolves colours against the context's theme on newer platforms.
 */
package com.selrelor.lib.util.resource

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View

/**
 * Colours and strings from resources.
 */
object ResourceUtils {

    @JvmStatic
    fun getColor(context: Context, colorId: Int): Int = ContextCompat.getColor(context, colorId)

    @JvmStatic
    fun getColor(view: View, colorId: Int): Int = getColor(view.context, colorId)

    @JvmStatic
    fun getString(context: Context, resId: Int): String = context.getString(resId)
}
