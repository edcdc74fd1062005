/*
 * Turns pager scroll callbacks into per-item enter, leave, selected and deselected events for one
 * listener. The pager must feed onPageScrollStateChanged, onPageScrolled and onPageSelected, and
 * the state and currentIndex these set decide which items get events. leavedPercents holds each
 * item's last enter amount, where 1 means fully entered. deselectedItems marks items that are
 * already deselected, so repeated events for them are skipped, and setTotalCount clears both maps.
 */
package com.selrelor.mvp.widget.Indicator.helper

import android.util.SparseArray
import android.util.SparseBooleanArray
import com.selrelor.mvp.widget.Indicator.state.ScrollState

class NavigatorHelper {
    private var skimOver: Boolean = false
    private var navigatorScrollListener: OnNavigatorScrollListener? = null
    private var totalCount: Int = 0

    private var currentIndex: Int = 0
    private var lastIndex: Int = 0

    private var scrollState: Int = 0
    /**
     * Previous position plus offset, compared with the new sum to find the scroll direction.
     */
    private var lastPositionOffsetSum: Float =0f

    private val deselectedItems = SparseBooleanArray()
    private val leavedPercents = SparseArray<Float>()
    private fun dispatchOnEnter(index: Int, enterPercent: Float, leftToRight: Boolean, force: Boolean) {
        // Without force, onEnter passes only while skimming over or dragging, for the previous
        // selection, or for a neighbour of the current item that is not yet at 1; here && binds
        // before ||.
        if (skimOver || index == lastIndex || scrollState == ScrollState.DRAGGING || (index == currentIndex - 1 || index == currentIndex + 1) && leavedPercents.get(index, 0f) != 1f || force) {
            navigatorScrollListener?.onEnter(index, totalCount, enterPercent, leftToRight)
            leavedPercents.put(index, enterPercent)
        }
    }

    private fun dispatchOnLeave(index: Int, leavePercent: Float, leftToRight: Boolean, force: Boolean) {
        // Without force, only the current item gets onLeave, or any item while skimming over or
        // dragging; 1 - leavePercent is stored as its enter amount.
        if (skimOver || index == currentIndex || scrollState == ScrollState.DRAGGING || force) {
            navigatorScrollListener?.onLeave(index, totalCount, leavePercent, leftToRight)
            leavedPercents.put(index, 1.0f - leavePercent)
        }
    }

    private fun dispatchOnDeselected(index: Int) {
        navigatorScrollListener?.onDeselected(index, totalCount)
        deselectedItems.put(index, true)
    }

    private fun dispatchOnSelected(index: Int) {
        navigatorScrollListener?.onSelected(index, totalCount)
        deselectedItems.put(index, false)
    }

    fun getTotalCount(): Int {
        return totalCount
    }

    fun setTotalCount(totalCount: Int) {
        this.totalCount = totalCount
        deselectedItems.clear()
        leavedPercents.clear()
    }

    fun getCurrentIndex(): Int {
        return currentIndex
    }

    fun getScrollState(): Int {
        return scrollState
    }

    fun setSkimOver(skimOver: Boolean) {
        this.skimOver = skimOver
    }

    fun setNavigatorScrollListener(navigatorScrollListener: OnNavigatorScrollListener) {
        this.navigatorScrollListener = navigatorScrollListener
    }

    fun onPageScrollStateChanged(state: Int) {
        scrollState = state
    }


    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Page 2 at offset 0.25 sums to 2.25; a later sum of 2.5 counts as left to right, and so
        // does an equal sum.
        val currentPositionOffsetSum = position + positionOffset
        val leftToRight: Boolean = lastPositionOffsetSum <= currentPositionOffsetSum
        var enter: Int
        var leave: Boolean
        if (scrollState != ScrollState.IDLE) {
            if (currentPositionOffsetSum == lastPositionOffsetSum) {
                return
            }

            // Offset 0 with a forward move makes position - 1 the neighbour and uses the reversed
            // offset; otherwise position + 1 is the neighbour.
            if (positionOffset == 0.0f && leftToRight) {
                enter = position - 1
                leave = false

            } else {
                enter = position + 1
                leave = true
            }
            // Every other item not at 1 is forced to 1, so only position and its neighbour hold
            // partial amounts.
            for (i in 0 until totalCount) {
                if (i != position && i != enter && leavedPercents.get(i, 0f) != 1f) {
                    dispatchOnEnter(i, 1.0f, leftToRight, true)
                }
            }

            if (leave) {
                if (leftToRight) {
                    dispatchOnEnter(position, positionOffset, true, false)
                    dispatchOnLeave(enter, positionOffset, true, false)
                } else {
                    // Scrolling backwards at offset 0.25, the neighbour enters 0.75 and position
                    // leaves 0.75, which stores 0.25 for it.
                    val reversePositionOffset = 1.0f - positionOffset
                    dispatchOnEnter(enter, reversePositionOffset, false, false)
                    dispatchOnLeave(position, reversePositionOffset, false, false)
                }
            } else {
                val reversePositionOffset = 1.0f - positionOffset
                dispatchOnEnter(enter, reversePositionOffset, true, false)
                dispatchOnLeave(position, reversePositionOffset, true, false)
            }
        } else {
            // When idle, every other item is deselected once and forced to 1 if it is not there.
            // Then the current item leaves fully, storing 0, and onSelected fires on every such
            // call.
            for (i in 0 until totalCount) {
                if (i != currentIndex) {
                    if (!deselectedItems.get(i)) {
                        dispatchOnDeselected(i)
                    }
                    if (leavedPercents.get(i, 0f) != 1f) {
                        dispatchOnEnter(i, 1.0f, false, true)
                    }
                }
            }
            dispatchOnLeave(currentIndex, 1f, false, true)
            dispatchOnSelected(currentIndex)
        }

        lastPositionOffsetSum = currentPositionOffsetSum
    }

    fun onPageSelected(position: Int) {
        // Kept so that dispatchOnEnter still passes the previously selected item during later
        // scrolls.
        lastIndex = currentIndex
        currentIndex = position
        dispatchOnSelected(currentIndex)
        for (i in 0 until totalCount) {
            if (i != currentIndex && !deselectedItems.get(i)) {
                dispatchOnDeselected(i)
            }
        }
    }

    interface OnNavigatorScrollListener {
        fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean)

        fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean)

        fun onSelected(index: Int, totalCount: Int)

        fun onDeselected(index: Int, totalCount: Int)
    }
}
