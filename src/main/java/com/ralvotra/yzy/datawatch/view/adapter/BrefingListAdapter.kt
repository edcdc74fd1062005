/*
 * Feeds a RecyclerView with briefing entries and picks a holder type from each entry's type field.
 * setData replaces the whole list and triggers a full rebind. getItemViewType reads the type,
 * onCreateViewHolder maps it to a holder, and onBindViewHolder hands that holder the entry and its
 * position. Each holder owns its own child adapter in a two-column grid. It shows either an empty
 * status or that grid, depending on the entry's dataList.
 */
package com.ralvotra.yzy.datawatch.view.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralvotra.yzy.R
import com.ralvotra.yzy.datawatch.model.entity.BrefingDataEntity
import com.ralvotra.yzy.datawatch.view.widget.WorkBrefingStatusView
import kotlinx.android.synthetic.main.brefing_child_view.view.*
import java.util.ArrayList

class BrefingListAdapter : RecyclerView.Adapter<BrefingBaseHolder>() {

    /**
     * The list is held by reference and is not copied; it starts empty, so the item count is 0
     * until setData is called.
     */
    private var brifingData: List<BrefingDataEntity> = ArrayList()

    /**
     * Both holder types inflate the same layout; for example, type 1 gives an ActionHolder, while
     * 0 or any unknown value such as 5 falls back to a DataHolder.
     */
    private fun createDataHolder(parent: ViewGroup, viewType: Int): BrefingBaseHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.brefing_child_view, parent, false)
        val holder: BrefingBaseHolder
        when (viewType) {
            0 -> holder = DataHolder(itemView)
            1 -> holder = ActionHolder(itemView)
            else -> holder = DataHolder(itemView)
        }
        return holder
    }

    fun setData(itemData: List<BrefingDataEntity>) {
        brifingData = itemData
        // The list is swapped wholesale with no diff, so every visible row must be rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = brifingData.size

    /**
     * This value is what onCreateViewHolder receives as viewType, so it decides which holder class
     * a row gets.
     */
    override fun getItemViewType(position: Int): Int = brifingData[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrefingBaseHolder = createDataHolder(parent, viewType)

    override fun onBindViewHolder(holder: BrefingBaseHolder, position: Int) {
        holder.bind(brifingData[position], position)
    }

    inner class DataHolder : BrefingBaseHolder {
        /**
         * The header icon, title and grid are set once per holder, because they are fixed for this
         * type. Kotlin has already initialized childAdapter before this body runs.
         */
        constructor(itemView: View) : super(itemView) {
            itemView.ivDot.setImageResource(R.drawable.ic_brefing_data)
            itemView.childName.text = "本月指标数据"
            itemView.childList.layoutManager = GridLayoutManager(itemView.context, 2)
            // Only data rows tint their child items; action rows keep the child adapter's default
            // colour.
            childAdapter.setItemColor(Color.parseColor("#FF8E33"))
            itemView.childList.adapter = childAdapter
        }

        private val childAdapter = BrefingChildAdapter()

        override fun bind(itemData: BrefingDataEntity, position: Int) {
            // A null or empty dataList both show the empty status and collapse the grid.
            if (itemData.dataList == null || itemData.dataList != null && itemData.dataList.isEmpty()) {
                //无数据
                itemView.brefingError.setStatus(WorkBrefingStatusView.StatusType.EMPTY, "暂无指标数据")
                itemView.childList.visibility = View.GONE
            } else {
                childAdapter.setData(itemData.dataList)

                // The status view is switched back to content here, because a recycled holder may
                // still show the empty state from an earlier row.
                itemView.brefingError.setStatus(WorkBrefingStatusView.StatusType.CONTENT, "")
                itemView.childList.visibility = View.VISIBLE
            }
        }

    }

    inner class ActionHolder : BrefingBaseHolder {
        constructor(itemView: View) : super(itemView) {
            itemView.ivDot.setImageResource(R.drawable.ic_brefing_action)
            itemView.childName.text = "本月工作动态"
            itemView.childList.layoutManager = GridLayoutManager(itemView.context, 2)
            // No item colour is set here, unlike in DataHolder.
            itemView.childList.adapter = childAdapter
        }

        private val childAdapter = BrefingChildAdapter()

        override fun bind(itemData: BrefingDataEntity, position: Int) {
            // The empty rule matches DataHolder's: a null or empty list hides the grid.
            if (itemData.dataList == null || itemData.dataList != null && itemData.dataList.isEmpty()) {
                //无数据
                itemView.brefingError.setStatus(WorkBrefingStatusView.StatusType.EMPTY, "暂无指标数据")
                itemView.childList.visibility = View.GONE
            } else {
                childAdapter.setData(itemData.dataList)

                itemView.brefingError.setStatus(WorkBrefingStatusView.StatusType.CONTENT, "")
                itemView.childList.visibility = View.VISIBLE
            }
        }

    }


}
