/*
 * Converts timestamp strings in the yyyy-MM-dd HH:mm:ss form into other display patterns, answers
 * calendar questions about them (same year, today, yesterday, weekday label), and splits epoch
 * milliseconds into time-of-day parts. Most formatters delegate to convertDateFormat. It parses
 * with that fixed input pattern and formats with a pattern built from the shared pattern constants
 * or the getYmd*Pattern builders, returning an empty string when conversion fails. Several other
 * functions parse on their own with a fresh SimpleDateFormat per call, so parse failures there
 * reach the caller instead. No mutable state is shared between calls.
 */
package com.selrelor.lib.date

import android.text.TextUtils
import com.selrelor.lib.android.DebugSwitch
import com.selrelor.lib.util.formatTwoDigits
import com.selrelor.lib.f.text.isValid
import java.text.DateFormat
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Pattern pieces reused by the getYmd*Pattern builders and the single-field getters below;
 * datePattern joins the three date pieces with dashes.
 */
const val yearPattern = "yyyy"
const val monthPattern = "MM"
const val dayPattern = "dd"
const val hourPattern = "HH"
const val minutePattern = "mm"
const val secondPattern = "ss"
const val datePattern = "$yearPattern-$monthPattern-$dayPattern"

/**
 * Minute within the UTC day: total minutes minus the whole days and whole hours already counted,
 * so 90061000 ms gives 1501 - 1440 - 60 = 1.
 */
fun Long.getMinuteOfHour(): Long {
    return this / 60000 - this.getDaysSinceEpoch() * 24 * 60 - this.getHourOfDay() * 60
}

/**
 * Hour of the UTC day, since whole days are removed by epoch-aligned division and no time zone is
 * applied; 90061000 ms gives 25 - 24 = 1.
 */
fun Long.getHourOfDay(): Long {
    return this / 3600000 - this.getDaysSinceEpoch() * 24
}

/**
 * Whole 86,400,000 ms days since the epoch, truncated by integer division; the other getters
 * subtract this to stay within one day.
 */
fun Long.getDaysSinceEpoch(): Long {
    return this / 86400000
}

/**
 * Second within the minute, after removing the days, hours and minutes computed by the sibling
 * getters; 90061000 ms gives 90061 - 86400 - 3600 - 60 = 1.
 */
fun Long.getSecondOfMinute(): Long {
    return this / 1000 - this.getDaysSinceEpoch() * 24 * 3600 - this.getHourOfDay() * 60 * 60 - this.getMinuteOfHour() * 60
}

/**
 * Maps Calendar.DAY_OF_WEEK numbering, where 1 is Sunday and 7 is Saturday, to Chinese short
 * weekday labels; any other number gets the unknown label.
 */
fun getChineseWeekday(day: Int) =
    when (day) {
        1 -> "周日"
        2 -> "周一"
        3 -> "周二"
        4 -> "周三"
        5 -> "周四"
        6 -> "周五"
        7 -> "周六"
        else -> "未知"
    }

fun getWeekName(calendar: Calendar): String {
    return getChineseWeekday(calendar[Calendar.DAY_OF_WEEK])
}

/**
 * Only the year fields of the parsed text and of the current date are compared. Text not matching
 * the full timestamp pattern makes parse throw ParseException to the caller.
 */
fun isSameYear(dateString: String?): Boolean {
    return if (isValid(dateString)) {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val date = sdf.parse(dateString)
        val today = Date()
        val yearSdf = SimpleDateFormat("yyyy", Locale.CHINA)
        yearSdf.format(today) == yearSdf.format(date)
    } else {
        false
    }
}

/**
 * Compares calendar-day strings rather than elapsed time, so any time earlier on the current date
 * counts as today.
 */
fun isToday(dateString: String?): Boolean {
    return if (isValid(dateString)) {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val date = sdf.parse(dateString)
        val today = Date()
        val daySdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        daySdf.format(today) == daySdf.format(date)
    } else {
        false
    }
}

/**
 * The input is parsed with a date-only pattern, and parse(String) ignores text after the matched
 * prefix, so a full timestamp string also works.
 */
fun isYesterday(dateString: String?): Boolean {
    if (!isValid(dateString))
        return false
    val format = SimpleDateFormat("yyyy-MM-dd")
    val date = Date()
    // an unparsable date falls back to the current date
    val beforeDate = try {
        format.parse(dateString)
    } catch (e: ParseException) {
        e.printStackTrace()
        date
    }
    val currentDate = Date(System.currentTimeMillis()) // 获取当前时间
    // Clearing the time fields moves the current moment to the start of the local day before both
    // values are reduced to day counts.
    currentDate.hours = 0
    currentDate.minutes = 0
    currentDate.seconds = 0
    // Both epoch millisecond values are divided into whole-day numbers; only a difference of
    // exactly one day returns true.
    val diff = currentDate.time / (24 * 60 * 60 * 1000) - beforeDate.time / (24 * 60 * 60 * 1000)
    return diff == 1L
}

/**
 * The argument is taken as seconds since the epoch and scaled to milliseconds; any exception
 * yields an empty string.
 */
fun formatTimestamp(timeStamp: Long): String? {
    return try {
        //将时间戳转化为Date
        val date = Date(timeStamp * 1000)
        //将Date转化为比较容易理解的时间格式
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.format(date)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * Output is MM.dd-MM.dd only when both ends share a year and that year is the current one;
 * otherwise both ends use yy.MM.dd. Ends that fail to parse become empty strings through
 * convertDateFormat.
 */
fun formatWatchRange(startTime: String, endtime: String): String {
    val startYear = getYearFormat(startTime)
    val endYear = getYearFormat(endtime)
    if (startYear == endYear) {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        val year = calendar[Calendar.YEAR].toString()
        return if (getYearFormat(startTime) == year) {
            formatMonthDayDot(startTime) + "-" + formatMonthDayDot(endtime)
        } else {
            getEnglishYmdFormat(startTime) + "-" + getEnglishYmdFormat(endtime)
        }
    }
    return getEnglishYmdFormat(startTime) + "-" + getEnglishYmdFormat(endtime)
}

/**
 * Applies the same current-year rule as formatWatchRange to a single value, but parse here throws
 * ParseException on text not matching the timestamp pattern.
 */
fun formatWatchDate(dateString: String): String {
    val year = getYearFormat(dateString)
    val calendar = Calendar.getInstance()
    calendar.time = Date()
    val currentYear = calendar[Calendar.YEAR].toString()
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    val date = sdf.parse(dateString)
    return if (year == currentYear) {
        SimpleDateFormat("MM.dd").format(date)
    } else {
        SimpleDateFormat("yy.MM.dd").format(date)
    }
}

/**
 * Unlike convertDateFormat, parse failures here are not caught, so input that does not match the
 * pattern throws.
 */
fun formatMonthDayDot(dayAndMonth: String): String {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    val d = simpleDateFormat.parse(dayAndMonth)
    val sdf = SimpleDateFormat("MM.dd")
    return sdf.format(d)
}

fun formatMonthDaySlash(dayAndMonth: String): String {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    val d = simpleDateFormat.parse(dayAndMonth)
    val sdf = SimpleDateFormat("MM/dd")
    return sdf.format(d)
}

fun getEnglishYmdFormat(dateString: String): String {
    return convertDateFormat(dateString, "yy.MM.dd")
}

fun getDayFormat(dateString: String): String {
    return convertDateFormat(dateString, dayPattern)
}

fun getHourFormat(dateString: String): String {
    return convertDateFormat(dateString, hourPattern)
}

fun getMinuteFormat(dateString: String): String {
    return convertDateFormat(dateString, minutePattern)
}

fun getMonthFormat(dateString: String): String {
    return convertDateFormat(dateString, monthPattern)
}

fun getSecondFormat(dateString: String): String {
    return convertDateFormat(dateString, secondPattern)
}

fun getYearFormat(dateString: String): String {
    return convertDateFormat(dateString, yearPattern)
}

/**
 * Same output pattern as getYmdFormat, built through getYmdPattern instead of the constant.
 */
fun getDashYmdFormat(dateString: String): String {
    return convertDateFormat(dateString, getYmdPattern())
}

fun getDashYmdHmFormat(dateString: String): String {
    return convertDateFormat(dateString, getYmdHmPattern())
}

fun getYmdFormat(dateString: String): String {
    return convertDateFormat(dateString, datePattern)
}

/**
 * Joins year, month and day with the separator; getYmdPattern("/") gives yyyy/MM/dd, and
 * getYmdHmPattern() gives yyyy-MM-dd HH:mm.
 */
fun getYmdPattern(split: String = "-"): String {
    return "$yearPattern$split$monthPattern$split$dayPattern"
}

fun getYmdHmPattern(split: String = "-"): String {
    return "${getYmdPattern(split)} $hourPattern:$minutePattern"
}

fun getYmdHmsPattern(split: String = "-"): String {
    return "${getYmdPattern(split)} $hourPattern:$minutePattern:$secondPattern"
}

/**
 * Returns an empty string when isValid rejects the input; hour and minute come from the deprecated
 * Date accessors in the default time zone.
 */
fun getHourMinuteText(dateString: String?): String {
    var value = ""
    if (isValid(dateString)) {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val date = sdf.parse(dateString)
        value = "${date.hours.formatTwoDigits()}:${date.minutes.formatTwoDigits()}"
    }
    return value
}

fun getSlashYmdFormat(dateString: String): String {
    return convertDateFormat(dateString, getYmdPattern("/"))
}

fun getSlashYmdHmFormat(dateString: String): String {
    return convertDateFormat(dateString, getYmdHmPattern("/"))
}

fun getChineseYmdFormat(dateString: String): String {
    return convertDateFormat(dateString, "${yearPattern}年${monthPattern}月${dayPattern}日")
}

fun getChineseMdHmFormat(dateString: String): String {
    return convertDateFormat(dateString, "${monthPattern}月${dayPattern}日 $hourPattern:$minutePattern")
}

fun getChineseYmdHmFormat(dateString: String): String {
    return convertDateFormat(dateString, "${yearPattern}年${monthPattern}月${dayPattern}日 $hourPattern:$minutePattern")
}

/**
 * The input must begin with text in the yyyy-MM-dd HH:mm:ss form. On a mismatch, parse with a
 * ParsePosition returns null rather than throwing, and the failure that follows in format lands in
 * the catch, which logs it and returns an empty string. Empty input is also logged and returns an
 * empty string.
 */
fun convertDateFormat(dateString: String, toDateFormat: String): String {
    return try {
        if (TextUtils.isEmpty(dateString)) {
            DebugSwitch.log("converDateFormat", "转化的文本为null")
            ""
        } else {
            // 解析成Date对象
            val start: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            val strTime = SimpleDateFormat(toDateFormat, Locale.CHINA).format(start.parse(dateString, ParsePosition(0)))
            strTime
        }
    } catch (e: Exception) {
        e.printStackTrace()
        DebugSwitch.log("converDateFormat", "转化日期失败:${e.message}")
        ""
    }
}

/**
 * Compares only the yyyy/MM/dd form of each value, so any two times on the same date match.
 */
fun isSameDay(dateString: String, toDate: String): Boolean {
    return getSlashYmdFormat(dateString) == getSlashYmdFormat(toDate)
}
