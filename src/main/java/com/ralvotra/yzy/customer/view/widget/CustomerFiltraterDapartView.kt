/*
 * Shows departments and sub-departments as two equal-width lists side by side. A parent tap loads
 * its children into the right list, and the choice follows the latest tap. getDepartmentId reports
 * that choice, and reset clears it in both lists.
 */
package com.ralvotra.yzy.customer.view.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.ralvotra.yzy.customer.adapter.CustonFilterDapartAdapter
import com.ralvotra.yzy.customer.entity.StructListEntity
import com.ralvotra.yzy.listener.OnItemClickListener

/**
 * The department page of the customer filter: departments on the left, their sub-departments on
 * the right; the last department tapped is the chosen one.
 */
class CustomerFiltraterDapartView(context: Context) : LinearLayout(context), BaseFiltraterView {

    private val parentAdapter = CustonFilterDapartAdapter()
    private val childAdapter = CustonFilterDapartAdapter().apply { index = 1 }
    private var selected: StructListEntity? = null

    init {
        orientation = HORIZONTAL
        addView(list(parentAdapter), LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        addView(list(childAdapter), LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        parentAdapter.onAdapterSelect = object : OnItemClickListener<StructListEntity> {
            override fun onItemClick(t: StructListEntity, view: View, position: Int) {
                // The child list is replaced even when the tap leaves the parent unselected; in
                // that case the choice is cleared.
                selected = if (t.select) t else null
                childAdapter.setData(t.child)
            }
        }
        childAdapter.onAdapterSelect = object : OnItemClickListener<StructListEntity> {
            override fun onItemClick(t: StructListEntity, view: View, position: Int) {
                // Unselecting a child falls back to whatever the parent list reports as selected.
                selected = if (t.select) t else parentAdapter.getSelected()
            }
        }
    }

    private fun list(adapter: CustonFilterDapartAdapter) = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
    }

    fun setDepartMentData(list: List<StructListEntity>?) {
        parentAdapter.setData(list)
        // New departments empty the right list until a parent is tapped.
        childAdapter.setData(null)
    }

    /** Id of the chosen department, "" when none. */
    fun getDepartmentId(): String = selected?.id?.toString() ?: ""

    override fun reset() {
        // Drops the stored choice, so getDepartmentId returns "" until the next tap, and calls
        // selectNone on both lists.
        selected = null
        parentAdapter.selectNone()
        childAdapter.selectNone()
    }

    override fun onDistroy() {
        reset()
    }

    override fun showCheckName(show: Boolean) {
    }
}
