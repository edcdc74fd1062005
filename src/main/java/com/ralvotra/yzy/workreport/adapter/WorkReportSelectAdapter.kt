/*
 * Binds each entry of items to a workreport_select_item row, marks a row as selected when it
 * matches defaultItem, and passes the tapped entry to onBtnClickCallback. Callers set all three
 * fields directly. The adapter never calls notify methods itself, so after changing items or
 * defaultItem the caller must refresh the list.
 */
package com.ralvotra.yzy.workreport.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity

/**
 * Shows a flat list of BottomCheckEntity choices and highlights the one matching defaultItem.
 */
class WorkReportSelectAdapter : RecyclerView.Adapter<WorkReportSelectAdapter.SelectHolder>() {

    /**
     * While this is null, the comparison in onBindViewHolder highlights only entries whose own
     * checkName or postId is null, because null == null is true.
     */
    var defaultItem: BottomCheckEntity? = null
    var items: MutableList<BottomCheckEntity> = ArrayList()
    var onBtnClickCallback :OnBtnClickCallback<BottomCheckEntity>? = null

    override fun getItemCount(): Int {
        return items.size
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.workreport_select_item,
            parent, false
        )
        return SelectHolder(view)
    }

    override fun onBindViewHolder(holder: SelectHolder, position: Int) {
        val item = items[position]
        // an item is highlighted when either its name or its id matches the default entry
        val isChoose = (defaultItem?.checkName == item.checkName || defaultItem?.postId == item.postId)
        // The selected state is set on both the row container and the label, so each of them shows
        // the highlight.
        holder.itemView.findViewById<ConstraintLayout>(R.id.clItem).isSelected = isChoose
        holder.itemView.findViewById<TextView>(R.id.tvSelectName).run {
            isSelected = isChoose
            // The string template turns a null checkName into the text "null" rather than an empty
            // label.
            text = "${item.checkName}"
        }
        // The listener is replaced on every bind, so a recycled row reports the entry it currently
        // shows and not an earlier one.
        holder.itemView.findViewById<ConstraintLayout>(R.id.clItem).setOnClickListener {
            onBtnClickCallback?.onClick(item)
        }
    }


    inner class SelectHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
