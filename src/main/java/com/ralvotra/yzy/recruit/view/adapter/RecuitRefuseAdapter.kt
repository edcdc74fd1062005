/*
 * Shows each RecruitRefuseEntity's name in a row and leaves selection to JmSelectAdapter. A tap on
 * the row calls select(position). The holder gives the base class the row's boxRefuse checkbox
 * through getCheckBox.
 */
package com.ralvotra.yzy.recruit.view.adapter

import android.support.v7.widget.AppCompatCheckBox
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.recruit.model.entity.RecruitRefuseEntity
import com.selrelor.mvp.widget.selectadapter.JmSelectAdapter
import com.selrelor.mvp.widget.selectadapter.JmSelectHolder

class RecuitRefuseAdapter : JmSelectAdapter<RecuitRefuseAdapter.RrfuseHolder, RecruitRefuseEntity>() {

    override fun onBindViewHolder(holder: RrfuseHolder, position: Int, item: RecruitRefuseEntity) {
        holder.itemView.findViewById<TextView>(R.id.tvRefuseReson).apply {
            text = item.name
        }
        // The whole row starts the selection, not just the checkbox; the position used is the one
        // captured at bind time.
        holder.itemView.setOnClickListener {
            select(position)
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RrfuseHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return RrfuseHolder(LayoutInflater.from(parent.context).inflate(R.layout.recruit_refuse_adapter, parent, false))
    }

    inner class RrfuseHolder(itemView: View) : JmSelectHolder(itemView) {
        override fun getCheckBox(): AppCompatCheckBox {
            return itemView.findViewById(R.id.boxRefuse)
        }
    }
}
