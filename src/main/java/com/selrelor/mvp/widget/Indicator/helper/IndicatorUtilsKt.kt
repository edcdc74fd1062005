/*
 * Indicator helpers: an extension that forwards every ViewPager page event to a PagerListener, one
 * that extrapolates position data for indexes outside a list, and a per-channel ARGB color blend.
 */
package com.selrelor.mvp.widget.Indicator.helper

import android.support.v4.view.ViewPager
import com.selrelor.mvp.widget.Indicator.navigator.PagerListener
import com.selrelor.mvp.widget.Indicator.position.PositionData

/**
 * Adds a new pager listener on each call, so binding the same pager twice delivers each event
 * twice.
 */
fun PagerListener.bindViewPager(viewpager: ViewPager) {
    viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            this@bindViewPager.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            this@bindViewPager.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            this@bindViewPager.onPageSelected(position)
        }

    })
}


/**
 * 索引越界时，按边缘项的宽度外推出位置数据
 */
fun List<PositionData>.getImitativePositionData(index: Int): PositionData {
    // Needs a non-empty list: past this check any index reads this[0] or the last item.
    if (index >= 0 && index <= this.size - 1) {
        return this[index]
    }
    val result = PositionData()
    val data: PositionData
    val rulerIndex: Int
    // With 3 items, index 4 gives rulerIndex 2, which shifts the last item's edges two widths
    // right; index -1 shifts the first item's edges one width left; top and bottom stay the same.
    if (index < 0) {
        data = this[0]
        rulerIndex = index
    } else {
        data = this[this.size - 1]
        rulerIndex = index - this.size + 1
    }
    result.left = data.left + data.getWidth() * rulerIndex
    result.top = data.top
    result.right = data.right + data.getWidth() * rulerIndex
    result.bottom = data.bottom

    result.innerLeft = data.innerLeft + data.getWidth() * rulerIndex
    result.innerTop = data.innerTop
    result.innerRight = data.innerRight + data.getWidth() * rulerIndex
    result.innerBottom = data.innerBottom

    return result
}



/**
 * 按 fraction 在两个 ARGB 颜色之间插值
 */
fun eval(fraction: Float, startValue: Int, endValue: Int): Int {
    // Masking with 0xff drops the sign bits that shr copies down from a negative Int.
    val startA = startValue shr 24 and 0xff
    val startR = startValue shr 16 and 0xff
    val startG = startValue shr 8 and 0xff
    val startB = startValue and 0xff


    val endA = endValue shr 24 and 0xff
    val endR = endValue shr 16 and 0xff
    val endG = endValue shr 8 and 0xff
    val endB = endValue and 0xff

    // Each channel moves fraction of the way from start to end and is truncated: alpha 0 to 255 at
    // fraction 0.5 gives 127.
    return (startA + (fraction * (endA - startA)).toInt() shl 24) or
            (startR + (fraction * (endR - startR)).toInt() shl 16) or
            (startG + (fraction * (endG - startG)).toInt() shl 8) or
            (startB + (fraction * (endB - startB)).toInt())
}
