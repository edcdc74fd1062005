/*
 * Holds display metrics that init must supply. Before init, density falls back to 1 and the screen
 * sizes fall back to 0. The Int overloads and extensions all go through dp(Float).
 */
package com.selrelor.lib.date2

import android.content.Context
import android.util.DisplayMetrics

/**
 * dp/sp to pixel conversion with the display metrics taken in init.
 */
object DensityUtils {

    /**
     * Null until init runs.
     */
    private var metrics: DisplayMetrics? = null

    @JvmStatic
    fun init(context: Context) {
        metrics = context.resources.displayMetrics
    }

    private val density: Float
        get() = metrics?.density ?: 1f

    @JvmStatic
    val screenWidth: Int
        get() = metrics?.widthPixels ?: 0

    @JvmStatic
    val screenHeight: Int
        get() = metrics?.heightPixels ?: 0

    @JvmStatic
    fun dp(dp: Float): Int = (dp * density + 0.5f).toInt()

    @JvmStatic
    fun dp(dp: Int): Int = dp(dp.toFloat())

    @JvmStatic
    fun dp2px(dp: Int): Int = dp(dp.toFloat())

    @JvmStatic
    fun dip2px(dp: Int): Int = dp(dp.toFloat())

    @JvmStatic
    fun dipToPx(dp: Int): Int = dp(dp.toFloat())

    @JvmStatic
    fun dpToPx(dp: Int): Int = dp(dp.toFloat())

    @JvmStatic
    fun dp2pxSize(dp: Int): Int = dp(dp.toFloat())

    /**
     * Returns an unrounded Float, and scales by 1 before init.
     */
    @JvmStatic
    fun sp2px(sp: Float): Float = sp * (metrics?.scaledDensity ?: 1f)
}

/** This many dp in pixels. */
fun Int.dp(): Int = DensityUtils.dp(this)

fun Int.toPxInt(): Int = DensityUtils.dp(this)
