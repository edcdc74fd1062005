/*
 * Shows a selectable list of StructListEntity departments on top of JmSelectAdapter, with each row
 * a single TextView colored by its selection state. The index field switches between two modes: 0
 * gives unselected rows a grey background and keeps the data in selectNone, while any other value
 * uses white and empties the list there. Clicking a row passes its position to the base toogle and
 * then forwards the item to onAdapterSelect.
 */
package com.ralvotra.yzy.customer.adapter

import android.graphics.Color
import android.support.v7.widget.AppCompatCheckBox
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnItemClickListener
import com.ralvotra.yzy.customer.entity.StructListEntity
import com.selrelor.mvp.widget.selectadapter.JmSelectAdapter
import com.selrelor.mvp.widget.selectadapter.JmSelectHolder

class CustonFilterDapartAdapter : JmSelectAdapter<CustonFilterDapartAdapter.FilterHolder, StructListEntity>() {
    /**
     * This is read each time setSelected or selectNone runs, so set it before rows are bound to
     * get the matching style.
     */
    var index = 0
    var onAdapterSelect: OnItemClickListener<StructListEntity>? = null

    override fun selectNone() {
        if (index == 0) {
            super.selectNone()
        } else {
            super.selectNone()
            // In non-zero mode the rows themselves are dropped and redrawn, leaving an empty list;
            // data?. skips a null list.
            this.data?.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * It is inner so setSelected can read the adapter's index.
     */
    inner class FilterHolder(itemView: View) : JmSelectHolder(itemView){
        override fun getCheckBox(): AppCompatCheckBox? {
            // There is no checkbox; selection is shown only by recoloring selectView.
            return null
        }

        init {
            // selectView is the same tvBumenValue view that onBindViewHolder fills, which is why
            // setSelected can cast it to TextView.
            selectView = itemView.findViewById(R.id.tvBumenValue)
        }

        override fun setSelected(selected: Boolean) {
            val tvBumenValue = selectView as TextView
            if (selected){
                tvBumenValue.setBackgroundColor(Color.parseColor("#ffffff"))
                tvBumenValue.setTextColor(Color.parseColor("#277DD9"))
            }else{
                // Unselected text is grey in both modes; only the background depends on index.
                if (index == 0) {
                    tvBumenValue.setBackgroundColor(Color.parseColor("#f9f9f9"))
                    tvBumenValue.setTextColor(Color.parseColor("#999999"))
                } else {
                    tvBumenValue.setBackgroundColor(Color.parseColor("#ffffff"))
                    tvBumenValue.setTextColor(Color.parseColor("#999999"))
                }
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): FilterHolder {
        return FilterHolder(LayoutInflater.from(parent.context).inflate(R.layout.bumen_item, parent, false))
    }

    override fun onBindViewHolder(holder: FilterHolder, position: Int, item: StructListEntity) {
        holder.itemView.findViewById<TextView>(R.id.tvBumenValue).text = item.name
        // The listener is reset on every bind and captures that bind's position and item. toogle
        // runs before the external callback.
        holder.itemView.setOnClickListener {
            toogle(position)
            if (onAdapterSelect != null) {
                onAdapterSelect!!.onItemClick(item, holder.itemView, position)
            }
        }
    }

}
