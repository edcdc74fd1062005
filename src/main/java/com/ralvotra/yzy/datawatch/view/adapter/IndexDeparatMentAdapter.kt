/*
 * Binds IndexFinishItem entries into the rows of a RecyclerView and shows at most six of them.
 * setData swaps in the caller's list and redraws every row. On each bind, onBindViewHolder looks
 * each view up by id and writes the name, percentage, finished and target counts, and a progress
 * bar. Holders are recycled, so each bind first resets the text colours and only then applies the
 * greying for a zero target, and a reused row never keeps grey from an earlier item.
 */
package com.ralvotra.yzy.datawatch.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.datawatch.model.entity.IndexFinishItem
import com.ralvotra.yzy.datawatch.utils.formatPercent
import com.selrelor.lib.util.resource.ResourceUtils

/**
 * 数据看板-完成指数-分组adapter
 * */
class IndexDeparatMentAdapter : RecyclerView.Adapter<IndexDeparatMentAdapter.IndexDepartMentHolder>() {
    /**
     * Holds the caller's list itself rather than a copy, so later changes to it appear after the
     * next notify.
     */
    private var data: MutableList<IndexFinishItem> = mutableListOf()

    fun setData(data: MutableList<IndexFinishItem>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Caps the rows at six: with 9 items only positions 0 to 5 are bound, and with 4 items all
        // 4 are shown.
        return if (data.size > 6) 6 else data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexDepartMentHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.index_finish_derpart_item, parent, false)
        return IndexDepartMentHolder(itemView)
    }

    override fun onBindViewHolder(holder: IndexDepartMentHolder, position: Int) {
        val data = this.data[position]
        // Each '-' in the name becomes a line break, so "A-B" shows on two lines.
        holder.itemView.findViewById<TextView>(R.id.tvItemName).text = data.name.replace("-", "\n")
        holder.itemView.findViewById<TextView>(R.id.tvPersent).text =
            formatPercent(data.finishCount, data.sum)
        holder.itemView.findViewById<TextView>(R.id.tvFinishSum).text = data.finishCount.toString()
        holder.itemView.findViewById<TextView>(R.id.tvWantSum).text = data.sum.toString()

        // 默认字颜色
        holder.itemView.findViewById<TextView>(R.id.tvFinishSum)
            .setTextColor(ResourceUtils.getColor(holder.itemView.context, R.color.color_333333))

        //其中一个指数为0需要特殊处理
        if (data.sum == 0) {
            // With a target of 0, the finished count turns grey only when it is also 0, and a
            // positive count keeps the dark colour set above.
            if (data.finishCount == 0) {
                // 完成指数部分为0时
                holder.itemView.findViewById<TextView>(R.id.tvFinishSum)
                    .setTextColor(ResourceUtils.getColor(holder.itemView.context, R.color.guesture_999999))
            }
            holder.itemView.findViewById<TextView>(R.id.tvWantSum)
                .setTextColor(ResourceUtils.getColor(holder.itemView.context, R.color.guesture_999999))
        } else {
            // Sets the dark colour explicitly because a recycled holder may still carry grey from
            // a zero-target item.
            holder.itemView.findViewById<TextView>(R.id.tvWantSum)
                .setTextColor(ResourceUtils.getColor(holder.itemView.context, R.color.color_333333))
        }


        // 应完成指数为0但已有完成数时，把进度条设为满进度
        if (data.sum == 0 && data.finishCount > 0) {
            // A max of 0 would leave the bar empty, so a fixed 100 of 100 shows it full instead.
            holder.itemView.findViewById<ProgressBar>(R.id.pbIndexPersent).max = 100
            holder.itemView.findViewById<ProgressBar>(R.id.pbIndexPersent).progress = 100
        } else {
            // Example: sum 8 and finishCount 6 give a bar three quarters full, and sum 0 with
            // finishCount 0 gives max 0 and progress 0.
            holder.itemView.findViewById<ProgressBar>(R.id.pbIndexPersent).max = data.sum
            holder.itemView.findViewById<ProgressBar>(R.id.pbIndexPersent).progress = data.finishCount
        }

    }

    /**
     * Holds no fields, so every view lookup goes through itemView in onBindViewHolder.
     */
    inner class IndexDepartMentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
