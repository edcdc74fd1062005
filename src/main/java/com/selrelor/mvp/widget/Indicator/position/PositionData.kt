/*
 * Mutable holder for two rectangles of one indexed item: an outer box (left, top, right, bottom)
 * and an inner box. Widths, heights and centers are computed on each read, not stored. The fields
 * are @JvmField, so Java callers can read them directly, and the explicit getters and setters give
 * the same access through methods.
 */
package com.selrelor.mvp.widget.Indicator.position

/**
 * 封装index位置的坐标信息
 */
class PositionData {

    /**
     * 所有坐标均指左上角和右下角
     */
    @JvmField var innerLeft: Int = 0
    @JvmField var innerTop: Int = 0
    @JvmField var innerRight: Int = 0
    @JvmField var innerBottom: Int = 0

    @JvmField var left: Int = 0
    @JvmField var top: Int = 0
    @JvmField var right: Int = 0
    @JvmField var bottom: Int = 0

    fun getLeft(): Int = left

    fun setLeft(left: Int) {
        this.left = left
    }

    fun getTop(): Int = top

    fun setTop(top: Int) {
        this.top = top
    }

    fun getRight(): Int = right

    fun setRight(right: Int) {
        this.right = right
    }

    fun getBottom(): Int = bottom

    fun setBottom(bottom: Int) {
        this.bottom = bottom
    }

    fun getInnerLeft(): Int = innerLeft

    fun setInnerLeft(innerLeft: Int) {
        this.innerLeft = innerLeft
    }

    fun getInnerTop(): Int = innerTop

    fun setInnerTop(innerTop: Int) {
        this.innerTop = innerTop
    }

    fun getInnerRight(): Int = innerRight

    fun setInnerRight(innerRight: Int) {
        this.innerRight = innerRight
    }

    fun getInnerBottom(): Int = innerBottom

    fun setInnerBottom(innerBottom: Int) {
        this.innerBottom = innerBottom
    }

    /**
     * Because width and height are derived, they follow any setter change at once, and they go
     * negative if right is set left of left.
     */
    fun getWidth(): Int = right - left

    fun getHeight(): Int = bottom - top

    fun getInnerWidth(): Int = innerRight - innerLeft

    fun getInnerHeight(): Int = innerBottom - innerTop

    /**
     * index水平方向中点x坐标
     */
    val centerX: Int
        get() = left + getWidth() / 2


    /**
     * As with centerX, integer division truncates the half: top 10 and bottom 15 give 10 + 5 / 2 =
     * 12.
     */
    val centerY: Int
        get() = top + getHeight() / 2
}
