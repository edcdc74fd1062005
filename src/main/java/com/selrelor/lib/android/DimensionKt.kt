/*
 * Extension functions convert between dp, sp and pixels using the view's display metrics, and read
 * the screen height or width from the default display.
 */
package com.selrelor.lib.android

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Adding 0.5 before truncating rounds to the nearest value for non-negative input: 10 dp at
 * density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
 */
fun View.dp2px(dp: Int) = (dp * this.resources.displayMetrics.density + 0.5f).toInt()

fun View.px2dp(px: Int) = (px / this.resources.displayMetrics.density + 0.5f).toInt()

fun View.px2sp(px: Int) = (px / this.resources.displayMetrics.scaledDensity + 0.5f).toInt()

fun View.sp2px(sp: Int): Int = (sp * this.resources.displayMetrics.scaledDensity + 0.5f).toInt()

fun Context.getScreenHeight(): Int {
    val manager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val point = Point()
    // From API 17 the real size includes system decorations such as the navigation bar, while
    // older versions report only the usable size.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        manager.defaultDisplay.getRealSize(point)
    } else {
        manager.defaultDisplay.getSize(point) //旧代码
    }
    return point.y
}

fun Context.getScreenWidth(): Int {
    val manager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val point = Point()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        manager.defaultDisplay.getRealSize(point)
    } else {
        manager.defaultDisplay.getSize(point) //旧代码
    }
    return point.x
}
