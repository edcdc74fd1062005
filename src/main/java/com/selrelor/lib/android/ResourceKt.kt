/*
 * Shortcuts that read colors, strings and drawables from resource ids, using ContextCompat to work
 * across API levels.
 */
package com.selrelor.lib.android

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.view.View

/**
* 获取资源颜色
* xml->R.color.custom
* */
fun Context.getResColor(id: Int): Int {
    return ContextCompat.getColor(this, id)
}

fun View.getResColor(id: Int): Int{
    return ContextCompat.getColor(this.context, id)
}

fun Context.getResString(resId: Int): String {
    return this.resources.getString(resId)
}

fun Context.getResDrawable(id: Int): Drawable? {
    return ContextCompat.getDrawable(this, id)!!
}

/**
 * The JVM name avoids a clash with the Context extension above, which compiles to the same static
 * signature.
 */
@JvmName("getResColorOf")
fun getResColor(context: Context, id: Int): Int = context.getResColor(id)
