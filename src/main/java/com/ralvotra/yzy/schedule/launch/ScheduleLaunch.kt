/*
 * Opens ScheduleActivity from any Context with the given date split into year, month and day
 * extras, which the receiving screen must read under the same three keys.
 */
package com.ralvotra.yzy.schedule.launch

import android.content.Context
import android.content.Intent
import com.ralvotra.yzy.app.view.widget.calendar.model.CalendarDate
import com.ralvotra.yzy.schedule.ScheduleActivity

fun Context.startSchedule(currentDate: CalendarDate) {
    val intent = Intent(this, ScheduleActivity::class.java)
    intent.putExtra("year", currentDate.year)
    intent.putExtra("month", currentDate.month)
    intent.putExtra("day", currentDate.day)
    startActivity(intent)
}
