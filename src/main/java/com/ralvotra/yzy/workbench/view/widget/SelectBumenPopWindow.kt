/*
 * Shows a dropdown of users anchored to a view. The user whose userid matches selectedId gets a
 * check mark, and tapping a row dismisses the popup and hands that user to the listener. Set the
 * list, selected id and listener before showAt, since each call builds a new popup from the
 * current values.
 */
package com.ralvotra.yzy.workbench.view.widget

import android.content.Context
import android.support.v7.widget.ListPopupWindow
import android.view.View
import android.widget.ArrayAdapter
import com.ralvotra.yzy.workbench.model.entity.WorkPlanDynamic

interface OnUserSelectListener<T> {
    fun onSelected(data: T)
}

/**
 * 易招赢品牌选择：下拉列出可选品牌，当前选中的排在原位并标记
 */
class SelectBumenPopWindow(private val context: Context) {
    private var userList: List<WorkPlanDynamic.WorkDynamic.Userlist> = ArrayList()
    private var selectedId = "0"
    private var listener: OnUserSelectListener<WorkPlanDynamic.WorkDynamic.Userlist>? = null

    fun setUserList(list: ArrayList<WorkPlanDynamic.WorkDynamic.Userlist>) {
        userList = list
    }

    fun setSelectedId(id: String) {
        selectedId = id
    }

    fun setOnSelectListener(listener: OnUserSelectListener<WorkPlanDynamic.WorkDynamic.Userlist>) {
        this.listener = listener
    }

    fun showAt(anchor: View) {
        // Names keep the order of userList, so a clicked row's position indexes the same user.
        // With the default "0", no row is checked unless some userid is 0.
        val names = userList.map { if (it.userid.toString() == selectedId) "✓ " + it.username else it.username }
        val popup = ListPopupWindow(context)
        popup.setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, names))
        popup.anchorView = anchor
        popup.setOnItemClickListener { _, _, position, _ ->
            popup.dismiss()
            listener?.onSelected(userList[position])
        }
        popup.show()
    }
}
