/*
 * Lists client-status counts with an editable number per row. Typed numbers are written straight
 * into the ClientStatus objects of dataList, so whoever holds that list sees the edits without any
 * extra call. setData swaps the list without notifying.
 */
package com.ralvotra.yzy.workreport.adapter

import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.ToastUtils
import com.ralvotra.yzy.workreport.model.entity.WorkReportEntity

/**
 * 汇报里的客户情况统计（名称、数量）；编辑时数量可改，showWenhao 时点名称提示 tip
 */
class WorkReportGustAdapter : RecyclerView.Adapter<WorkReportGustAdapter.GustHolder>() {
    class GustHolder(view: View) : RecyclerView.ViewHolder(view)

    var dataList: MutableList<WorkReportEntity.ClientStatus> = ArrayList()
    var isEdit = false
    var typeId: String? = null
    private var showWenhao = false

    fun setData(list: MutableList<WorkReportEntity.ClientStatus>) {
        dataList = list
    }

    fun setShowWenhao(show: Boolean) {
        showWenhao = show
    }

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GustHolder =
        GustHolder(LayoutInflater.from(parent.context).inflate(R.layout.workreport_gust_item, parent, false))

    override fun onBindViewHolder(holder: GustHolder, position: Int) {
        val item = dataList[position]
        val tvName = holder.itemView.findViewById<TextView>(R.id.tvGustName)
        val etNum = holder.itemView.findViewById<EditText>(R.id.etGustNum)
        // A trailing "?" shows that tapping the name will show the tip; both the mark and the tap
        // need showWenhao and a non-empty tip.
        tvName.text = if (showWenhao && !item.tip.isNullOrEmpty()) "${item.name} ?" else item.name
        tvName.setOnClickListener {
            if (showWenhao && !item.tip.isNullOrEmpty()) ToastUtils.showShortToast(it.context, item.tip)
        }
        (etNum.tag as? TextWatcher)?.let { etNum.removeTextChangedListener(it) }
        etNum.setText(item.num.toString())
        etNum.isEnabled = isEdit
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty or non-numeric input stores 0.
                item.num = s?.toString()?.toIntOrNull() ?: 0
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        etNum.addTextChangedListener(watcher)
        // The tag keeps the watcher so the next bind of this view can remove it.
        etNum.tag = watcher
    }
}
