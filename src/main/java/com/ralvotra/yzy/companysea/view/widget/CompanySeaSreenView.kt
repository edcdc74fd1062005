/*
 * setTabName sets the tab's default label, and setData supplies the options and the selection
 * callback. toggle, which the host calls with an anchor view, builds a fresh popup list each time
 * it opens. Picking an entry relabels the tab, reports the choice and closes the popup. close also
 * forgets the popup, so the next toggle rebuilds it from the current items.
 */
package com.ralvotra.yzy.companysea.view.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity

/**
 * A filter tab of the company-sea list: tapping it drops a single-choice list under it.
 */
class CompanySeaSreenView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    private var tabName = ""
    private var items: List<BottomCheckEntity> = listOf()
    private var callback: OnSelectCallback<BottomCheckEntity>? = null
    private var popup: PopupWindow? = null

    init {
        gravity = Gravity.CENTER
    }

    fun setTabName(name: String) {
        tabName = name
        text = name
    }

    fun setData(list: List<BottomCheckEntity>, l: OnSelectCallback<BottomCheckEntity>) {
        items = list
        callback = l
    }

    /** Opens the option list under anchor, or closes it when it is open. */
    fun toggle(anchor: View) {
        if (popup?.isShowing == true) {
            close()
            return
        }
        // Entry 0 is always 不限, so list positions are one ahead of items: position 3 maps to
        // items[2].
        val names = mutableListOf("不限")
        items.forEach { names.add(it.checkName) }
        val listView = ListView(context)
        listView.setBackgroundColor(Color.WHITE)
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, names)
        listView.setOnItemClickListener { _, _, position, _ ->
            if (position == 0) {
                text = tabName
                // 不限 restores the tab's own name and reports a newly built BottomCheckEntity
                // rather than an entry from items.
                callback?.onSelected(BottomCheckEntity(""))
            } else {
                val item = items[position - 1]
                text = item.checkName
                callback?.onSelected(item)
            }
            close()
        }
        // The popup is full width, as tall as its content and focusable, and it drops below anchor
        // rather than below this tab.
        popup = PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            showAsDropDown(anchor)
        }
    }

    fun close() {
        popup?.dismiss()
        popup = null
    }

    interface OnSelectCallback<T> {
        fun onSelected(itme: T)
    }
}
