/*
 * Shows comments with author, content and time, and a reply shows as "from 回复 to". setData keeps
 * the caller's list and refreshes. removeById drops matching comments. Row clicks and delete
 * clicks pass the bound comment to the reply and delete callbacks.
 */
package com.ralvotra.yzy.workreport.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.workreport.model.entity.WorkReportDisEntity

/**
 * 汇报的评论：点评论回复（folCallback），可删除的评论显示删除（deleteCallback）
 */
class WorkReportDiscussEvaAdapter : RecyclerView.Adapter<WorkReportDiscussEvaAdapter.EvaHolder>() {
    class EvaHolder(view: View) : RecyclerView.ViewHolder(view)

    private var data: MutableList<WorkReportDisEntity> = ArrayList()
    private var deleteCallback: OnBtnClickCallback<WorkReportDisEntity>? = null
    private var folCallback: OnBtnClickCallback<WorkReportDisEntity>? = null

    fun setData(data: MutableList<WorkReportDisEntity>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun setDeleteCallback(callback: OnBtnClickCallback<WorkReportDisEntity>) {
        deleteCallback = callback
    }

    fun setFolCallback(callback: OnBtnClickCallback<WorkReportDisEntity>) {
        folCallback = callback
    }

    fun removeById(id: Int) {
        // Removes every comment with that id, and refreshes only when at least one was removed.
        if (data.removeAll { it.id == id }) notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EvaHolder =
        EvaHolder(LayoutInflater.from(parent.context).inflate(R.layout.workreport_discuss_item, parent, false))

    override fun onBindViewHolder(holder: EvaHolder, position: Int) {
        val item = data[position]
        // isreply 1 names both sides; any other value shows only the author.
        val name = if (item.isreply == 1) "${item.from_uname} 回复 ${item.touname}" else item.from_uname
        holder.itemView.findViewById<TextView>(R.id.tvDiscussName).text = name
        holder.itemView.findViewById<TextView>(R.id.tvDiscussContent).text = item.content
        holder.itemView.findViewById<TextView>(R.id.tvDiscussTime).text = item.add_time
        val tvDelete = holder.itemView.findViewById<View>(R.id.tvDiscussDelete)
        // Rows are recycled, so visibility is set both ways on every bind. Otherwise a delete
        // button shown for one comment would carry over to another.
        tvDelete.visibility = if (item.isdelete == 1) View.VISIBLE else View.GONE
        tvDelete.setOnClickListener { deleteCallback?.onClick(item) }
        // Listeners are set again on each bind so they refer to the comment now shown in this row.
        holder.itemView.setOnClickListener { folCallback?.onClick(item) }
    }
}
