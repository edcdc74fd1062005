/*
 * Contract for one title: onEnter and onLeave carry a transition fraction and scroll direction,
 * while select and deselect mark the settled state.
 */
package com.selrelor.mvp.widget.Indicator.navigator

import android.widget.TextView

interface TitleView {

    fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) // 促发到达某个index位置的状态

    fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) // 促发离开某个index位置的状态

    fun select(index: Int, totalCount: Int) // 促发完成某个index被选状态

    fun deselect(index: Int, totalCount: Int) // 促发完成某个index取消选中状态

    fun getTextView(): TextView
}
