/*
 * Builds a centred label-and-arrow filter item whose choices live in a CustomerStatusPopWindow;
 * setCheckList hands the choices and a callback to the pop-up, and showPopup opens it under the
 * given anchor. Picking a choice closes the pop-up, copies its name into the label, then notifies
 * the listener.
 */
package com.ralvotra.yzy.datawatch.view.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.customer.adapter.StatueAdapter
import com.ralvotra.yzy.customer.view.widget.popwindow.CustomerStatusPopWindow

/**
 * 筛选条上的一项：显示当前选中的名称和箭头，点开后在锚点下弹出可选列表
 */
class BrefingSreenView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnCheckSelectedListener<T> {
        fun onCheckSelected(item: T)
    }

    val checkText = TextView(context)
    val checkIcon = ImageView(context)
    private val popup = CustomerStatusPopWindow(context)

    init {
        gravity = Gravity.CENTER
        checkText.setTextColor(Color.parseColor("#333333"))
        checkText.textSize = 14f
        addView(checkText)
        checkIcon.setImageResource(R.drawable.watch_arrow_down)
        // LayoutParams sizes are in pixels, so the arrow is 36 by 36 px with an 8 px gap after the
        // label.
        addView(checkIcon, LayoutParams(36, 36).apply { leftMargin = 8 })
        popup.setUiChangeWeight(checkIcon, checkText)
    }

    fun setCheckedItem(name: String, id: String) {
        checkText.text = name
    }

    fun setCheckList(list: List<BottomCheckEntity>, listener: OnCheckSelectedListener<BottomCheckEntity>) {
        popup.setData(list, object : StatueAdapter.SelectListence {
            override fun onSelect(entity: BottomCheckEntity) {
                // The pop-up is closed and the label updated before the listener runs, so the
                // listener already sees the new text.
                popup.popDismiss()
                checkText.text = entity.checkName
                listener.onCheckSelected(entity)
            }
        })
    }

    fun showPopup(anchor: View) {
        popup.showAtAnchor(anchor)
    }

    fun dismissPopup() {
        popup.popDismiss()
    }
}
