/*
 * Binds a briefing group's name and num items to rows and paints every count in one shared colour;
 * setData swaps the list and refreshes, while setItemColor only stores the colour for rows bound
 * afterwards.
 */
package com.ralvotra.yzy.datawatch.view.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.datawatch.model.entity.BrefingChildItem

/**
 * 简报组里的各项：名称与数量，数量用组的颜色
 */
class BrefingChildAdapter : RecyclerView.Adapter<BrefingChildAdapter.ChildHolder>() {
    private var data: List<BrefingChildItem> = listOf()
    /**
     * Count colour used until setItemColor is called.
     */
    private var itemColor = Color.parseColor("#333333")

    fun setData(data: List<BrefingChildItem>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun setItemColor(color: Int) {
        // Nothing is refreshed here, so call this before setData or the rows already shown keep
        // the old colour.
        itemColor = color
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildHolder =
        ChildHolder(LayoutInflater.from(parent.context).inflate(R.layout.brefing_child_item, parent, false))

    override fun onBindViewHolder(holder: ChildHolder, position: Int) {
        // Views are looked up on every bind because the holder keeps no references to them.
        holder.itemView.findViewById<TextView>(R.id.tvChildName).text = data[position].name
        val num = holder.itemView.findViewById<TextView>(R.id.tvChildNum)
        num.text = data[position].num
        num.setTextColor(itemColor)
    }

    class ChildHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
