/*
 * Binds each WorkReportEntity into a WorkReportListItemView and gives it the shared download view
 * and the report type. The list is held by reference: setData and getDataList share the caller's
 * instance. setData does not notify, so the caller refreshes afterwards, while remove drops a row
 * and refreshes on its own. release clears the listener, the download view and the unread entries.
 */
package com.ralvotra.yzy.workreport.adapter

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.ralvotra.yzy.R
import com.ralvotra.yzy.datetime.openAddReport
import com.ralvotra.yzy.datetime.openReportDetaik
import com.ralvotra.yzy.workreport.model.entity.WorkReportEntity
import com.ralvotra.yzy.workreport.view.widget.WorkReportDownloadView
import com.ralvotra.yzy.workreport.view.widget.WorkReportListItemView

/**
 * 工作汇报列表：每项是一个 WorkReportListItemView；点条目看详情，长按可修改的（isedit）条目去修改，点删除交给 ItemClickListener。
 * unReadQueen 记着别人未读汇报的位置和 id，滚动到时由列表页标记已读。
 */
class WorkReportAdapter : RecyclerView.Adapter<WorkReportAdapter.ReportHolder>() {

    interface ItemClickListener {
        fun onItemClick(obj: WorkReportEntity, position: Int)
    }

    class ReportHolder(val view: WorkReportListItemView) : RecyclerView.ViewHolder(view)

    private var dataList: MutableList<WorkReportEntity> = ArrayList()
    private var reportType = ""
    private var downloadView: WorkReportDownloadView? = null
    private var listener: ItemClickListener? = null

    /**
     * Filled only as rows are bound, so it holds shown reports, keyed by their position at bind
     * time. isself "0" with hassee not "1" marks another person's report that is still unseen.
     */
    val unReadQueen: HashMap<Int, String> = HashMap()

    fun getDataList(): MutableList<WorkReportEntity> = dataList

    fun setData(list: MutableList<WorkReportEntity>) {
        dataList = list
    }

    fun setReportType(type: String) {
        reportType = type
    }

    fun setDownloadView(view: WorkReportDownloadView?) {
        downloadView = view
    }

    fun setOnItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    fun remove(position: Int) {
        // Positions outside the list are ignored rather than throwing.
        if (position in dataList.indices) {
            dataList.removeAt(position)
            notifyDataSetChanged()
        }
    }

    fun release() {
        unReadQueen.clear()
        downloadView = null
        listener = null
    }

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportHolder {
        val view = WorkReportListItemView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ReportHolder(view)
    }

    override fun onBindViewHolder(holder: ReportHolder, position: Int) {
        val entity = dataList[position]
        holder.view.viewDownoad = downloadView
        holder.view.initReport(entity, false, reportType)
        if (entity.isself == "0" && entity.hassee != "1" && entity.id != null) {
            unReadQueen[position] = entity.id
        }
        holder.view.setOnClickListener {
            it.context.openReportDetaik(entity.id ?: "", reportType)
        }
        holder.view.setOnLongClickListener {
            if (entity.isedit == "1") it.context.openAddReport(entity)
            // Returns true only for editable reports, so a long press is consumed only when it
            // opened the editor.
            entity.isedit == "1"
        }
        holder.view.findViewById<android.view.View>(R.id.tvEdit).setOnClickListener {
            // adapterPosition gives the row's current place, which stays correct after earlier
            // rows are removed, unlike the position captured at bind time.
            listener?.onItemClick(entity, holder.adapterPosition)
        }
    }
}
