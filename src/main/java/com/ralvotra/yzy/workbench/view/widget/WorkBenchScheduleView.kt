/*
 * Shows one Sunday-to-Saturday week around a selected date, with a dot on days that have
 * schedules, and lists the selected date's items. The selected Calendar is the shared state. start
 * resets it to today, the arrows move it by seven days, and tapping a cell sets it. Each change
 * rebuilds the week strip and reports the date as yyyy-MM-dd through a callback, while marks and
 * items arrive through setMarks and setData. The more link and the placeholder's add button both
 * use the selected year, month and day.
 */
package com.ralvotra.yzy.workbench.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.calendar.model.CalendarDate
import com.ralvotra.yzy.approval.startScheduleAdd
import com.ralvotra.yzy.approval.startScheduleDetail
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.listener.OnResultCallback
import com.ralvotra.yzy.schedule.launch.startSchedule
import com.ralvotra.yzy.schedule.model.ScheduleItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.WeakHashMap

/**
 * 工作台的日程：一周的日期（有日程的日期带标记），选中日期的未完成日程
 */
class WorkBenchScheduleView : LinearLayout {
    /**
     * Produces the yyyy-MM-dd keys used for marks, for the today check and for every date passed
     * to callbacks.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    private val weekNames = arrayOf("日", "一", "二", "三", "四", "五", "六")
    private val selected: Calendar = Calendar.getInstance()
    /**
     * Schedule counts keyed by yyyy-MM-dd. A day gets a dot only when its count is above zero, and
     * a missing key counts as zero.
     */
    private var marks: Map<String, Int> = HashMap()

    private var calendarSelectCallback: OnResultCallback<String>? = null
    private var startCallback: OnBtnClickCallback<String>? = null

    private val llWeekDays: LinearLayout
    private val llScheduleList: LinearLayout
    private val tvWeekTitle: TextView
    private val vSchedulePlace: WorkBenchPlaceView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        orientation = VERTICAL
        View.inflate(context, R.layout.workbench_schedule_view, this)
        llWeekDays = findViewById(R.id.llWeekDays)
        llScheduleList = findViewById(R.id.llScheduleList)
        tvWeekTitle = findViewById(R.id.tvWeekTitle)
        vSchedulePlace = findViewById(R.id.vSchedulePlace)
        findViewById<View>(R.id.tvWeekPrev).setOnClickListener { changeWeek(-7) }
        findViewById<View>(R.id.tvWeekNext).setOnClickListener { changeWeek(7) }
        findViewById<View>(R.id.tvScheduleMore).setOnClickListener {
            context.startSchedule(CalendarDate(year(), month(), day()))
        }
        vSchedulePlace.placeBtnClickCallback = object : OnBtnClickCallback<Int> {
            override fun onClick(data: Int) {
                context.startScheduleAdd(year(), month(), day())
            }
        }
    }

    fun setOnCalendarSelectCallback(callback: OnResultCallback<String>) {
        calendarSelectCallback = callback
    }

    fun setStartCallback(callback: OnBtnClickCallback<String>) {
        startCallback = callback
    }

    /** 回到今天，重新加载本周标记和当天日程 */
    fun start() {
        selected.timeInMillis = System.currentTimeMillis()
        buildWeek()
        // Loading shows before data is requested, so the placeholder covers the list until setData
        // or onError arrives.
        vSchedulePlace.showLoading()
        startCallback?.onClick(format.format(selected.time))
    }

    fun setMarks(map: Map<String, Int>?) {
        // A null map leaves no marks, and copying keeps later changes to the caller's map out of
        // this view.
        marks = HashMap(map ?: WeakHashMap())
        buildWeek()
    }

    fun setData(data: List<ScheduleItem>) {
        llScheduleList.removeAllViews()
        data.forEach { item ->
            val row = View.inflate(context, R.layout.workbench_schedule_item, null)
            row.findViewById<TextView>(R.id.tvScheduleTime).text = timeOf(item.formtime)
            row.findViewById<TextView>(R.id.tvScheduleContent).text = item.getContent()
            row.findViewById<TextView>(R.id.tvScheduleClient).text = item.client_name ?: ""
            row.setOnClickListener { context.startScheduleDetail(item.itemid) }
            llScheduleList.addView(row)
        }
        // Empty data shows the placeholder with its add button, which creates a schedule on the
        // selected date.
        if (data.isEmpty()) {
            vSchedulePlace.showEmptyForType(WorkBenchPlaceView.TYPE_SCHEDULE)
            vSchedulePlace.showPlaceBtn(true)
            vSchedulePlace.showEmptyView()
        } else {
            vSchedulePlace.hide()
        }
    }

    fun onError(msg: String) {
        llScheduleList.removeAllViews()
        vSchedulePlace.showEmptyForType(WorkBenchPlaceView.TYPE_SCHEDULE)
        vSchedulePlace.setNotice(msg)
        vSchedulePlace.showPlaceBtn(false)
        vSchedulePlace.showEmptyView()
    }

    private fun changeWeek(days: Int) {
        // Moving by seven days keeps the weekday, so moving from a Wednesday lands on the next
        // Wednesday and the highlight stays in the same column.
        selected.add(Calendar.DAY_OF_MONTH, days)
        buildWeek()
        val date = format.format(selected.time)
        // The new date is reported twice, first with false and then with true; tapping a day in
        // selectDay sends only the true call.
        calendarSelectCallback?.onResult(false, date)
        calendarSelectCallback?.onResult(true, date)
    }

    private fun selectDay(date: Calendar) {
        selected.timeInMillis = date.timeInMillis
        buildWeek()
        calendarSelectCallback?.onResult(true, format.format(selected.time))
    }

    /** 选中日期所在的一周（周日开始） */
    private fun buildWeek() {
        llWeekDays.removeAllViews()
        // The title follows the selected date, so a week that spans two months shows the selected
        // day's month.
        tvWeekTitle.text = "${year()}年${month()}月"
        val today = format.format(Calendar.getInstance().time)
        val day = selected.clone() as Calendar
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Wednesday (4) moves back 3
        // days to the Sunday that starts its week.
        day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK))
        for (i in 0 until 7) {
            // Each cell keeps its own copy because day is advanced after the cell is built. If the
            // cell captured day itself, every cell would select the Sunday after this week.
            val date = day.clone() as Calendar
            val key = format.format(date.time)
            val cell = TextView(context)
            cell.gravity = Gravity.CENTER
            cell.setPadding(0, 12, 0, 12)
            // The blank third line gives unmarked cells the same height as marked ones.
            val mark = if ((marks[key] ?: 0) > 0) "\n•" else "\n "
            cell.text = weekNames[i] + "\n" + (if (key == today) "今" else date.get(Calendar.DAY_OF_MONTH).toString()) + mark
            val selectedDay = key == format.format(selected.time)
            cell.setTextColor(resources.getColor(if (selectedDay) R.color.white else R.color.color_333333))
            if (selectedDay) cell.setBackgroundResource(R.color.main_theme_color)
            cell.setOnClickListener { selectDay(date) }
            llWeekDays.addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    /** "yyyy-MM-dd HH:mm..." 取出时分 */
    private fun timeOf(time: String?): String =
        if (time != null && time.length >= 16) time.substring(11, 16) else time ?: ""

    private fun year() = selected.get(Calendar.YEAR)
    /**
     * Calendar.MONTH counts from 0, so one is added for the title and for the screens opened with
     * these values.
     */
    private fun month() = selected.get(Calendar.MONTH) + 1
    private fun day() = selected.get(Calendar.DAY_OF_MONTH)
}
