/*
 * Shows one group of filter options as centred TextViews, each labelled with
 * typeStr.splitSegment(1). The adapter keeps no selection of its own. An option counts as selected
 * when its typeStr is among the values of the shared selectMap. A tap only reports select or
 * unselect to the callbacks. The row is redrawn right after the callback, so its colours show
 * whatever the callback left in the map.
 */
package com.ralvotra.yzy.unionwater.view.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.cache.splitSegment
import com.ralvotra.yzy.customer.entity.UnionScreenTwoEntity
import java.util.WeakHashMap

/**
 * 联盟筛选一组里的选项：点一下选中（回调 select），再点取消（回调 unselect）；已在 selectMap 里的选项显示为选中
 */
class UnionScreenTwoAdapter : RecyclerView.Adapter<UnionScreenTwoAdapter.ItemHolder>() {
    private var data: MutableList<UnionScreenTwoEntity> = mutableListOf()
    /**
     * Matched by value, not key; replaced wholesale by setSelectMap.
     */
    private var selectMap: WeakHashMap<String, String> = WeakHashMap()
    private var onSelect: ScreenItemCallback<UnionScreenTwoEntity>? = null
    private var onUnselect: ScreenItemCallback<UnionScreenTwoEntity>? = null

    fun setData(list: MutableList<UnionScreenTwoEntity>) {
        // Does not notify, so the new list appears only after the next redraw, such as the one
        // setSelectMap triggers.
        data = list
    }

    fun setSelectMap(map: WeakHashMap<String, String>) {
        selectMap = map
        notifyDataSetChanged()
    }

    fun clear() {
        // Empties the map shared with whoever supplied it, and does not redraw the rows.
        selectMap.clear()
    }

    fun setOnSelectCallback(callback: ScreenItemCallback<UnionScreenTwoEntity>) {
        onSelect = callback
    }

    fun setOnUnselectCallback(callback: ScreenItemCallback<UnionScreenTwoEntity>) {
        onUnselect = callback
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val tv = TextView(parent.context)
        tv.gravity = Gravity.CENTER
        tv.setPadding(8, 16, 8, 16)
        tv.textSize = 13f
        return ItemHolder(tv)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = data[position]
        val tv = holder.itemView as TextView
        tv.text = item.typeStr.splitSegment(1)
        // Re-checked on every bind, so rows recycled for another option take that option's state.
        val selected = selectMap.containsValue(item.typeStr)
        tv.setTextColor(if (selected) Color.WHITE else Color.parseColor("#333333"))
        tv.setBackgroundResource(if (selected) R.drawable.union_title_left_select else R.drawable.uniontime_stroke_shape)
        tv.setOnClickListener {
            if (selectMap.containsValue(item.typeStr)) onUnselect?.onResult(item) else onSelect?.onResult(item)
            // adapterPosition is read at click time, so the right row is redrawn even if rows
            // moved since binding.
            notifyItemChanged(holder.adapterPosition)
        }
    }

    class ItemHolder(itemView: TextView) : RecyclerView.ViewHolder(itemView)
}
