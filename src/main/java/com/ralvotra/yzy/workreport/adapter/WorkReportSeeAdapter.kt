/*
 * Lists the readers of a report in the comment row layout: name, a fixed 已阅读 label and the read
 * time. The delete button is hidden on every row. setData keeps the caller's list and refreshes.
 */
package com.ralvotra.yzy.workreport.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.workreport.model.entity.WorkViewUser

/**
 * 已阅读汇报的人
 */
class WorkReportSeeAdapter : RecyclerView.Adapter<WorkReportSeeAdapter.SeeHolder>() {
    class SeeHolder(view: View) : RecyclerView.ViewHolder(view)

    private var data: MutableList<WorkViewUser> = ArrayList()

    fun setData(data: MutableList<WorkViewUser>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeeHolder =
        SeeHolder(LayoutInflater.from(parent.context).inflate(R.layout.workreport_discuss_item, parent, false))

    override fun onBindViewHolder(holder: SeeHolder, position: Int) {
        val user = data[position]
        holder.itemView.findViewById<TextView>(R.id.tvDiscussName).text = user.user_nickname
        holder.itemView.findViewById<TextView>(R.id.tvDiscussContent).text = "已阅读"
        holder.itemView.findViewById<TextView>(R.id.tvDiscussTime).text = user.add_time
        // The layout is shared with the comment list, but readers never get a delete button.
        holder.itemView.findViewById<View>(R.id.tvDiscussDelete).visibility = View.GONE
    }
}
