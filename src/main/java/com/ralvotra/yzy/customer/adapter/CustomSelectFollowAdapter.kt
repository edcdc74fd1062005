/*
 * Tracks the choice as an index, where -1 means none. setList resets it and refreshes. A row tap
 * stores the holder's position and redraws every row so only that name turns blue. getSelected
 * returns the user at that index, or null.
 */
package com.ralvotra.yzy.customer.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.customer.entity.CompanyUserEntity

/**
 * Staff to pick one follower from: name and department; a tap selects the row.
 */
class CustomSelectFollowAdapter : RecyclerView.Adapter<CustomSelectFollowAdapter.UserHolder>() {

    private var list: List<CompanyUserEntity> = listOf()
    private var selected = -1

    fun setList(data: List<CompanyUserEntity>) {
        list = data
        selected = -1
        notifyDataSetChanged()
    }

    fun getSelected(): CompanyUserEntity? = list.getOrNull(selected)

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        UserHolder(LayoutInflater.from(parent.context).inflate(R.layout.custom_select_follow_item, parent, false))

    override fun onBindViewHolder(holder: UserHolder, position: Int) {
        val user = list[position]
        val name = holder.itemView.findViewById<TextView>(R.id.tvFollowName)
        name.text = user.name
        name.setTextColor(Color.parseColor(if (position == selected) "#3AA1FF" else "#333333"))
        holder.itemView.findViewById<TextView>(R.id.tvFollowBumen).text = user.structurename
        holder.itemView.setOnClickListener {
            // The position is read at tap time, so it stays right if rows have shifted since
            // binding. A holder being removed yields -1, which getSelected treats as no choice.
            selected = holder.adapterPosition
            notifyDataSetChanged()
        }
    }

    class UserHolder(view: View) : RecyclerView.ViewHolder(view)
}
