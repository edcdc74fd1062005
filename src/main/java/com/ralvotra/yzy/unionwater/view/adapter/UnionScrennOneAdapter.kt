/*
 * Shows a list of filter groups. Each row binds its title and a three-column grid backed by a new
 * UnionScreenTwoAdapter. Picks and un-picks from every inner grid go into one selectMap, and every
 * row hands that same map to its grid. The status group keys its entries by typeID, while the
 * industry group keys them by splitSegment(1) of typeStr. The unionTwoAdapter field holds only the
 * adapter made by the most recent bind, so clear() and setAdapter act on that adapter alone.
 */
package com.ralvotra.yzy.unionwater.view.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.cache.splitSegment
import com.ralvotra.yzy.union.constant.UnionConstant
import com.ralvotra.yzy.customer.entity.UnionScreenOneEntity
import com.ralvotra.yzy.customer.entity.UnionScreenTwoEntity
import kotlinx.android.synthetic.main.layout_union_screen_one.view.*
import java.util.WeakHashMap

class UnionScrennOneAdapter : RecyclerView.Adapter<UnionScrennOneAdapter.viewHolder>() {
    var screenOnelist: MutableList<UnionScreenOneEntity> = arrayListOf()
    var selectMap: WeakHashMap<String, String> = WeakHashMap()
    // Holds the industry keys, fresh substrings referenced nowhere else, so selectMap keeps their entries.
    private val industryKeys: MutableSet<String> = HashSet()
    var isReset: Boolean = false
    override fun getItemCount(): Int {
        return screenOnelist.size
    }

    /**
     * Empties selectMap and industryKeys together so neither keeps keys the other has dropped.
     * Rebinding then passes the emptied map to every row.
     */
    fun setmReset(isreset: Boolean) {
        this.isReset = isreset
        selectMap.clear()
        industryKeys.clear()
        this.notifyDataSetChanged()

    }

    fun setSelectOnelist(list: MutableList<UnionScreenOneEntity>) {
        this.screenOnelist = list
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnionScrennOneAdapter.viewHolder {
        return viewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_union_screen_one, parent, false))
    }

    override fun onBindViewHolder(holder: UnionScrennOneAdapter.viewHolder, position: Int) {

        val entity = screenOnelist[position]
        val groupName = holder.itemView.findViewById<TextView>(R.id.tv_group_name)
        groupName.text = entity.tabName

        val ctx = holder.itemView.context

        // A new layout manager and a new inner adapter are made on each bind, so a recycled row
        // keeps no items or callbacks from the group it showed before.
        val unionTwoLayoutManager = GridLayoutManager(ctx, 3)
        holder.itemView.rl_item_list.layoutManager = unionTwoLayoutManager
        unionTwoAdapter = UnionScreenTwoAdapter()
        holder.itemView.rl_item_list.adapter = unionTwoAdapter

        // The key stored for a selected item depends on which group it belongs to
        unionTwoAdapter.setOnSelectCallback(object : ScreenItemCallback<UnionScreenTwoEntity> {
            override fun onResult(obj: UnionScreenTwoEntity) {
                // Groups whose tabName matches neither constant record nothing on select or
                // unselect.
                if (entity.tabName == UnionConstant.TYPE_STATUS) {
                    selectMap[obj.typeID] = obj.typeStr
                } else if (entity.tabName == UnionConstant.TYPE_INDUSTRY) {
                    val key = obj.typeStr.splitSegment(1)
                    industryKeys.add(key)
                    selectMap[key] = obj.typeStr
                }
            }
        })
        unionTwoAdapter.setOnUnselectCallback(object : ScreenItemCallback<UnionScreenTwoEntity> {
            override fun onResult(obj: UnionScreenTwoEntity) {
                if (entity.tabName == UnionConstant.TYPE_STATUS) {
                    selectMap.remove(obj.typeID)
                } else if (entity.tabName == UnionConstant.TYPE_INDUSTRY) {
                    // The key is worked out again from typeStr, so removal only matches the entry
                    // added on select if splitSegment gives an equal string for the same input.
                    selectMap.remove(obj.typeStr.splitSegment(1))
                    industryKeys.remove(obj.typeStr.splitSegment(1))
                }
            }
        })

        // tabItem must not be null, or the !! throws. This call must come after unionTwoAdapter is
        // assigned above, because setAdapter uses that field.
        setAdapter(entity.tabItem!!)
    }

    /**
     * Lateinit, so calling clear() or setAdapter before any row has been bound throws.
     */
    lateinit var unionTwoAdapter: UnionScreenTwoAdapter

    fun clear() {
        unionTwoAdapter.clear()
        unionTwoAdapter.notifyDataSetChanged()
    }

    fun setAdapter(list: MutableList<UnionScreenTwoEntity>) {
        unionTwoAdapter.setData(list)
        unionTwoAdapter.notifyDataSetChanged()
        unionTwoAdapter.setSelectMap(selectMap)
    }


    class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
