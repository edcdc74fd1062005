/*
 * The type parameter T appears in none of the three methods, so it puts no constraint on
 * implementers.
 */
package com.ralvotra.yzy.callback2

import android.view.View

/**
 * 招商页面各控件回传给页面的事件；各方法默认不处理，实现方只覆写用到的
 */
interface RecruitViewCallback<T> {
    /**
     * 选了一项：value 为选中的值，type 为事件类型（如 brandChangeEvent、openListEvent）
     */
    fun onSelect(value: String, type: String) {}

    fun onViewClick(view: View) {}

    fun onValueSelected(view: View, tips: String) {}
}
