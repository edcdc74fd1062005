/*
 * Presenter that fills its activity with one report period's submission summary: the report type
 * label and date text, the members who did and did not submit, and a circular progress with a
 * percentage. initBundle must run first, because it loads the period entity and both member lists
 * from the launching Intent. refreshViews then reads those three fields and writes the results
 * straight into the activity's widgets. Dates pass through two steps: formatDateTime turns a
 * yyyy-MM-dd string into a full timestamp, and formatReportDate turns that into a day or month
 * label chosen by report type.
 */
package com.ralvotra.yzy.workreport.presenter

import android.content.Intent
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.workreport.model.DAY
import com.ralvotra.yzy.workreport.model.MONTH
import com.ralvotra.yzy.workreport.model.WEEK
import com.ralvotra.yzy.workreport.model.entity.WorkReportDayEntity
import com.ralvotra.yzy.workreport.model.entity.WorkReportSubmitMenber
import com.ralvotra.yzy.workreport.view.activity.WorkReportCollectionActiviry
import com.ralvotra.yzy.workreport.view.widget.CircleTextProgressBar
import com.selrelor.lib.f.text.formatNumber
import com.selrelor.lib.f.text.isValid
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import java.text.SimpleDateFormat
import java.util.Locale

class WorkReportCollectionPresenter : JmEasyPresenter<WorkReportCollectionActiviry>() {
    /**
     * Set only by initBundle; any of these three may stay null, which refreshViews treats as no
     * data.
     */
    var dayEntity: WorkReportDayEntity? = null
    var hasSubmitUsers: ArrayList<WorkReportSubmitMenber>? = null
    var notSubmitUsers: ArrayList<WorkReportSubmitMenber>? = null
    fun refreshViews() {
        var dateStr = ""
        var typeStr = ""
        // When dayEntity is null, the type and date text views are left as they were.
        dayEntity?.apply {
            when (typeid) {
                DAY -> {
                    val fromDateTime = formatDateTime(fromdate)
                    dateStr = formatReportDate(fromDateTime, typeid)
                    typeStr = "日报"
                }

                // A week report shows both ends as day labels joined by " - ", while day and month
                // reports use fromdate only.
                WEEK -> {
                    val fromDateTime = formatDateTime(fromdate)
                    val fromDateStr = formatReportDate(fromDateTime, typeid)
                    val toDateTime = formatDateTime(todate)
                    val toDateStr = formatReportDate(toDateTime, typeid)
                    dateStr = "$fromDateStr - $toDateStr"
                    typeStr = "周报"
                }

                // A month report shows only the year and month of fromdate, because
                // formatReportDate switches to the month pattern for any type other than DAY or
                // WEEK.
                MONTH -> {
                    val fromDateTime = formatDateTime(fromdate)
                    dateStr = formatReportDate(fromDateTime, typeid)
                    typeStr = "月报"
                }

                else -> typeStr = ""
            }
            mView.findViewById<TextView>(R.id.tvReportType).text = typeStr
            mView.findViewById<TextView>(R.id.tvReportData).text = dateStr
        }
        val submitSize: Int
        // A null list shows 0 but leaves tvReportName untouched, whereas an empty list writes "暂无"
        // into it.
        if (hasSubmitUsers == null) {
            mView.findViewById<TextView>(R.id.tvReportTag).text = "已汇报 0人"
            submitSize = 0
        } else {
            mView.findViewById<TextView>(R.id.tvReportTag).text = "已汇报 ${hasSubmitUsers!!.size}人"
            if (hasSubmitUsers!!.size > 0) {
                submitSize = hasSubmitUsers!!.size
                val stringBuilder = StringBuilder()
                for (value in hasSubmitUsers!!) {
                    // Each member becomes an anchor whose href is a small JSON object holding the
                    // userid, followed by three spaces. The joined markup is passed to the
                    // activity's initText to be shown.
                    stringBuilder.append("<a href='{\"id\":${value.userid}}'" +
                            " style='color:#333333;'>" + value.user_nickname + "</a>   ")
                }
                mView.initText(mView.findViewById(R.id.tvReportName), stringBuilder.toString())
            } else {
                mView.findViewById<TextView>(R.id.tvReportName).text = "暂无"
                submitSize = 0
            }
        }
        // It starts at zero because the null branch below never assigns it.
        var notSubmitSize = 0
        if (notSubmitUsers == null) {
            mView.findViewById<TextView>(R.id.tvUnReportTag).text = "未汇报 0人"
        } else {
            mView.findViewById<TextView>(R.id.tvUnReportTag).text = "未汇报 ${notSubmitUsers!!.size}人"
            notSubmitSize = notSubmitUsers!!.size
            if (notSubmitUsers!!.size > 0) {
                val stringBuilder = StringBuilder()
                for (value in notSubmitUsers!!) {
                    stringBuilder.append("<a href='{\"id\":${value.userid}}'" +
                            " style='color:#FF6D3A;'>" + value.user_nickname + "</a>   ")
                }
                mView.initText(mView.findViewById(R.id.tvUnReportName), stringBuilder.toString())
            } else {
                mView.findViewById<TextView>(R.id.tvUnReportName).text = "暂无"
            }
        }
        // The bar's maximum is the total of both groups, and its progress is set to the
        // unsubmitted count.
        mView.findViewById<CircleTextProgressBar>(R.id.progressCircular).setMaxProgress(notSubmitSize + submitSize)
        val notSubmitCount = notSubmitSize.toFloat()
        mView.findViewById<CircleTextProgressBar>(R.id.progressCircular).setProgress(notSubmitCount)
        val submitCount = submitSize.toFloat()
        // The percentage is the share that submitted, with a zero total guarded to avoid dividing
        // by zero. For example, 3 submitted and 1 not gives 3 / 4 * 100 = 75.0, and its string
        // goes through formatNumber.
        val percent = formatNumber((if (notSubmitCount + submitCount == 0f) 0f else submitCount / (notSubmitCount + submitCount) * 100).toString())
        mView.findViewById<TextView>(R.id.tvSize).text = "$percent%"
    }

    /**
     * Input that fails isValid returns an empty string. Otherwise the date-only text is parsed and
     * printed with its time fields at 00:00:00, which matches the input pattern formatReportDate
     * expects.
     */
    private fun formatDateTime(str: String?): String {
        if (!isValid(str)) return ""
        val sdfInput = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val sdfOutput = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val date = sdfInput.parse(str)
        return sdfOutput.format(date)
    }

    //日期规范函数
    private fun formatReportDate(dateStr: String?, typeId: String): String {
        // DAY and WEEK give a year-month-day label with Chinese unit characters, and every other
        // type gives year and month only.
        val sdfInput = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        if (!isValid(dateStr)) return ""
        val sdfOutput = if (typeId == DAY || typeId == WEEK) {
            SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
        } else {
            SimpleDateFormat("yyyy年MM月", Locale.CHINA)
        }
        val date = sdfInput.parse(dateStr)
        return sdfOutput.format(date)
    }

    override fun initBundle(intent: Intent) {
        // The extra keys must match the ones the launching screen uses. A missing extra leaves the
        // field null.
        dayEntity = intent.getSerializableExtra("timeEntity") as WorkReportDayEntity?
        hasSubmitUsers = intent.getSerializableExtra("hassubmitusers") as ArrayList<WorkReportSubmitMenber>?
        notSubmitUsers = intent.getSerializableExtra("notsubmitusers") as ArrayList<WorkReportSubmitMenber>?
    }
}
