package com.selrelor.mvp.widget.selectadapter

import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Row of a JmSelectAdapter: shows its selection on its check box, or however setSelected is
 * overridden (selectView is the view such a row marks).
 */
abstract class JmSelectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var selectView: View? = null

    abstract fun getCheckBox(): AppCompatCheckBox?

    open fun setSelected(selected: Boolean) {
        getCheckBox()?.isChecked = selected
    }
}
