/*
 * Keeps its own copy of the comments: setData clears and refills it. update(id) removes the first
 * comment with that id, with an item-removed animation, and does nothing when none matches. Both
 * callbacks receive the tapped comment. Before a reply tap, the row's current top offset is stored
 * in the entity's position field.
 */
package com.ralvotra.yzy.customer.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.customer.entity.FolEvaEntity
import com.ralvotra.yzy.listener.OnBtnClickCallback

/**
 * The comments of a follow-up log. Tapping a row replies to it (folCallback), 删除 asks the
 * deleteCallback; update(id) drops a deleted comment.
 */
class FolDiscussEvaAdapter : RecyclerView.Adapter<FolDiscussEvaAdapter.EvaHolder>() {

    private val list = mutableListOf<FolEvaEntity>()
    private var folCallback: OnBtnClickCallback<FolEvaEntity>? = null
    private var deleteCallback: OnBtnClickCallback<FolEvaEntity>? = null

    fun setData(data: List<FolEvaEntity>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    fun setFolCallback(callback: OnBtnClickCallback<FolEvaEntity>) {
        folCallback = callback
    }

    fun setDeleteCallback(callback: OnBtnClickCallback<FolEvaEntity>) {
        deleteCallback = callback
    }

    fun update(id: String) {
        val index = list.indexOfFirst { it.id == id }
        if (index >= 0) {
            list.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EvaHolder =
        EvaHolder(LayoutInflater.from(parent.context).inflate(R.layout.fol_discuss_eva_item, parent, false))

    override fun onBindViewHolder(holder: EvaHolder, position: Int) {
        val item = list[position]
        val user = item.usermodel
        // Without a reply target the row shows just the author; otherwise it shows "A 回复 B". A
        // missing user model leaves the name empty.
        holder.itemView.findViewById<TextView>(R.id.tvEvaName).text =
            if (user?.tousername.isNullOrEmpty()) user?.fromusername else "${user?.fromusername} 回复 ${user?.tousername}"
        holder.itemView.findViewById<TextView>(R.id.tvEvaContent).text = item.content
        holder.itemView.findViewById<TextView>(R.id.tvEvaTime).text = item.addtime
        holder.itemView.setOnClickListener {
            // itemView.top is the row's pixel offset inside the RecyclerView at the moment of the
            // tap, not a list index.
            item.position = holder.itemView.top
            folCallback?.onClick(item)
        }
        holder.itemView.findViewById<TextView>(R.id.tvEvaDelete).setOnClickListener {
            deleteCallback?.onClick(item)
        }
    }

    class EvaHolder(view: View) : RecyclerView.ViewHolder(view)
}
