/*
 * Builds Chinese date labels for the current week, nearby weeks and the current month, plus a
 * relative "time ago" string. Weeks run Monday to Sunday. getWeekStart finds the Monday on or
 * before a date, treating Sunday as the end of the previous week, and getWeekEnd adds six days.
 * The label methods format these ranges as year-month-day. getTimeAgo parses a timestamp and
 * reports the largest whole unit that has passed.
 */
package com.ralvotra.yzy.datetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils {
    public static Date getWeekStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Monday is 2 in Java Calendar
        if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
            // On a Sunday (DAY_OF_WEEK 1) the Monday-first step below would add 2 - 1 = +1 and
            // land on the next Monday. Moving back to Saturday (7) gives 2 - 7 = -5 days, the
            // Monday that began this week.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }

        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // This adds (2 - DAY_OF_WEEK) days. Wednesday (4) moves back 2 days and Monday stays put.
        // The time of day is kept.
        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - day);

        return calendar.getTime();
    }
    /**
     * 获取一周的descriptions
     */
    public static String getThisWeekLabel(){
        SimpleDateFormat dtf = new SimpleDateFormat("yyyy年MM月dd日");
        Date now = new Date();
        Date start = getWeekStart(now);
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        Date cDate = c.getTime();
        start = getWeekStart(cDate);
        c.setTime(start);
        Date end = getWeekEnd(start);
        // If today is Wednesday, the range runs from the Monday two days earlier to the Sunday
        // four days later, with the "(本周)" suffix.
        return  dtf.format(start) + " - " + dtf.format(end) + " (本周)";
    }

    /**
     * 获取最近的四周
     */
    public static List<String> getRecentWeeksLabels(){
        // The list holds five labels, in this order: next week, this week (marked 本周), then the
        // three previous weeks, newest first.
        List<String> labelString  = new ArrayList<>();
        try {
            SimpleDateFormat dtf = new SimpleDateFormat("yyyy年MM月dd日");
            Date now = new Date();
            Date start = getWeekStart(now);
            Calendar c = Calendar.getInstance();
            c.setTime(now);
            Date cDate = c.getTime();
            start = getWeekStart(cDate);
            c.setTime(start);
            // Seven days past this Monday gives the first label, next week's range, which carries
            // no suffix.
            c.add(Calendar.DAY_OF_WEEK,7);
            String endString = dtf.format(getWeekEnd(c.getTime()));
            labelString.add(dtf.format(c.getTime()) + " - " + endString);
            Date end = getWeekEnd(start);
            labelString.add(dtf.format(start) + " - " + dtf.format(end) + " (本周)");
            // i = 1 to 3 steps back 7, 14 and 21 days from this Monday.
            for (int i = 1;i <= 3;i++){
                  c.setTime(start);
                  c.add(Calendar.DAY_OF_WEEK,-7*i);
                String startText = dtf.format(c.getTime());
                Date weekEnd = getWeekEnd(c.getTime());
                String endText = dtf.format(weekEnd);
                labelString.add(startText + " - " + endText);
            }
        }catch (Exception es){ }
        return labelString;
    }

    /**
     * 获取本月descriptions
     */
    public static String getThisMonthLabel(){
        SimpleDateFormat dtf = new SimpleDateFormat("yyyy年MM月");
        Date now = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        return  dtf.format(c.getTime()) + " (本月)";
    }

    /**
     * 获取一个星期的结束日期（开始日期后第6天）
     */
    private static Date getWeekEnd(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_WEEK adds days, rolling into the next month or year as needed.
        calendar.add(Calendar.DAY_OF_WEEK, 6);
        return calendar.getTime();
    }

    /**
     * Parses endStr as "yyyy-MM-dd HH:mm:ss" in the default time zone and describes how long
     * before now it was. Text that does not parse gives an empty string.
     */
    public static String getTimeAgo(String endStr) {
        long now = System.currentTimeMillis();
        String timeAgo = null;
        //设置日期格式
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date end=null;
        try {
            end = df.parse(endStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        long ti = now - end.getTime();
        // A timestamp later than now gives an empty string.
        if (ti < 0) {
            timeAgo = "";
        }else {
            long s = ti / 1000;//得到秒数
            long sM = s / 60;//以1分钟为单位进行划分
            long sH = sM / 60;//以1小时为单位进行划分
            long sD = sH / 24;//以天为单位进行划分
            // A month is a fixed 30 days and a year twelve of those, 360 days. So 359 days gives
            // 11个月前 and 365 gives 1年前. Each unit is truncated: 90 minutes gives 1小时前.
            long sMo = sD / 30;//以月为单位进行划分
            long sY = sMo / 12;//以年为单位进行划分
            if (sY > 0){
                timeAgo=  sY + "年前";
            }else {
                if (sMo > 0){
                    timeAgo=  sMo + "个月前";
                }else {
                    if (sD > 0){
                        timeAgo=  sD + "天前";
                    }else {
                        if (sH > 0) {
                            timeAgo= sH + "小时前";
                        }else {
                            if (sM > 0) {
                                timeAgo= sM + "分钟前";
                            }else {
                                // From 0 to 59 seconds gives "刚刚".
                                if (s >= 0) {
                                    timeAgo= "刚刚";
                                }
                            }
                        }
                    }
                }

            }
        }
        return timeAgo;
    }

}
