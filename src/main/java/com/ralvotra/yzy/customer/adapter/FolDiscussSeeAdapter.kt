/*
 * setData replaces the list and refreshes every row. Each row shows the viewer's user_nickname and
 * loads user_image into the head view with Glide. The load targets the same ImageView, so a
 * recycled row's earlier load is replaced by the new one.
 */
package com.ralvotra.yzy.customer.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ralvotra.yzy.R
import com.ralvotra.yzy.customer.entity.FolDisSeeEntity

/**
 * The colleagues who have seen a follow-up log: head image and name.
 */
class FolDiscussSeeAdapter : RecyclerView.Adapter<FolDiscussSeeAdapter.SeeHolder>() {

    private var list: List<FolDisSeeEntity> = listOf()

    fun setData(data: List<FolDisSeeEntity>) {
        list = data
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeeHolder =
        SeeHolder(LayoutInflater.from(parent.context).inflate(R.layout.fol_discuss_see_item, parent, false))

    override fun onBindViewHolder(holder: SeeHolder, position: Int) {
        val item = list[position]
        holder.itemView.findViewById<TextView>(R.id.tvSeeName).text = item.user_nickname
        Glide.with(holder.itemView).load(item.user_image).into(holder.itemView.findViewById<ImageView>(R.id.ivSeeHead))
    }

    class SeeHolder(view: View) : RecyclerView.ViewHolder(view)
}
