/*
 * Formats, parses and compares dates and times, mostly as Chinese-language display text, through
 * static helpers. Most string inputs are read with the "yyyy-MM-dd HH:mm:ss" pattern by
 * convertDateFormat, and the one-field formatters such as formatHour and formatMonth call it with
 * another output pattern; formatDateDisplayDetailed then puts those pieces together. Relative-time
 * helpers subtract an instant from the current clock and sort the difference into buckets with the
 * SECONDS_PER_* constants, where a month is 30 days and a year 360. Four shared static
 * SimpleDateFormat instances are used only inside methods synchronized on the class; the other
 * methods build a formatter per call or use getChineseDateFormat's per-thread one. Failures are
 * mostly caught and turned into "", null, -1, false or the current time rather than thrown.
 */
package com.selrelor.lib.date2;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.selrelor.lib.f.text.StringUtilsKt;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The lint suppression covers the many SimpleDateFormat constructors below that take no explicit
 * Locale and so use the device default.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
    /**
     * MMM gives the month in text form for the default locale, and yy keeps only two year digits,
     * so output from this pattern depends on the device locale.
     */
    public static final String CHINESE_DATE_PATTERN = "yy'年'MMMd'日'";
    public static final String CHINESE_DATE_TIME_PATTERN = "yy'年'MMMd'日' HH'时'mm'分'";
    public static final String US_DATE_TIME_PATTERN = "MM/dd/yyyy HH:mm:ss";
    public static final String SLASH_DATE_PATTERN = "yyyy/MM/dd";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_PATTERN = "HH:mm:ss";
    public static final String HOUR_MINUTE_PATTERN = "HH:mm";
    public static final String US_DATE_PATTERN = "MM/dd/yyyy";
    public static final String MONTH_DAY_PATTERN = "MM-dd";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String YEAR_MONTH_PATTERN = "yyyy-MM";

    private static final long SECONDS_PER_MINUTE = 60;
    private static final long SECONDS_PER_HOUR = SECONDS_PER_MINUTE * 60;
    private static final long SECONDS_PER_DAY = SECONDS_PER_HOUR * 24;
    /**
     * A month is a fixed 30 days and a year 360 days (12 such months), so the relative-time
     * methods count elapsed seconds, not calendar months; for example, 40 days is 3456000 seconds,
     * which gives 1 month.
     */
    private static final long SECONDS_PER_MONTH = SECONDS_PER_DAY * 30;
    private static final long SECONDS_PER_YEAR = SECONDS_PER_DAY * 360;
    /**
     * SimpleDateFormat keeps mutable parse state and is not thread-safe, so these four shared
     * instances are touched only from methods declared synchronized on the class.
     */
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat YEAR_MONTH_FORMAT = new SimpleDateFormat("yyyy-MM");
    /**
     * Matches the layout of Date.toString(), and Locale.US makes the day and month names parse in
     * English whatever the device locale is.
     */
    private static final SimpleDateFormat ENGLISH_DATE_FORMAT = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);


    /**
     * Builds a new formatter in the default locale on each call, so it needs no locking; any
     * exception, such as an invalid pattern, is logged and the empty string is returned.
     */
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat format;
        String str = "";
        try {
            format = new SimpleDateFormat(pattern);
            str = format.format(date);
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("data", e.toString());
            return str;
        }
    }

    /**
     * Calendar.getInstance() captures the current time once, when this class is initialised, and
     * this class never resets it. getYear, getMonth, getDayOfMonth, getCurrentHour, getMinute,
     * getSecond, getCurrentDateTime and getCurrentHourMinute read a fresh Calendar instead, so they
     * report the clock at call time.
     */
    public static Calendar calendar = Calendar.getInstance();

    /**
     * Buckets are by elapsed seconds, not calendar days: 5400 seconds is over an hour but within a
     * day, so it gives 5400 / 3600 = "1小时前", and 100000 seconds falls in the 24 to 48 hour bucket,
     * "昨天". A future time gives a negative difference and lands in the first bucket.
     */
    public static String getRelativePastText(Date pastTime) {

        // Both instants are cut to whole seconds before subtracting, so the bucket edges compare
        // against the second-based constants.
        long pastSeconds = pastTime.getTime() / 1000;
        long nowSeconds = (new Date()).getTime() / 1000;
        long resultTime = nowSeconds - pastSeconds;
        String result = "";
        if (resultTime <= SECONDS_PER_MINUTE) {
            result = "刚刚";
        } else if (resultTime <= SECONDS_PER_HOUR) {
            result = resultTime / SECONDS_PER_MINUTE + "分钟前";
        } else if (resultTime <= SECONDS_PER_DAY) {
            result = resultTime / SECONDS_PER_HOUR + "小时前";
        } else if (resultTime <= 2 * SECONDS_PER_DAY) {
            result = "昨天";
        } else if (resultTime <= 3 * SECONDS_PER_DAY) {
            result = "前天";
        } else if (resultTime <= SECONDS_PER_MONTH) {
            result = resultTime / SECONDS_PER_DAY + "天前";
        } else if (resultTime <= SECONDS_PER_YEAR) {
            // The cast is within range because this branch allows at most 360 days, so the month
            // count is never more than 12.
            int month = (int) (resultTime / SECONDS_PER_MONTH);

            result = month + "个月前";
        } else {
            long year = resultTime / SECONDS_PER_YEAR;
            result = year + "年前";
        }
        return result;
    }

    public static String formatDay(Date date) {
        return formatDate(date, DATE_PATTERN);
    }

    public static String formatDateTime(Date date) {
        return formatDate(date, DATE_TIME_PATTERN);

    }

    public static String formatYearMonth(Date date) {
        return formatDate(date, YEAR_MONTH_PATTERN);

    }

    /**
     * The empty check returns -1, but parseDay hands back the current time for text it cannot
     * parse, so such input yields 0 here.
     */
    public static int daysSince(String dateStr) {
        if (StringUtilsKt.isNullOrEmpty(dateStr)) {
            return -1;
        }
        Date date = parseDay(dateStr);
        if (date == null) {
            return -1;
        }
        long now = new Date().getTime();
        // The millisecond difference is divided by 86400000 and truncated toward zero, so 36 hours
        // counts as 1 day; Math.abs makes dates in the future count the same way as past ones.
        int delta = (int) ((now - date.getTime()) / (1000 * 3600 * 24));
        return Math.abs(delta);
    }

    // pastTime is in seconds
    public static boolean isOlderThanOneDay(long pastTime) {
        long nowSeconds = (new Date()).getTime() / 1000;
        // Exactly 86400 elapsed seconds counts as older; a pastTime in the future gives a negative
        // difference and false.
        if (nowSeconds - pastTime >= SECONDS_PER_DAY)
            return true;
        else
            return false;
    }

    /**
     * getMonth is not zero-padded, so month 3 gives "yyyy-3", unlike getCurrentYearMonth, which
     * gives two month digits.
     */
    public static String getYearMonth() {
        return getYear() + "-" + getMonth();
    }

    public static String getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "";
    }

    public static String getCurrentDateTime() {
        SimpleDateFormat datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return datetime.format(Calendar.getInstance().getTime());
    }

    public static String getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE) + "";
    }

    public static String getMonth() {
        // Calendar.MONTH is zero-based (January is 0), hence the +1; the result has no leading
        // zero.
        return (Calendar.getInstance().get(Calendar.MONTH) + 1) + "";
    }

    public static String getSecond() {
        return Calendar.getInstance().get(Calendar.SECOND) + "";
    }

    public static String getCurrentDateTimeCn() {
        // Locale.CHINA fixes the locale for formatting; the pattern has only numeric fields apart
        // from the quoted-free Chinese literals.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        return fmt.format(new Date(System.currentTimeMillis()));
    }

    public static String getCurrentDateTimeNow() {
        SimpleDateFormat fmt = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA);
        return fmt.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Calendar.add rolls over month and year ends, so the last day of a month gives the first day
     * of the next.
     */
    public static String getTomorrowDate() {
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String tomorrow = simpleDateFormat.format(date);
        return tomorrow;
    }

    /**
     * DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7); each value has a case, so the empty
     * default string is returned only for values outside that range.
     */
    public static String getWeekdayName() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        String dayStr = "";
        switch (day) {
            case Calendar.MONDAY:
                dayStr = "星期一";
                break;
            case Calendar.TUESDAY:
                dayStr = "星期二";
                break;
            case Calendar.WEDNESDAY:
                dayStr = "星期三";
                break;
            case Calendar.THURSDAY:
                dayStr = "星期四";
                break;
            case Calendar.FRIDAY:
                dayStr = "星期五";
                break;
            case Calendar.SATURDAY:
                dayStr = "星期六";
                break;
            case Calendar.SUNDAY:
                dayStr = "星期日";
                break;
        }
        return dayStr;
    }

    public static String getYear() {
        return Calendar.getInstance().get(Calendar.YEAR) + "";
    }

    /**
     * Like the other convertDateFormat wrappers, the input must start with a full "yyyy-MM-dd
     * HH:mm:ss" value, or the result is "".
     */
    public static String formatYear(String time) {
        return convertDateFormat("yyyy", time);
    }

    /**
     * The input only has to begin with "yyyy-MM-dd"; text that cannot be parsed is logged and
     * gives "".
     */
    public static String formatMonthDayChinese(String strDate) {
        SimpleDateFormat dataFormat = new SimpleDateFormat(DATE_PATTERN);
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        String date = "";
        try {
            Date strtodate = dataFormat.parse(strDate);
            date = format.format(strtodate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * isToday and isYesterday read only the date part, but formatHourMinute needs the full
     * "yyyy-MM-dd HH:mm:ss" text, so a date-only input gives "" for today or "昨天" alone for
     * yesterday. Older inputs come back as "yyyy-MM-dd HH:mm".
     */
    public static String formatSmartDate(String isoDate) {
        if (isToday(isoDate)) {
            return formatHourMinute(isoDate);
        }
        if (isYesterday(isoDate)) {
            return "昨天" + formatHourMinute(isoDate);
        }
        return convertDateFormat("yyyy-MM-dd HH:mm", isoDate);
    }

    /**
     * Hours are truncated and days come from those hours: 50 hours gives day 2 and "2天前", 5 hours
     * gives "5小时前", under an hour gives "刚刚", and 400 days gives 400 / 365 = "1年前". A time more
     * than a day ahead gives a negative day count, which matches no branch, so "" is returned.
     */
    public static String formatTimeAgo(String timeStr) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = s.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        long pastMillis = d.getTime();
        long nowMillis = (new Date()).getTime();
        long resultTime = nowMillis - pastMillis;
        long hour = resultTime / 1000 / 60 / 60;
        long day = hour / 24;
        int result;
        String timetext = "";
        // The assignment inside the condition stores the day count in result, and the inner one
        // replaces it with the hour count when there are no whole days.
        if ((result = (int) day) == 0) {
            if ((result = (int) hour) == 0) {
                timetext = "刚刚";
            } else {
                timetext = result + "小时前";
            }
        } else if (result < 30 && result > 0) {
            timetext = result + "天前";
        } else if (result >= 30 && result < 365) {
            // This method divides by 30 and 365 days, while getRelativePastText uses a 360-day
            // year, so the two can give different year and month counts for the same gap.
            timetext = (int) (day / 30) + "月前";
        } else if (result >= 365) {
            timetext = (int) (day / 365) + "年前";
        }
        return timetext;
    }

    /**
     * Goes through parseWithPattern, so it never returns null; text it cannot parse yields the
     * current time.
     */
    public static Date parseDay(String isoDate) {
        return parseWithPattern(isoDate, DATE_PATTERN);
    }


    /**
     * The end time is parsed at second precision and compared with now; an end time already passed
     * gives negative seconds, which fall in the first branch with a negative minute count.
     */
    public static String getRemainingTimeText(String endTimeStr) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endTime = null;
        try {
            endTime = s.parse(endTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        Date nowTime = new Date();
        long seconds = (endTime.getTime() - nowTime.getTime()) / 1000;
        String result = "";
        // A gap of 90000 seconds is over a day, so it takes the last branch: 90000 / 86400 = 1
        // day, 3600 / 3600 = 1 hour and 0 minutes, giving "只剩下1天1小时0分钟".
        if (seconds <= SECONDS_PER_HOUR) {
            long minutes = seconds / 60;
            result = "只剩下" + minutes + "分钟";
        } else if (seconds <= SECONDS_PER_DAY) {
            long hours = seconds / SECONDS_PER_HOUR;
            long minutes = seconds % SECONDS_PER_HOUR / 60;
            result = "只剩下" + hours + "小时" + minutes + "分钟";
        } else {
            long days = seconds / SECONDS_PER_DAY;
            long hours = seconds % SECONDS_PER_DAY / SECONDS_PER_HOUR;
            // Taking the remainder by an hour instead of by a day gives the same minutes, since a
            // day is a whole number of hours.
            long minutes = seconds % SECONDS_PER_HOUR / 60;
            result = "只剩下" + days + "天" + hours + "小时" + minutes + "分钟";
        }
        return result;
    }


    /**
     * Returns true when the parsed time is later than now, which is the test
     * nowTime.before(endTime). It tries the shared "yyyy-MM-dd HH:mm:ss" formatter, then the
     * Date.toString() layout; empty input or text that neither accepts gives false.
     */
    public static synchronized boolean isBeforeNow(String compareDate) {
        boolean result = false;
        if (!StringUtilsKt.isNullOrEmpty(compareDate)) {
            Date nowTime = new Date();
            try {
                Date endTime = DATE_TIME_FORMAT.parse(compareDate);
                if (nowTime.before(endTime)) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (ParseException e) {
                try {
                    Date endTime = DateUtils.ENGLISH_DATE_FORMAT.parse(compareDate);
                    if (nowTime.before(endTime)) {
                        result = true;
                    } else {
                        result = false;
                    }
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Any exception, including a bad pattern or null text, returns the current time, so a caller
     * cannot tell a failed parse from input equal to now.
     */
    public static Date parseWithPattern(String strDate, String pattern) {
        SimpleDateFormat format;
        Date d;
        try {
            format = new SimpleDateFormat(pattern);
            d = format.parse(strDate);
            return d;
        } catch (Exception e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * Each thread lazily gets its own formatter, so callers such as isToday and isYesterday can
     * share it without locking. The static field below is set during class initialisation, before
     * any call reaches this method.
     */
    public static SimpleDateFormat getChineseDateFormat() {
        if (threadLocalDateFormat.get() == null) {
            threadLocalDateFormat.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return threadLocalDateFormat.get();
    }

    private static ThreadLocal<SimpleDateFormat> threadLocalDateFormat = new ThreadLocal<>();

    public static String formatHourMinute(String time) {
        return convertDateFormat(HOUR_MINUTE_PATTERN, time);
    }

    public static String formatMonthDayCn(String time) {
        return convertDateFormat("MM月dd日", time);
    }

    public static String formatIsoDay(String time) {
        return convertDateFormat("yyyy-MM-dd", time);
    }

    /**
     * Two-digit hour of day, taken from a full "yyyy-MM-dd HH:mm:ss" input.
     */
    public static String formatHour(String beginTime) {
        return convertDateFormat("HH", beginTime);
    }

    /**
     * Despite the name, the output is the Chinese "yyyy年MM月dd日 HH:mm" form; empty input gives "".
     */
    public static String formatSlashDateTime(String beginTime) {
        if (TextUtils.isEmpty(beginTime)) return "";
        return convertDateFormat("yyyy年MM月dd日 HH:mm", beginTime);
    }

    public static String formatDateTimeNoSeconds(String time) {
        if (TextUtils.isEmpty(time)) return "";
        return convertDateFormat("yyyy-MM-dd HH:mm", time);
    }

    public static String formatSlashDate(String time) {
        return convertDateFormat(SLASH_DATE_PATTERN, time);
    }

    /**
     * Produces the slash form "yyyy/MM/dd HH:mm"; the null check returns "" early, and
     * convertDateFormat would also return "" for empty text.
     */
    public static String formatChineseDate(String dateTime) {
        if (dateTime != null) {
            return convertDateFormat("yyyy/MM/dd HH:mm", dateTime);
        }
        return "";
    }

    /**
     * Produces only the Chinese date part "yyyy年MM月dd日" without a time.
     */
    public static String formatChineseDateTime(String time) {
        if (TextUtils.isEmpty(time)) return "";
        return convertDateFormat("yyyy年MM月dd日", time);
    }

    public static String formatMinute(String text) {
        return convertDateFormat("mm", text);
    }

    public static String formatMonth(String beginTime) {
        return convertDateFormat("MM", beginTime);
    }

    /**
     * Same buckets and text as the String overload, but both instants are cut to whole seconds
     * before subtracting.
     */
    public static String getRemainingTimeText(Date endTime) {
        String result = "";
        long endSeconds = endTime.getTime() / 1000;
        long seconds = endSeconds - (new Date()).getTime() / 1000;

        if (seconds <= SECONDS_PER_HOUR) {
            long minutes = seconds / SECONDS_PER_MINUTE;
            result = "只剩下" + minutes + "分钟";
        } else if (seconds <= SECONDS_PER_DAY) {
            long hours = seconds / SECONDS_PER_HOUR;
            long minutes = seconds % SECONDS_PER_HOUR / SECONDS_PER_MINUTE;
            result = "只剩下" + hours + "小时" + minutes + "分钟";
        } else {
            long days = seconds / SECONDS_PER_DAY;
            long hours = seconds % SECONDS_PER_DAY / SECONDS_PER_HOUR;
            long minutes = seconds % SECONDS_PER_HOUR / SECONDS_PER_MINUTE;
            result = "只剩下" + days + "天" + hours + "小时" + minutes + "分钟";
        }

        return result;
    }

    public static String formatDayOfMonth(String beginTime) {
        return convertDateFormat("dd", beginTime);
    }

    /**
     * Unlike parseDay, this returns null when the text is empty or matches neither the "yyyy-MM-dd
     * HH:mm:ss" layout nor the Date.toString() layout.
     */
    public static synchronized Date parseDateTime(String strDate) {
        if (!StringUtilsKt.isNullOrEmpty(strDate)) {
            try {
                return DATE_TIME_FORMAT.parse(strDate);
            } catch (ParseException e) {
                try {
                    return DateUtils.ENGLISH_DATE_FORMAT.parse(strDate);
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Despite the name, the result includes the date as well: "yyyy-MM-dd HH:mm".
     */
    public static String getCurrentHourMinute() {
        SimpleDateFormat datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return datetime.format(Calendar.getInstance().getTime());

    }


    /**
     * The hour and minute parts are elapsed time past a bucket edge, not clock time: 100000
     * seconds gives 13600 past one day, so "昨天3点46分". 40 days plus 5 hours gives "1个月10天5点0分前",
     * and 400 days gives "1年前1月10天".
     */
    public static String formatRelativeDetailed(Date dateTime) {

        long pastSeconds = dateTime.getTime() / 1000;
        long seconds = (new Date()).getTime() / 1000 - pastSeconds;
        if (seconds <= SECONDS_PER_HOUR) {
            long minutes = seconds / SECONDS_PER_MINUTE;
            return minutes + "分钟";
        } else if (seconds <= SECONDS_PER_DAY) {
            long hours = seconds / SECONDS_PER_HOUR;
            long minutes = seconds % SECONDS_PER_HOUR / SECONDS_PER_MINUTE;
            return hours + "小时" + minutes + "分钟";
        } else if (seconds <= 2 * SECONDS_PER_DAY) {
            long secondsIntoDay = seconds - SECONDS_PER_DAY;
            return "昨天" + secondsIntoDay / SECONDS_PER_HOUR + "点" + secondsIntoDay % SECONDS_PER_HOUR / SECONDS_PER_MINUTE + "分";
        } else if (seconds <= 3 * SECONDS_PER_DAY) {
            long secondsIntoDay = seconds - 2 * SECONDS_PER_DAY;
            return "前天" + secondsIntoDay / SECONDS_PER_HOUR + "点" + secondsIntoDay % SECONDS_PER_HOUR / SECONDS_PER_MINUTE + "分";
        } else if (seconds <= SECONDS_PER_MONTH) {
            long days = seconds / SECONDS_PER_DAY;
            long secondsIntoDay = seconds % SECONDS_PER_DAY;
            return days + "天前" + secondsIntoDay / SECONDS_PER_HOUR + "点" + secondsIntoDay % SECONDS_PER_HOUR / SECONDS_PER_MINUTE + "分";
        } else if (seconds <= SECONDS_PER_YEAR) {
            long months = seconds / SECONDS_PER_MONTH;
            long days = (seconds % SECONDS_PER_MONTH) / SECONDS_PER_DAY;
            long secondsIntoDay = seconds % SECONDS_PER_DAY;
            return months + "个月" + days + "天" + secondsIntoDay / SECONDS_PER_HOUR + "点" + secondsIntoDay % SECONDS_PER_HOUR / SECONDS_PER_MINUTE + "分前";
        } else {
            long years = seconds / SECONDS_PER_YEAR;
            long months = seconds % SECONDS_PER_YEAR / SECONDS_PER_MONTH;
            long days = seconds % SECONDS_PER_YEAR % SECONDS_PER_MONTH / SECONDS_PER_DAY;
            return years + "年前" + months + "月" + days + "天";
        }
    }

    /**
     * The per-thread "yyyy-MM-dd" formatter reads only the date prefix, because
     * DateFormat.parse(String) does not need to use the whole text; a full date-time string
     * therefore works. The year and the day of year must both match today's; unparsable text gives
     * false.
     */
    public static boolean isToday(String oldTime) {
        boolean b = false;
        try {
            Calendar today = Calendar.getInstance();
            today.setTime(new Date(System.currentTimeMillis()));
            Calendar old = Calendar.getInstance();
            Date oldDate = getChineseDateFormat().parse(oldTime);
            old.setTime(oldDate);
            if (old.get(Calendar.YEAR) == today.get(Calendar.YEAR) && (old.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) == 0)) {
                b = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * The year must match and the day of year must be one less than today's, so on the first day
     * of a year this returns false for every input.
     */
    public static boolean isYesterday(String time) {
        boolean b = false;
        try {
            Calendar today = Calendar.getInstance();
            today.setTime(new Date(System.currentTimeMillis()));
            Calendar old = Calendar.getInstance();
            Date oldDate = getChineseDateFormat().parse(time);
            old.setTime(oldDate);
            int num = old.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
            if (old.get(Calendar.YEAR) == today.get(Calendar.YEAR) && num == -1) {
                b = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Built from the unpadded getYear, getMonth and getDayOfMonth, so single-digit months and days
     * have no leading zero, unlike getCurrentDate.
     */
    public static String getTodayDate() {
        return getYear() + "-" + getMonth() + "-" + getDayOfMonth();
    }

    /**
     * Cuts the year, month and day at the 年, 月 and 日 markers and appends timeStr after a space as
     * given. If a marker is missing, indexOf gives -1, substring throws, and the catch returns "".
     */
    public static String convertChineseDate(String dateStr, String timeStr) {
        try {
            if (TextUtils.isEmpty(dateStr)) {
                return "";
            }
            String year = dateStr.substring(0, dateStr.indexOf("年"));
            String month = dateStr.substring(dateStr.indexOf("年") + 1, dateStr.indexOf("月"));
            String day = dateStr.substring(dateStr.indexOf("月") + 1, dateStr.indexOf("日"));

            return year + "-" + StringUtilsKt.getToFormatString(month) + "-" + StringUtilsKt.getToFormatString(day) + " " + timeStr;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String convertChineseDateToStandard(String time) {
        try {
            if (TextUtils.isEmpty(time)) {
                return "";
            }
            String year = time.substring(0, time.indexOf("年"));
            String month = time.substring(time.indexOf("年") + 1, time.indexOf("月"));
            String day = time.substring(time.indexOf("月") + 1, time.indexOf("日"));

            // The hour is the two characters before the first colon and the minute the two after
            // it, so the time must be written with two-digit fields around that colon.
            String hour = time.substring(time.indexOf(":") - 2, time.indexOf(":"));
            String minute = time.substring(time.indexOf(":") + 1, time.indexOf(":") + 3);

            return year + "-" + StringUtilsKt.getToFormatString(month) + "-" + StringUtilsKt.getToFormatString(day) + " " + hour + ":" + minute;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Synchronized because it uses the shared DATE_TIME_FORMAT instance.
     */
    public static synchronized String formatNow() {
        Date now = new Date();
        return DATE_TIME_FORMAT.format(now);
    }

    /**
     * The part helpers divide by millisecond units, so the argument is treated as milliseconds:
     * 90061000 gives "剩：1天1小时1分钟". Seconds are added only when the minute part is zero, so 45000
     * gives "剩：45秒"; zero or less gives "已超时".
     */
    public static String getCountdownText(long totalSeconds) {
        StringBuilder sb = new StringBuilder();
        if (totalSeconds <= 0) {
            return "已超时";
        }
        sb.append("剩：");
        long days = getDaysPart(totalSeconds);
        long hours = getHoursPart(totalSeconds);
        long minutes = getMinutesPart(totalSeconds);
        long seconds = getRemainingSeconds(totalSeconds);
        if (days > 0) sb.append(days + "天");
        if (hours > 0) sb.append(hours + "小时");
        if (minutes > 0) sb.append(minutes + "分钟");
        if (minutes <= 0 && seconds > 0) sb.append(seconds + "秒");

        return sb.toString();
    }

    public static String getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "";
    }

    /**
     * Leftover minutes round the hour count up, so 1 day 2 hours 30 minutes gives "1天3小时", and 23
     * hours 30 minutes gives "24小时".
     */
    public static String getTimeDifferenceText(Date closingDate, Date nowDate) {
        long diff = closingDate.getTime() - nowDate.getTime();
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
        if (minutes > 0) hours++;
        if (days == 0) {
            return hours + "小时";
        } else {
            return days + "天" + hours + "小时";
        }
    }

    /**
     * Synchronized because it uses the shared DATE_FORMAT instance; the result is zero-padded.
     */
    public static synchronized String getCurrentDate() {
        Date now = new Date();
        return DATE_FORMAT.format(now);
    }

    public static synchronized String getCurrentYearMonth() {
        Date now = new Date();
        return YEAR_MONTH_FORMAT.format(now);
    }

    /**
     * Integer division truncates toward zero, so date1 up to almost one day before date2 still
     * gives 0 and true; for example, 23 hours earlier is -82800000 / 86400000 = 0.
     */
    public static Boolean isSameOrAfterDay(Date date1, Date date2) {
        return ((date1.getTime() - date2.getTime()) / (SECONDS_PER_DAY * 1000)) >= 0;
    }

    // returns 5000 when the date cannot be parsed
    public static long daysBetween(String before, String after) {
        long   day   = 5000;
        long   start = 0;
        long   end   = 0;
        try {
            // Both values are midnight-parsed dates. The quotient is positive when the first date
            // lies after the second, and the method returns 5000 on a parse failure.
            start = new SimpleDateFormat("yyyy-MM-dd").parse(after).getTime();
            end = new SimpleDateFormat("yyyy-MM-dd").parse(before).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return day;
        }
        // The result is before minus after in whole days, truncated toward zero.
        return (end - start) / (1000 * 60 * 60 * 24);
    }

    /**
     * The ParsePosition overload returns null instead of throwing when the text does not start
     * with "yyyy-MM-dd HH:mm:ss"; formatting that null then throws, and the catch returns "". Text
     * after the seconds is ignored.
     */
    public static String convertDateFormat(String targetFormat, String beginTime) {
        try {
            if (TextUtils.isEmpty(beginTime)) {
                return "";
            }
            SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA);
            SimpleDateFormat newFormat = new SimpleDateFormat(targetFormat, Locale.CHINA);
            ParsePosition pos = new ParsePosition(0);
            Date strtodate = format.parse(beginTime, pos);
            return newFormat.format(strtodate);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Negative offsets go back in time, and adding to DAY_OF_MONTH rolls over month and year ends.
     */
    public static String getDateOffsetDays(int dateOffset) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat datetime = new SimpleDateFormat(DATE_PATTERN);
        calendar.add(Calendar.DAY_OF_MONTH, dateOffset);
        return datetime.format(calendar.getTime());
    }

    /**
     * True only when date1 is at least one minute after date2; a gap under a minute, equal times
     * or an earlier date1 give all three parts at or below zero and false.
     */
    public static Boolean hasTimeDifference(Date date1, Date date2) {
        long diff = date1.getTime() - date2.getTime();
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);

        return (minutes > 0) || (hours > 0) || (days > 0);
    }

    /**
     * Compares calendar days only. Equal or earlier gives false, and later gives true.
     */
    public static Boolean isAfterDate(String date1, String date2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d1 = df.parse(date1);
            Date d2 = df.parse(date2);

            if (d1.equals(d2))
                return false;
            if (d1.before(d2))
                return false;
            else if (d1.after(d2))
                return true;
        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println("方法——compareDate（{}，{}）异常" + date1 + "," + date2);
        }
        // Reached only through the catch, since the equal, before and after tests cover every pair
        // of parsed dates, so text that cannot be parsed gives true.
        return true;
    }

    /**
     * Whole days in a millisecond count, truncated toward zero, so a negative count gives a
     * negative part.
     */
    public static long getDaysPart(long time) {
        long days = time / (1000 * 60 * 60 * 24);
        return days;
    }

    /**
     * Hours left after the whole days, from 0 to 23 for a non-negative input.
     */
    public static long getHoursPart(long time) {
        long totalHours = time / (1000 * 60 * 60);
        long daysHours = getDaysPart(time) * 24;
        return totalHours - daysHours;
    }

    /**
     * Minutes left after the whole days and hours, from 0 to 59 for a non-negative input.
     */
    public static long getMinutesPart(long time) {
        long totalMinutes = time / (1000 * 60);
        long hoursMinutes = getDaysPart(time) * 24 * 60 + getHoursPart(time) * 60;
        return totalMinutes - hoursMinutes;
    }

    /**
     * Seconds left after the days, hours and minutes; for 90061000 ms this is 90061 - 86400 - 3600
     * - 60 = 1.
     */
    public static long getRemainingSeconds(long time) {
        long totalSeconds = time / 1000;
        long daysPartSeconds = 24 * 60 * 60 * getDaysPart(time);
        long hoursPaparSeconds = 60 * 60 * getHoursPart(time);
        long minutesPartSeconds = 60 * getMinutesPart(time);
        return totalSeconds - daysPartSeconds - hoursPaparSeconds - minutesPartSeconds;
    }

    /**
     * Appends only the non-zero day, hour and minute parts of a millisecond count, so 3600000
     * gives "剩1小时" and anything under a minute gives "剩" alone.
     */
    public static String getRemainingText(long time) {
        StringBuilder sb = new StringBuilder();
        sb.append("剩");
        long days = getDaysPart(time);
        long hours = getHoursPart(time);
        long minutes = getMinutesPart(time);
        long seconds = getRemainingSeconds(time);
        if (days > 0) sb.append(days + "天");
        if (hours > 0) sb.append(hours + "小时");
        if (minutes > 0) sb.append(minutes + "分");
        return sb.toString();
    }

    public static String getDateOffsetFormatted(int dateOffset) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat datetime = new SimpleDateFormat("yyyy-MM-dd");
        calendar.add(Calendar.DAY_OF_MONTH, dateOffset);
        return datetime.format(calendar.getTime());
    }

    /**
     * Takes a Calendar.DAY_OF_WEEK value; anything outside SUNDAY to SATURDAY returns null.
     */
    public static String getWeekdayChinese(int day) {
        String dayStr = null;
        switch (day) {
            case Calendar.MONDAY:
                dayStr = "周一";
                break;
            case Calendar.TUESDAY:
                dayStr = "周二";
                break;
            case Calendar.WEDNESDAY:
                dayStr = "周三";
                break;
            case Calendar.THURSDAY:
                dayStr = "周四";
                break;
            case Calendar.FRIDAY:
                dayStr = "周五";
                break;
            case Calendar.SATURDAY:
                dayStr = "周六";
                break;
            case Calendar.SUNDAY:
                dayStr = "周日";
                break;
        }
        return dayStr;
    }


    public static String formatDateDisplay(String inputTime, boolean formatted) {
        return formatDateDisplayDetailed(inputTime, formatted, false);
    }

    /**
     * Each field comes from convertDateFormat, which needs a full "yyyy-MM-dd HH:mm:ss" input,
     * while the weekday parse needs only "yyyy-MM-dd HH:mm". Input without seconds therefore gets
     * a weekday but empty fields. A failed weekday parse throws and gives "". Parts are joined by
     * two tab characters, as in "MM月dd日\t\t周X\t\tHH:mm".
     */
    public static String formatDateDisplayDetailed(String inputTime, boolean formatted, boolean displayYearIfNeeded) {
        try {
            StringBuilder time = new StringBuilder();

            String month = DateUtils.formatMonth(inputTime);
            String year = DateUtils.formatYear(inputTime);
            String day = DateUtils.formatDayOfMonth(inputTime);
            String hour = DateUtils.formatHour(inputTime);
            String minute = DateUtils.formatMinute(inputTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf.parse(inputTime));
            String dayOfWeekStr = DateUtils.getWeekdayChinese(cal.get(Calendar.DAY_OF_WEEK));
            if (displayYearIfNeeded) {
                time.append(year).append("年");
            }
            time.append(month).append("月").append(day).append("日").append("\t\t").append(dayOfWeekStr);
            if (formatted) {
                time.append("\t\t").append(hour).append(":").append(minute);
            }
            return time.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
