package com.ralvotra.yzy.customer.view.activity

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.selrelor.lib.date2.DensityUtils

/**
 * Spaces the customer cards: 10dp above and on both sides of every row.
 */
class CustomerItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = DensityUtils.dp2px(10)
        outRect.left = DensityUtils.dp2px(10)
        outRect.right = DensityUtils.dp2px(10)
    }
}
