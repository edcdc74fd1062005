/*
 * Shows every IndexFinishItem as a row with its name, target, finished count and percentage, with
 * no limit on the row count. The Context saved in onCreateViewHolder is reused for the colours at
 * bind time. Binding therefore depends on a holder having been created first, which RecyclerView
 * does before it binds. Each bind sets the text, colour, divider visibility and background, so a
 * recycled row keeps nothing from its earlier item.
 */
package com.ralvotra.yzy.datawatch.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.datawatch.model.entity.IndexFinishItem
import com.ralvotra.yzy.datawatch.utils.formatPercent
import com.selrelor.lib.util.resource.ResourceUtils

/**
 *数据看板-完成指数-个人adapter
 * */
class IndexPersonalAdapter : RecyclerView.Adapter<IndexPersonalAdapter.IndexPersonalHolder>() {
    private var listdata: List<IndexFinishItem> = mutableListOf()
    /**
     * Assigned in onCreateViewHolder, and because it is lateinit, reading it before any holder
     * exists would throw.
     */
    private lateinit var context: Context

    fun setData(data: List<IndexFinishItem>) {
        // Keeps the passed list reference, and notifyDataSetChanged then rebinds all visible rows.
        listdata = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return listdata.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexPersonalHolder {
        context = parent.context
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.index_finish_person_item, parent, false)
        return IndexPersonalHolder(itemView)
    }

    override fun onBindViewHolder(holder: IndexPersonalHolder, position: Int) {
        val data = listdata[position]
        // As in the grouped view, each '-' in the name becomes a newline.
        holder.itemView.findViewById<TextView>(R.id.tvUserName).text = data.name.replace("-", "\n")
        holder.itemView.findViewById<TextView>(R.id.tvUserName).setTextColor(ResourceUtils.getColor(context, R.color.color_333333))
        holder.itemView.findViewById<TextView>(R.id.tvIndexValue).text = data.sum.toString()
        holder.itemView.findViewById<TextView>(R.id.tvIndexValue).setTextColor(ResourceUtils.getColor(context, R.color.color_333333))
        holder.itemView.findViewById<TextView>(R.id.tvFinishValue).text = data.finishCount.toString()
        // Only the finished count uses the accent colour, while the other texts use the default
        // dark colour.
        holder.itemView.findViewById<TextView>(R.id.tvFinishValue).setTextColor(ResourceUtils.getColor(context, R.color.color_FF8E33))
        holder.itemView.findViewById<TextView>(R.id.tvPresent).text = formatPercent(data.finishCount, data.sum)
        holder.itemView.findViewById<TextView>(R.id.tvPresent).setTextColor(ResourceUtils.getColor(context, R.color.color_333333))
        // The divider and white background are set on every bind rather than left to the layout,
        // so a holder's previous state does not carry over.
        holder.itemView.findViewById<View>(R.id.vline).visibility = View.VISIBLE
        holder.itemView.setBackgroundColor(ResourceUtils.getColor(holder.itemView.context, R.color.white))
    }

    inner class IndexPersonalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
