/*
 * Stacks a status view, a summary line, a completion list and a detail link vertically.
 * setTargetAndFinish writes the totals and rate, and setData picks a per-person or per-department
 * adapter from structureId and wires the detail link; loading and onError change only the status
 * view.
 */
package com.ralvotra.yzy.datawatch.view.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.datawatch.model.entity.IndexFinishItem
import com.ralvotra.yzy.datawatch.utils.formatPercent
import com.ralvotra.yzy.datawatch.view.adapter.IndexDeparatMentAdapter
import com.ralvotra.yzy.datawatch.view.adapter.IndexPersonalAdapter
import com.selrelor.lib.f.text.isValid

/**
 * 指标完成分析的总览：目标、完成、完成率，各部门或个人的完成列表，"查看详情"进入明细
 */
class IndexFinishAnanlyzeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnDetailClickListener {
        fun onDetailClick()
    }

    private val statusView = WorkBrefingStatusView(context)
    private val summary = TextView(context)
    private val list = RecyclerView(context)
    private val detail = TextView(context)

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        addView(statusView)
        summary.setPadding(30, 24, 30, 24)
        summary.setTextColor(Color.parseColor("#333333"))
        addView(summary)
        list.layoutManager = LinearLayoutManager(context)
        // Nested scrolling is off so the list moves with its scrolling parent instead of scrolling
        // by itself.
        list.isNestedScrollingEnabled = false
        addView(list)
        detail.text = "查看详情"
        detail.setPadding(30, 24, 30, 24)
        detail.setTextColor(Color.parseColor("#277DD9"))
        addView(detail)
    }

    fun loading() {
        statusView.setStatus(WorkBrefingStatusView.StatusType.LOADING, "")
    }

    fun onError(msg: String) {
        statusView.setStatus(WorkBrefingStatusView.StatusType.ERROR, msg)
    }

    fun setTargetAndFinish(target: Int, finish: Int) {
        // formatPercent takes the finished count first and the target second.
        summary.text = "目标：$target    完成：$finish    完成率：${formatPercent(finish, target)}"
    }

    /**
     * 选了部门时按个人列出，否则按部门列出
     */
    fun setData(structureId: String, data: List<IndexFinishItem>, listener: OnDetailClickListener) {
        // An empty list gives the EMPTY status with the "暂无指标数据" tip and hides the list; otherwise
        // the status is CONTENT.
        statusView.setStatus(if (data.isEmpty()) WorkBrefingStatusView.StatusType.EMPTY else WorkBrefingStatusView.StatusType.CONTENT, "暂无指标数据")
        list.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
        // A valid structureId other than "0", the id of the "全部" entry, gets the per-person
        // adapter; for example "12" gives IndexPersonalAdapter and "0" gives
        // IndexDeparatMentAdapter.
        list.adapter = if (structureId.isValid() && structureId != "0") {
            // toMutableList makes a copy, so later changes to the caller's list do not reach the
            // adapter.
            IndexPersonalAdapter().apply { setData(data.toMutableList()) }
        } else {
            IndexDeparatMentAdapter().apply { setData(data.toMutableList()) }
        }
        // The click listener is replaced on every setData, so only the latest listener fires.
        detail.setOnClickListener { listener.onDetailClick() }
    }
}
