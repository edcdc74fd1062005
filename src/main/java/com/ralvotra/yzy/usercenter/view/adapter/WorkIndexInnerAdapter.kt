package com.ralvotra.yzy.usercenter.view.adapter

import com.ralvotra.yzy.R

/**
 * Indicators to link a plan or indicator to; the linked one (select) is marked.
 */
class WorkIndexInnerAdapter : WorkPlanAdapter() {

    override fun onBindItem(holder: Holder, position: Int) {
        super.onBindItem(holder, position)
        val item = getItem(position)
        holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (item.select) R.drawable.check_ else 0, 0)
    }
}
