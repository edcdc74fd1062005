/*
 * Static wrappers, callable from Java, that forward to the Context screen-size extension
 * functions.
 */
package com.selrelor.lib.ext.screen

import android.content.Context
import com.selrelor.lib.android.getScreenHeight
import com.selrelor.lib.android.getScreenWidth

object ScreenUtils {

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.getScreenHeight()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.getScreenWidth()
}
