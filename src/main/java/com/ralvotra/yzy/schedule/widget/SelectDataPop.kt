/*
 * Shows a sliding popup with wheel pickers for choosing a schedule start or end day, optionally
 * with hour and minute, and reports the choice through OnSelectDateListence. Callers set the mode
 * with setDay, the opposite bound with setTime and the callback, then call a setDefult overload.
 * That call builds the wheel lists on an io thread the first time and finds the default's
 * position. On the main thread it then wires the wheels in bindEvent and shows the popup. Wheel
 * callbacks store indexes that the confirm button reads; confirm checks the pick against the
 * stored bound and either shows a toast or calls the listener.
 */
package com.ralvotra.yzy.schedule.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.calendarhelper.CalendarUtils
import com.selrelor.lib.android.closeKeyboard
import com.selrelor.lib.date2.DateUtils
import com.selrelor.mvp.widget.ToastUtils
import com.selrelor.mvp.widget.wheelview.WheelView
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import razerdp.basepopup.BasePopupWindow
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SelectDataPop(mContext: Context) : BasePopupWindow(mContext) {
    /**
     * True while picking the end time; setTime sets it to the inverse of its started flag, and the
     * confirm button reads it to choose which bound to update and check.
     */
    private var end: Boolean = false
    /**
     * Bounds as Date.time values built from parsed fields by the same Date constructor in setTime
     * and on confirm; 0 means unset and skips the order check.
     */
    private var starTime: Long = 0
    private var endTime: Long = 0
    private var popupView: View? = null
    /**
     * Filled once by initDate: hours "0" to "23" unpadded and minutes "00" to "59", both in order
     * from 0, so a wheel index equals the hour or minute value that confirm uses directly.
     */
    private val hourList = arrayListOf<String>()
    private val minList = arrayListOf<String>()
    private val dateList = arrayListOf<String>()
    /**
     * Current wheel positions, seeded from the defaults in bindEvent and then updated by the wheel
     * listeners.
     */
    private var dateIndex: Int = 0
    private var hourIndex: Int = 0
    private var minIndex: Int = 0
    private val calendar: Calendar = Calendar.getInstance()
    /**
     * Index of the default day in dateList; a later default that matches no entry keeps the
     * previous index.
     */
    private var defult: Int = 0
    private var defultDay: Int = 0
    private var defultYear: Int = 0
    private var defultMonth: Int = 0
    private var defultMin: Int = 0
    private var defultHour: Int = 0
    /**
     * When true, one start-time confirm leaves the popup open; the start branch clears it after
     * every start pick.
     */
    private var firstinit: Boolean = false

    /**
     * Set on the first end-time confirm, even when that pick then fails the check; after that,
     * start picks are checked against endTime.
     */
    var isSelectEndTime: Boolean = false
        private set
    private var isDay: Boolean = false

    private var listener: OnSelectDateListence? = null


    /**
     * Runs after initDate has filled the lists. It toggles the hour and minute wheels by isDay,
     * attaches the confirm and cancel handlers and loads the lists at their default positions. It
     * returns early if no view has been inflated.
     */
    private fun bindEvent() {
        if (null == popupView) {
            return
        }
        val wvDate = popupView!!.findViewById<WheelView>(R.id.select_date)
        val wvHour = popupView!!.findViewById<WheelView>(R.id.select_hour)
        val wvMin = popupView!!.findViewById<WheelView>(R.id.select_min)
        // All-day mode shows only the date wheel, centered; timed mode moves it right to make room
        // for the hour and minute wheels.
        if (isDay) {//全天
            wvHour.visibility = View.GONE
            wvMin.visibility = View.GONE
            val idLayout = popupView!!.findViewById<View>(R.id.fl_select_min)
            idLayout.visibility = View.GONE
            val layoutParams = wvDate.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity=Gravity.CENTER
            wvDate.layoutParams = layoutParams
        } else {
            wvHour.visibility = View.VISIBLE
            wvMin.visibility = View.VISIBLE
            val idLayout = popupView!!.findViewById<View>(R.id.fl_select_min)
            idLayout.visibility = View.VISIBLE
            val layoutParams = wvDate.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity=Gravity.RIGHT
            wvDate.layoutParams = layoutParams
        }

        popupView!!.findViewById<View>(R.id.sb_select_confirm).setOnClickListener {
            if (listener != null) {

                // Year, month and day are parsed back out of the entry text, and the weekday is
                // whatever follows "日" with the tab separator trimmed off.
                val date: String = dateList[dateIndex]
                val year: String = parseYear(date).toString()
                val month: String = parseMonth(date).toString()
                val day: String = parseDay(date).toString()
                val week: String = date.substring(date.indexOf("日") + 1, date.length)
                // All-day picks use midnight, so two picks on the same day give equal values;
                // timed picks use the wheel indexes as hour and minute.
                val selectData: Date = if (isDay) {
                    Date(parseYear(date), month.toInt() - 1, day.toInt(), 0, 0)
                } else {
                    Date(parseYear(date), month.toInt() - 1, day.toInt(), hourIndex, minIndex)
                }

                // endTime is stored before the check, so a rejected pick still replaces the
                // earlier end bound.
                if (this.end) {//结束时间
                    isSelectEndTime = true
                    endTime = selectData.time


                    //包含started 开始时间选择过
                    if (isDay) {

                        // All-day mode lets the end fall on the start day because equal values
                        // pass; timed mode needs the end strictly later, so 09:30 to 09:30 shows
                        // the toast and the popup stays open.
                        if (starTime != 0L && endTime < starTime) {
                            showError()
                            return@setOnClickListener
                        }
                    } else {
                        if (starTime != 0L && endTime <= starTime) {
                            showError()
                            return@setOnClickListener
                        }
                    }

                    // Display text is the day entry alone, or the entry, two tabs and zero-padded
                    // HH:mm (hour 9, minute 5 gives "09:05"). This is the shape parseHour and
                    // parseMin read back in setDefult and setTime.
                    val datestr: String =
                            if (isDay) {
                                dateList[dateIndex]
                            } else {
                                dateList[dateIndex] + "\t\t" + String.format(Locale.CHINA, "%02d", hourIndex) + ":" + String.format(Locale.CHINA, "%02d", minIndex)
                            }

                    listener?.onDateSelected(datestr, year.toInt(), month.toInt(), day.toInt(), week.trim(), hourIndex, minIndex)
                    dismiss()
                } else { //开始时间
                    // starTime is stored first; it is checked against endTime only after an end
                    // time has been confirmed in this popup.
                    this.starTime = selectData.time


                    if (isSelectEndTime) {//包含ended
                        if (isDay) {
                            if (endTime != 0L && endTime < starTime) {
                                showError()
                                return@setOnClickListener
                            }
                        } else {

                            if (endTime != 0L && endTime <= starTime) {
                                showError()
                                return@setOnClickListener
                            }
                        }
                    }
                    val datestr: String = if (isDay) {
                        dateList[dateIndex]
                    } else {
                        dateList[dateIndex] + "\t\t" + String.format(Locale.CHINA, "%02d", hourIndex) + ":" + String.format(Locale.CHINA, "%02d", minIndex)
                    }

                    listener?.onDateSelected(datestr, year.toInt(), month.toInt(), day.toInt(), week.trim(), hourIndex, minIndex)
                    if (!firstinit) {
                        dismiss()
                    }
                    firstinit = false
                }
            }
        }
        popupView!!.findViewById<View>(R.id.sb_select_cancel).setOnClickListener { dismiss() }

        // The indexes are set to the same defaults the wheels show, so confirming without
        // scrolling reports the default.
        wvDate.setItems(dateList, this.defult)
        wvHour.setItems(this.hourList, this.defultHour)
        wvMin.setItems(this.minList, this.defultMin)
        dateIndex = (this.defult)
        minIndex = (this.defultMin)
        hourIndex = (this.defultHour)
        wvDate.setOnItemSelectListener(WheelView.OnItemSelectListener { index -> dateIndex = index })
        wvHour.setOnItemSelectListener(WheelView.OnItemSelectListener { index -> hourIndex = index })
        wvMin.setOnItemSelectListener(WheelView.OnItemSelectListener { index -> minIndex = index })
    }


    /**
     * Slides the popup in over 500 ms; the exit animation runs the same translation in reverse.
     */
    override fun initShowAnimation(): Animation {
        return getTranslateVerticalAnimation(0f, 1f, 500)
    }

    override fun initExitAnimation(): Animation {
        return getTranslateVerticalAnimation(1f, 0f, 500)
    }

    fun getEnd(): Boolean {
        return end
    }



    /**
     * Tapping this view dismisses the popup; it is null before onCreatePopupView has run.
     */
    override fun getClickToDismissView(): View? {
        return popupView?.findViewById(R.id.click_to_dismiss)
    }

    fun setDay(day: Boolean) {
        isDay = day
    }


    override fun onCreatePopupView(): View? {
        popupView = LayoutInflater.from(context).inflate(R.layout.select_date_popwindow, null)
        return popupView
    }

    override fun initAnimaView(): View? {
        return popupView?.findViewById(R.id.popup_anima)
    }

    /**
     * Returns the number between "年" and "月", or 0 when a marker is missing or the text is not
     * numeric.
     */
    private fun parseMonth(date: String): Int {
        return try {
            date.substring(date.indexOf("年") + 1, date.indexOf("月")).toInt()
        } catch (e: Exception) {
            0
        }

    }

    /**
     * If there is no numeric text before "年", falls back to the year in the shared calendar field,
     * which initDate moves while building the list.
     */
    private fun parseYear(date: String): Int {
        return try {
            date.substring(0, date.indexOf("年")).toInt()
        } catch (e: Exception) {
            calendar.get(Calendar.YEAR)
        }

    }

    /**
     * Reads the two characters after the first ":", so "...\t\t09:30" gives 30; text without ":"
     * gives 0.
     */
    private fun parseMin(date: String): Int {
        return try {
            date.substring(date.indexOf(":") + 1, date.indexOf(":") + 3).toInt()
        } catch (e: Exception) {
            0
        }

    }

    /**
     * Reads the two characters before the first ":". Day entries contain no ":", so the substring
     * throws and 0 is returned.
     */
    private fun parseHour(date: String): Int {
        return try {
            date.substring(date.indexOf(":") - 2, date.indexOf(":")).toInt()
        } catch (e: Exception) {
            0
        }

    }

    /**
     * Returns the number between "月" and "日", or 0 on failure.
     */
    private fun parseDay(date: String): Int {
        return try {
            date.substring(date.indexOf("月") + 1, date.indexOf("日")).toInt()
        } catch (e: Exception) {
            0
        }

    }


    fun setOnSelectDateListence(listence: OnSelectDateListence) {
        listener = listence
    }


    /**
     * Reads isDay, so setDay must come first; all-day mode forces hour and minute to 0. Calling
     * this also builds the lists if needed and shows the popup.
     */
    fun setDefult(date: String) {
        if (isDay) {
            defultYear = parseYear(date)
            defultMonth = parseMonth(date)
            defultDay = parseDay(date)
            defultHour = 0
            defultMin = 0
        } else {
            defultYear = parseYear(date)
            defultMonth = parseMonth(date)
            defultDay = parseDay(date)
            defultHour = parseHour(date)
            defultMin = parseMin(date)
        }

        initDate()
    }

    /**
     * Month is 1-based here, matching the month + 1 comparison in initDate; this also ends by
     * showing the popup.
     */
    fun setDefult(year: Int, month: Int, day: Int, hour: Int, min: Int) {
        defultMonth = month
        defultDay = day
        defultHour = hour
        defultMin = min
        defultYear = year
        initDate()

    }

    /**
     * The first call fills the lists and records the default index while generating. Later calls
     * only rescan dateList for the default day. Either way the subscriber then binds the wheels
     * and shows the popup on the main thread.
     */
    @SuppressLint("CheckResult")
    private fun initDate() {

        Observable.create(ObservableOnSubscribe<Any> { emitter ->
            if (dateList.size > 0) {
                // Each day appears once, so at most one entry matches the default.
                var index = 0
                for (datestr in dateList) {
                    val year: Int = parseYear(datestr)
                    val month: Int = parseMonth(datestr)
                    val day: Int = parseDay(datestr)
                    if (year == defultYear && month == defultMonth && day == defultDay) {
                        defult = index
                    }
                    index++
                }
            } else {
                (0..23).mapTo(hourList) { it.toString() }
                (0..59).mapTo(minList) { String.format(Locale.CHINA, "%02d", it) }

                val year: Int = calendar.get(Calendar.YEAR)

                var index = 0
                // Covers six years, Y-3 through Y+2, because the loop stops before Y+3. With 1
                // January of Y-3 at index 0, 2 February of that year is index 31 + 1 = 32.
                var mYear = year - 3
                while (mYear < year + 3) {
                    val y: String = String.format(Locale.CHINA, "%02d", mYear) + "年"
                    var month = 0
                    while (month < 12) {
                        calendar.clear(Calendar.DAY_OF_MONTH)
                        calendar.set(Calendar.MONTH, month)
                        // CalendarUtils gets a 1-based month while Calendar itself uses 0-based
                        // months.
                        val daysInMonth: Int = CalendarUtils.daysInMonth(mYear, month + 1)
                        var dayOfMonth = 1
                        while (dayOfMonth < daysInMonth + 1) {
                            // Sets the full date so that DAY_OF_WEEK (1 = Sunday to 7 = Saturday)
                            // refers to this day before it is turned into a weekday label.
                            calendar.set(mYear, month, dayOfMonth)
                            //日历为每周的第几天
                            val week: String =
                                    DateUtils.getWeekdayChinese(calendar.get(Calendar.DAY_OF_WEEK))
                            val m: String = String.format(Locale.CHINA, "%02d", month + 1) + "月"
                            val d: String = String.format(Locale.CHINA, "%02d", dayOfMonth) + "日"

                            // Entry shape: zero-padded year, month and day with their markers, two
                            // tabs, then the weekday; every parse helper depends on these markers.
                            dateList.add(y + m + d + "\t\t" + week)
                            if (month + 1 == defultMonth && dayOfMonth == this.defultDay && mYear == defultYear) {
                                this.defult = index
                            }
                            index++
                            dayOfMonth++
                        }
                        month++
                    }
                    mYear++
                }
            }
            // A single empty item only triggers the UI work on the main thread; its value is
            // ignored.
            emitter.onNext("")
            emitter.onComplete()
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Any> {
                    bindEvent()
                    val popupContext = context
                    // The keyboard is closed only when the popup's context is an Activity.
                    if (popupContext is Activity) {
                        closeKeyboard(popupContext)
                    }
                    showPopupWindow()
                })
    }

    /**
     * timeStr is the opposite bound: when picking the start (started = true) it becomes endTime,
     * otherwise starTime. An empty string clears that bound to 0.
     */
    fun setTime(timeStr: String, started: Boolean) {
        end = !started

        // An empty string clears only the opposite bound; the end flag above has already been
        // updated.
        if (TextUtils.isEmpty(timeStr)) {
            if (started) {
                endTime = 0
            } else {
                starTime = 0


            }
            return
        }

        // All-day bounds use midnight, the same as confirm, so comparisons on the same day stay
        // consistent.
        if (isDay) {
            val selecData = Date(parseYear(timeStr), parseMonth(timeStr) - 1, parseDay(timeStr))
            if (started) {
                endTime = selecData.time
            } else {
                starTime = selecData.time
            }
        } else {
            val selecData = Date(parseYear(timeStr), parseMonth(timeStr) - 1, parseDay(timeStr), parseHour(timeStr), parseMin(timeStr))
            if (started) {
                endTime = selecData.time
            } else {
                starTime = selecData.time
            }
        }


    }

    /**
     * The toast says the schedule start time must be earlier than the end time.
     */
    private fun showError() {
        ToastUtils.showToast(context, "日程开始时间必须早于结束时间")
    }


    /**
     * month is 1-based, and hourIndex and minIndex equal the hour and minute. They are passed
     * unchanged in all-day mode even though those wheels are hidden.
     */
    interface OnSelectDateListence {
        fun onDateSelected(displayText: String, year: Int, month: Int, day: Int, weekday: String, hourIndex: Int, minIndex: Int)
    }
}
