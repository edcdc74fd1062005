/*
 * Month calendar plus a list of the selected day's schedules. Every step reads the selected
 * Calendar: buildMonth draws its month, yearMonth() and date() turn it into the presenter's query
 * strings, and taps on cells or the month arrows move it. The presenter answers through
 * showDayCounts, which redraws the grid with counts per day, and through showScheduleList, which
 * refills the list. onResume, month changes and a saved finish each reload both the month counts
 * and the selected day's list.
 */
package com.ralvotra.yzy.schedule

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.approval.startScheduleAdd
import com.ralvotra.yzy.schedule.adapter.ScheduleAdapter
import com.ralvotra.yzy.schedule.list.ScheduleListActivity
import com.ralvotra.yzy.schedule.model.ScheduleItem
import java.util.Calendar
import java.util.Locale
import java.util.WeakHashMap

/**
 * 日程：月历（有日程的日期带数量），选中日期的日程列表，可完成、删除、新建
 */
class ScheduleActivity : CustomBaseActivity<SchedulePresenter>(), ScheduleView {
    /**
     * Starts at today unless the intent supplies a date. Its day of month marks the highlighted
     * cell.
     */
    private val selected: Calendar = Calendar.getInstance()
    /**
     * Keyed by year-month plus a two-digit day, the same form that cell() builds.
     */
    private var dayCounts: Map<String, Int> = HashMap()
    private val items: MutableList<ScheduleItem> = ArrayList()
    private lateinit var adapter: ScheduleAdapter
    private lateinit var llMonthGrid: LinearLayout
    private lateinit var tvMonthTitle: TextView

    override fun getContentView(): Int = R.layout.schedule_activity_layout

    override fun createPresenter(): SchedulePresenter = SchedulePresenter()

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        // 列表: all schedules by day, filtered by person (ScheduleListActivity with ScheduleListPresenter).
        titleBar.setTitleText("日程", "列表")
        titleBar.rightView.setOnClickListener { startActivity(Intent(this, ScheduleListActivity::class.java)) }
        return false
    }

    override fun initEvent() {
        // A year of 0 or less keeps today. The month is 1-based in the extras and 0-based in
        // Calendar.
        val year = intent.getIntExtra("year", 0)
        if (year > 0) {
            selected.set(year, intent.getIntExtra("month", 1) - 1, intent.getIntExtra("day", 1))
        }
        llMonthGrid = findViewById(R.id.llMonthGrid)
        tvMonthTitle = findViewById(R.id.tvMonthTitle)
        val rvSchedule: RecyclerView = findViewById(R.id.rvSchedule)
        rvSchedule.layoutManager = LinearLayoutManager(this)
        adapter = ScheduleAdapter(items)
        adapter.setItemClickListener(object : ScheduleAdapter.ItemClickListener {
            override fun onFinishClick(item: ScheduleItem, isFinish: Int) {
                presenter.saveScheduleFinish(item.itemid, isFinish)
            }

            override fun onDeleteClick(itemid: Int) {
                // The row is dropped locally right away, without waiting for the presenter.
                presenter.deleteSchedule(itemid, yearMonth())
                items.removeAll { it.itemid == itemid }
                adapter.notifyDataSetChanged()
            }
        })
        rvSchedule.adapter = adapter
        findViewById<TextView>(R.id.tvPrevMonth).setOnClickListener { changeMonth(-1) }
        findViewById<TextView>(R.id.tvNextMonth).setOnClickListener { changeMonth(1) }
        findViewById<TextView>(R.id.tvAddSchedule).setOnClickListener {
            startScheduleAdd(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH) + 1, selected.get(Calendar.DAY_OF_MONTH))
        }
    }

    /**
     * Reloading here refreshes the grid and list every time the screen comes back to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        buildMonth()
        presenter.loadEverydaySchedule(yearMonth())
        presenter.loadScheduleList(date())
    }

    override fun showDayCounts(dayCounts: Map<String, Int>?) {
        // Copied into a new map, and null becomes an empty map.
        this.dayCounts = HashMap(dayCounts ?: WeakHashMap())
        buildMonth()
    }

    override fun showScheduleList(scheduleList: List<ScheduleItem>) {
        items.clear()
        items.addAll(scheduleList)
        adapter.notifyDataSetChanged()
    }

    override fun onFinishSaved() {
        presenter.loadEverydaySchedule(yearMonth())
        presenter.loadScheduleList(date())
    }

    override fun onComplete() {
    }

    private fun changeMonth(months: Int) {
        // Moving to day 1 first means the new month always opens on its 1st, and that day's list
        // is loaded. The old counts are cleared until the new ones arrive.
        selected.set(Calendar.DAY_OF_MONTH, 1)
        selected.add(Calendar.MONTH, months)
        dayCounts = HashMap()
        buildMonth()
        presenter.loadEverydaySchedule(yearMonth())
        presenter.loadScheduleList(date())
    }

    /** 选中月份的月历，周日开始，每行7天 */
    private fun buildMonth() {
        llMonthGrid.removeAllViews()
        tvMonthTitle.text = "${selected.get(Calendar.YEAR)}年${selected.get(Calendar.MONTH) + 1}月"
        val day = selected.clone() as Calendar
        day.set(Calendar.DAY_OF_MONTH, 1)
        // Sunday is 1 in DAY_OF_WEEK, so offset is the number of blanks before the 1st. A month
        // starting on Wednesday gets 3.
        val offset = day.get(Calendar.DAY_OF_WEEK) - 1
        val days = day.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Weekday headers come first, then the blanks, then the days, and headers and blanks carry
        // 0. For that Wednesday month with 31 days there are 41 cells in six rows, and the last
        // row is padded with one blank.
        val cells = listOf("日", "一", "二", "三", "四", "五", "六").map { it to 0 } +
                List(offset) { "" to 0 } + (1..days).map { it.toString() to it }
        cells.chunked(7).forEach { week ->
            val row = LinearLayout(this)
            week.forEach { (text, dayOfMonth) -> row.addView(cell(text, dayOfMonth), LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)) }
            repeat(7 - week.size) { row.addView(cell("", 0), LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)) }
            llMonthGrid.addView(row)
        }
    }

    private fun cell(text: String, dayOfMonth: Int): TextView {
        val cell = TextView(this)
        cell.gravity = Gravity.CENTER
        cell.setPadding(0, 10, 0, 10)
        // Day 0 marks headers and padding, which are grey, have no count and do not respond to
        // taps.
        if (dayOfMonth == 0) {
            cell.text = text
            cell.setTextColor(resources.getColor(R.color.tv_999999))
            return cell
        }
        // For day 5, the key is yearMonth() followed by "-05".
        val key = String.format(Locale.CHINA, "%s-%02d", yearMonth(), dayOfMonth)
        val count = dayCounts[key] ?: 0
        // A blank second line keeps cells without schedules as tall as cells that show a count.
        cell.text = if (count > 0) "$text\n$count" else "$text\n "
        // Only the day of month is compared, because the grid always shows the selected month.
        val isSelected = dayOfMonth == selected.get(Calendar.DAY_OF_MONTH)
        cell.setTextColor(resources.getColor(if (isSelected) R.color.white else R.color.color_333333))
        if (isSelected) cell.setBackgroundResource(R.color.main_theme_color)
        // Picking a day redraws the grid for the new highlight but reloads only the list, since
        // the month's counts are unchanged.
        cell.setOnClickListener {
            selected.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            buildMonth()
            presenter.loadScheduleList(date())
        }
        return cell
    }

    private fun yearMonth(): String =
        String.format(Locale.CHINA, "%d-%02d", selected.get(Calendar.YEAR), selected.get(Calendar.MONTH) + 1)

    private fun date(): String = String.format(Locale.CHINA, "%s-%02d", yearMonth(), selected.get(Calendar.DAY_OF_MONTH))
}
