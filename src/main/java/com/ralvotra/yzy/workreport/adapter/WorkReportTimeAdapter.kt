package com.ralvotra.yzy.workreport.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.workreport.model.entity.WorkReportDayEntity
import com.selrelor.lib.f.text.isValid
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Lists report periods (day, week or month) built from WorkReportDayEntity and keeps at most one
 * marked by isSelect.
 */
class WorkReportTimeAdapter : RecyclerView.Adapter<WorkReportTimeAdapter.SelectHolder>() {

    var selectStr: MutableList<WorkReportDayEntity> = ArrayList()
    var onBtnClickCallback :OnBtnClickCallback<WorkReportDayEntity>? = null
    /**
     * Only "2" adds the submitted count; any other value, including the empty default, shows the
     * plain label.
     */
    var scope = ""

    override fun getItemCount(): Int {
        return selectStr.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.workreport_select_item,
            parent, false
        )
        return SelectHolder(view)
    }

    override fun onBindViewHolder(holder: SelectHolder, position: Int) {
        val selectBean = selectStr[position]
        var writeDate = ""

        // scope "2" also shows how many people have submitted
        if (scope == "2") {
            // For example, with typeid "2", weekindex 3 and num 5, the label is yyyy年MM月第3周(已交5人).
            // Typeid "1" gives yyyy年MM月dd日, and unknown types show 全部.
            writeDate = when (selectBean.typeid) {
                "1" -> formatDailyDate(formatYMD(selectBean.fromdate),"1") + "(已交" + selectBean.num + "人" + ")"
                "2" -> formatDailyDate(formatYMD(selectBean.fromdate),"2") + "第" + selectBean.weekindex + "周" + "(已交" + selectBean.num + "人" + ")"
                "3" -> formatDailyDate(formatYMD(selectBean.fromdate),"3") + "(已交" + selectBean.num + "人" + ")"
                else -> "全部"
            }
        }else{
            writeDate = when (selectBean.typeid) {
                "1" -> formatDailyDate(formatYMD(selectBean.fromdate),"1")
                "2" -> formatDailyDate(formatYMD(selectBean.fromdate),"2") + "第" + selectBean.weekindex + "周"
                "3" -> formatDailyDate(formatYMD(selectBean.fromdate),"3")
                else -> "全部"
            }
        }


        if (selectBean.isSelect){
            holder.itemView.findViewById<ConstraintLayout>(R.id.clItem).isSelected = true
            holder.itemView.findViewById<TextView>(R.id.tvSelectName).isSelected = true
        }else{
            holder.itemView.findViewById<ConstraintLayout>(R.id.clItem).isSelected = false
            holder.itemView.findViewById<TextView>(R.id.tvSelectName).isSelected = false
        }

        holder.itemView.findViewById<TextView>(R.id.tvSelectName).text = writeDate

        holder.itemView.findViewById<ConstraintLayout>(R.id.clItem).setOnClickListener {
            // Every flag is cleared before this row is marked, so at most one item stays selected.
            var index = 0
            selectStr.forEach {
                it.isSelect = false
                selectStr[index] = it
                index++
            }
            selectBean.isSelect = true
            selectStr[position] = selectBean
            // The exact label shown is stored so the callback receiver can show the same text.
            selectBean.showStr = writeDate
            onBtnClickCallback?.onClick(selectBean)
        }
    }

    /**
     * fromdate must be yyyy-MM-dd. A null or differently shaped value throws here, during binding.
     * Adding 00:00:00 lets formatDailyDate parse the result with its full pattern.
     */
    private fun formatYMD(date:String?): String{
        val date1 = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date)
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date1)
    }

    private fun formatDailyDate(date: String?, typeId:String): String {
        val date1 =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        return if (!date.isValid()) {
            ""
        } else {
            var date2 = when(typeId){
                "1" -> SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date1.parse(date))
                else -> SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(date1.parse(date))
            }
            date2
        }

    }


    inner class SelectHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
