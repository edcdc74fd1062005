/*
 * Lists ranking entries with their position as the rank; setNum caps how many rows show and
 * setData replaces the list, but neither notifies the RecyclerView, so both should be set before
 * the adapter is attached or followed by notifyDataSetChanged.
 */
package com.ralvotra.yzy.datawatch.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.datawatch.model.entity.RankingItemData

/**
 * 排行榜列表：名次、姓名、部门、数量；num 大于 0 时只显示前 num 名
 */
class RankingAdapter : RecyclerView.Adapter<RankingAdapter.RankingHolder>() {
    private var data: List<RankingItemData> = listOf()
    private var num = 0

    fun setNum(num: Int) {
        this.num = num
    }

    fun setData(data: List<RankingItemData>) {
        this.data = data
    }

    /**
     * The cap applies only when num is positive and below the list size: num 3 with 10 entries
     * shows 3 rows, while num 0 or num 20 shows all 10.
     */
    override fun getItemCount(): Int = if (num > 0 && data.size > num) num else data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankingHolder =
        RankingHolder(LayoutInflater.from(parent.context).inflate(R.layout.ranking_item, parent, false))

    override fun onBindViewHolder(holder: RankingHolder, position: Int) {
        val item = data[position]
        // The rank comes from the row position, not from the data, so the list order alone sets
        // each rank.
        holder.itemView.findViewById<TextView>(R.id.tvRankingNo).text = (position + 1).toString()
        holder.itemView.findViewById<TextView>(R.id.tvRankingName).text = item.user_nickname
        holder.itemView.findViewById<TextView>(R.id.tvRankingStruct).text = item.structurename
        holder.itemView.findViewById<TextView>(R.id.tvRankingCount).text = item.cots.toString()
    }

    class RankingHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
