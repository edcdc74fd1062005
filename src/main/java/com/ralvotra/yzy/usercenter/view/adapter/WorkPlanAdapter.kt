/*
 * Binds work plans from LoadMoreAdapter into a row of three texts: title, date range and time
 * status. A tap on the row goes to itemCallback, which the host sets; while it is null, taps do
 * nothing. The class and onBindItem stay open, so a subclass can call super and then add to the
 * same row.
 */
package com.ralvotra.yzy.usercenter.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.usercenter.model.entity.WorkEntnty
import com.selrelor.mvp.widget.loadmoreview.LoadMoreAdapter

/**
 * Work plans: title, period and status; a tap hands the plan to the item callback.
 */
open class WorkPlanAdapter : LoadMoreAdapter<WorkEntnty, WorkPlanAdapter.Holder>() {

    override fun onCreateItem(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.work_entnty_item, parent, false))

    override fun onBindItem(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.title.text = item.title
        holder.date.text = item.datearea
        holder.statue.text = item.timestatus
        // The item is captured at bind time, so a recycled row always reports the entity it last
        // showed.
        holder.itemView.setOnClickListener { itemCallback?.accept(item) }
    }

    /**
     * Fields are public so that subclasses binding extra decoration can reach the same views.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvWorkTitle)
        val date: TextView = view.findViewById(R.id.tvWorkDate)
        val statue: TextView = view.findViewById(R.id.tvWorkStatue)
    }
}
