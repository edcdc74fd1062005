/*
 * Lists the areas of one level for selection. The host calls setData and setViewType and registers
 * the two listeners. The adapter keeps the same list object it was given, so a check box change
 * writes isSelect straight into the caller's entities. getSelectedAreas later reads the choices
 * back from those entities.
 */
package com.ralvotra.yzy.usercenter.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.usercenter.model.entity.AreaEntity
import com.ralvotra.yzy.usercenter.presenter.AreaSelectPresenter

/**
 * Areas of one level: a check box marks an area selected (reported to the select listener), a
 * tap on the row opens the area's sub-areas (item listener). Only the province level shows the
 * count of selected sub-areas.
 */
class AreaSelectAdapter : RecyclerView.Adapter<AreaSelectAdapter.Holder>() {

    /**
     * This is the caller's own list, not a copy; the check boxes change its entities in place.
     */
    private var data: MutableList<AreaEntity> = mutableListOf()
    /**
     * Compared with TYPE_PROVINCE on every bind; it starts at the province level until setViewType
     * changes it.
     */
    private var viewType = AreaSelectPresenter.TYPE_PROVINCE
    private var onItemClickListener: OnBtnClickCallback<AreaEntity>? = null
    private var onSelectListener: OnBtnClickCallback<AreaEntity>? = null

    fun setData(data: MutableList<AreaEntity>) {
        this.data = data
    }

    fun setViewType(viewType: Int) {
        this.viewType = viewType
    }

    fun setOnItemClickListener(listener: OnBtnClickCallback<AreaEntity>) {
        onItemClickListener = listener
    }

    fun setOnSelectListener(listener: OnBtnClickCallback<AreaEntity>) {
        onSelectListener = listener
    }

    /**
     * Filters at call time, so it reflects every toggle since setData. The result is a new list:
     * changing it leaves the rows alone. It is empty when nothing is checked.
     */
    fun getSelectedAreas(): MutableList<AreaEntity> = data.filter { it.isSelect }.toMutableList()

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.area_select_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.name.text = item.areaname
        // Example: a province with selectCount 3 shows 已选3. At any other level, or with a count of
        // 0, the text is cleared, so a recycled row cannot keep an old count.
        holder.count.text = if (viewType == AreaSelectPresenter.TYPE_PROVINCE && item.selectCount > 0) "已选${item.selectCount}" else ""
        // The old listener must go before isChecked is set. Otherwise setting a recycled box would
        // fire the previous row's listener, writing this state into that row's entity and
        // reporting it.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = item.isSelect
        // The new state is stored in the entity before the callback runs, so the select listener
        // already sees the updated isSelect.
        holder.check.setOnCheckedChangeListener { _, checked ->
            item.isSelect = checked
            onSelectListener?.onClick(item)
        }
        holder.itemView.setOnClickListener { onItemClickListener?.onClick(item) }
    }

    /**
     * Looks up the three child views once per inflated row, so binding does not search the layout
     * again.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: CheckBox = view.findViewById(R.id.cbAreaSelect)
        val name: TextView = view.findViewById(R.id.tvAreaName)
        val count: TextView = view.findViewById(R.id.tvAreaCount)
    }
}
