package com.ralvotra.yzy.customer.view.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A drop-down list under a filter text: the choice is written into [target], which is marked as
 * the active one of the pair, and [onSelected] runs.
 */
object SelectPop {

    fun showRemoveSelectPop(
        context: Context, items: List<String?>, target: TextView, other: TextView, yOffset: Int,
        onSelected: () -> Unit
    ) {
        val listView = ListView(context)
        listView.setBackgroundColor(Color.WHITE)
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, items.map { it ?: "" })
        val popup = PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        listView.setOnItemClickListener { _, _, position, _ ->
            target.text = items[position]
            target.setTextColor(Color.parseColor("#277DD9"))
            other.setTextColor(Color.parseColor("#666666"))
            popup.dismiss()
            onSelected()
        }
        popup.showAsDropDown(target, 0, yOffset)
    }
}
