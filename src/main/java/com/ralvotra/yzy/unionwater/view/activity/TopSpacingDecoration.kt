/*
 * Adds 10 dp of space above every RecyclerView item, converted to pixels each time offsets are
 * measured.
 */
package com.ralvotra.yzy.unionwater.view.activity

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.selrelor.lib.date2.DensityUtils

class TopSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = DensityUtils.dp2px(10)
    }
}
