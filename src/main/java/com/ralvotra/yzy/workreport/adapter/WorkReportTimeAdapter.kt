/*
 * Shows report periods as selectable rows, building each label from the entity's fromdate and
 * typeid, and in DEPARTMENT scope also showing how many people have submitted. A date string
 * passes through formatYMD, which adds a midnight time, and then formatDailyDate, which gives a
 * day or month form in Chinese. Selection lives in each entity's isSelect flag. A tap clears every
 * flag, sets the tapped one, stores the label in showStr and hands the entity to the callback.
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
import com.ralvotra.yzy.workreport.model.DAY
import com.ralvotra.yzy.workreport.model.DEPARTMENT
import com.ralvotra.yzy.workreport.model.MONTH
import com.ralvotra.yzy.workreport.model.WEEK
import com.ralvotra.yzy.workreport.model.entity.WorkReportDayEntity
import com.selrelor.lib.f.text.isValid
import java.text.SimpleDateFormat
import java.util.Locale

class WorkReportTimeAdapter : RecyclerView.Adapter<WorkReportTimeAdapter.SelectHolder>() {

    /**
     * The entities are changed in place when a row is tapped, so the caller's list sees the new
     * isSelect and showStr values.
     */
    var days: MutableList<WorkReportDayEntity> = ArrayList()
    var onBtnClickCallback :OnBtnClickCallback<WorkReportDayEntity>? = null
    /**
     * Left empty, the check against DEPARTMENT fails, so labels carry no submitted count until the
     * caller sets this.
     */
    var scope = ""

    override fun getItemCount(): Int {
        return days.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.workreport_select_item,
            parent, false
        )
        return SelectHolder(view)
    }

    override fun onBindViewHolder(holder: SelectHolder, position: Int) {
        val day = days[position]
        var writeDate = ""

        // scope "2" also shows how many people have submitted
        if (scope == DEPARTMENT) {
            // For a WEEK entry with weekindex 3 and num 5, the label is the year and month of
            // fromdate, then 第3周, then (已交5人); any typeid other than DAY, WEEK or MONTH shows 全部.
            writeDate = when (day.typeid) {
                DAY -> formatDailyDate(formatYMD(day.fromdate),DAY) + "(已交" + day.num + "人" + ")"
                WEEK -> formatDailyDate(formatYMD(day.fromdate),WEEK) + "第" + day.weekindex + "周" + "(已交" + day.num + "人" + ")"
                MONTH -> formatDailyDate(formatYMD(day.fromdate),MONTH) + "(已交" + day.num + "人" + ")"
                else -> "全部"
            }
        }else{
            writeDate = when (day.typeid) {
                DAY -> formatDailyDate(formatYMD(day.fromdate),DAY)
                WEEK -> formatDailyDate(formatYMD(day.fromdate),WEEK) + "第" + day.weekindex + "周"
                MONTH -> formatDailyDate(formatYMD(day.fromdate),MONTH)
                else -> "全部"
            }
        }


        // Both branches set the state explicitly, so a recycled row does not keep the highlight of
        // the entry it showed before.
        if (day.isSelect){
            holder.itemView.findViewById<ConstraintLayout>(R.id.clItem).isSelected = true
            holder.itemView.findViewById<TextView>(R.id.tvSelectName).isSelected = true
        }else{
            holder.itemView.findViewById<ConstraintLayout>(R.id.clItem).isSelected = false
            holder.itemView.findViewById<TextView>(R.id.tvSelectName).isSelected = false
        }

        holder.itemView.findViewById<TextView>(R.id.tvSelectName).text = writeDate

        holder.itemView.findViewById<ConstraintLayout>(R.id.clItem).setOnClickListener {
            // Every entity is cleared first, so after the tap only the tapped entity has isSelect
            // set.
            var index = 0
            days.forEach {
                it.isSelect = false
                days[index] = it
                index++
            }
            day.isSelect = true
            days[position] = day
            // showStr receives the label as displayed, which includes the submitted count in
            // department scope.
            day.showStr = writeDate
            // The callback runs only after the selection flags and showStr have been updated.
            onBtnClickCallback?.onClick(day)
        }
    }

    /**
     * fromdate must parse as yyyy-MM-dd, otherwise parse throws; the result is the same day
     * written with a 00:00:00 time, the form formatDailyDate expects.
     */
    private fun formatYMD(date:String?): String{
        val parsed = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date)
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(parsed)
    }

    private fun formatDailyDate(date: String?, typeId:String): String {
        val inputFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        // When isValid rejects the string, the label is empty instead of a date.
        return if (!date.isValid()) {
            ""
        } else {
            // Only DAY keeps the day of month; WEEK, MONTH and any other type show just the year
            // and month.
            when(typeId){
                DAY -> SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(inputFormat.parse(date))
                else -> SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(inputFormat.parse(date))
            }
        }

    }


    inner class SelectHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
