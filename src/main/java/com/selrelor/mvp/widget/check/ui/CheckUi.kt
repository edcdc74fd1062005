package com.selrelor.mvp.widget.check.ui

import com.chad.library.adapter.base.BaseViewHolder

/**
 * How a check list draws its items: the item layout and its checked and unchecked looks.
 */
interface CheckUi<T> {

    fun showChecked(helper: BaseViewHolder, data: T)

    fun showUnchecked(helper: BaseViewHolder, data: T)

    fun getItemHeight(): Int

    fun getLayoutId(): Int
}
