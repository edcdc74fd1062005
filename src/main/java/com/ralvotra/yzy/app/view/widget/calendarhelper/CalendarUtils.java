/*
 * Static date helpers that work in 1-based months, plus shared static scroll state for animating a
 * RecyclerView between collapsed and expanded positions. The week helpers round-trip a
 * CalendarDate through its toString text. animateRecyclerScroll starts from the stored
 * scrollOffset, rewrites it on every frame and reads expanded to pick the final state it reports.
 * So scrollOffset must match the view's top when a scroll starts, and expanded must be set before
 * the scroll ends.
 */
package com.ralvotra.yzy.app.view.widget.calendarhelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.ralvotra.yzy.app.view.widget.calendar.component.CalendarAttr;
import com.ralvotra.yzy.app.view.widget.calendar.model.CalendarDate;
import com.ralvotra.yzy.app.view.widget.calendarhelper.listener.ScrollStateListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.WeakHashMap;

public class CalendarUtils {
    /**
     * Weakly keyed, so an entry can vanish once its String key is no longer strongly reachable
     * elsewhere.
     */
    private static WeakHashMap<String, Integer> cache = new WeakHashMap<>();
    /**
     * Last recorded top of the animated RecyclerView, in pixels, and the start point of the next
     * animateRecyclerScroll.
     */
    private static int scrollOffset;
    /**
     * Chooses whether reaching the target reports state 2 (true) or 1 (false).
     */
    private static boolean expanded = false;

    private CalendarUtils() {
    }

    /**
     * 获得当前日期
     */
    public static int getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获得当前月
     */
    public static int getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 获得当前年
     */
    public static int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 得到一个月的天数
     */
    public static int daysInMonth(int year, int month) {
        // Wraps only one step out of range: month 13 of 2024 reads as January 2025 (31 days), and
        // month 0 reads as December of the year before.
        if (month > 12) {
            month = 1;
            year += 1;
        } else if (month < 1) {
            month = 12;
            year -= 1;
        }
        int[] arr = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int days = 0;
        // 2024 and 2000 are leap years; 1900 is not.
        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
            arr[1] = 29; // 闰年2月29天
        }
        try {
            days = arr[month - 1];
        } catch (Exception e) {
            e.getStackTrace();
        }
        return days;
    }

    /**
     * 获得某月第一天在一周中的位置
     */
    public static int getFirstDayOffset(int year, int month, CalendarAttr.WeekArrayType weekArrayType) {
        int dayOfWeek;
        int firstDayOffset;
        Calendar calendar = Calendar.getInstance();
        Date date = getMonthStartDate(year, month);
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), which gives columns 0 to 6 for a
        // Sunday-first week.
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekArrayType == CalendarAttr.WeekArrayType.Sunday) {
            firstDayOffset = dayOfWeek;
        } else {
            // Monday-first: adding 5 and wrapping at 7 puts Monday (2) in column 0 and Sunday (1)
            // in column 6.
            firstDayOffset = calendar.get(Calendar.DAY_OF_WEEK) + 5;
            if (firstDayOffset >= 7) {
                firstDayOffset -= 7;
            }
        }
        return firstDayOffset;
    }

    /**
     * 得到与给定日期相差的月数
     */
    public static int getMonthOffset(int year, int month, CalendarDate calendarDate) {
        // Example: year 2024, month 3 against 2023-11 gives 12 + (3 - 11) = 4; earlier months give
        // negative values.
        return ((year - calendarDate.getYear()) * 12 + (month - calendarDate.getMonth()));
    }

    public static int dp2px(Context context, float dpVal) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: density 1.5
        // and 15 dp give 23 px.
        return (int) (context.getResources().getDisplayMetrics().density * dpVal + 0.5F);
    }

    public static boolean isExpanded() {
        return expanded;
    }

    public static void setExpanded(boolean value) {
        expanded = value;
    }

    public static WeakHashMap<String, Integer> getCache() {
        return cache;
    }

    public static void setCache(WeakHashMap<String, Integer> weakHashMap) {
        cache = weakHashMap;
    }

    public static int getScrollOffset() {
        return scrollOffset;
    }

    public static void setScrollOffset(int scrollOffset) {
        CalendarUtils.scrollOffset = scrollOffset;
    }

    private static int clamp(int amount, int low, int high) {
        return amount > high ? high : (amount < low ? low : amount);
    }

    /**
     * Moves target so its top becomes currentY - targetY, held within [min, max], and returns the
     * move with its sign flipped. Example: top 100, targetY 30 and range 0 to 200 move the view up
     * 30 and return 30.
     */
    public static int offsetViewToTarget(View target, int targetY, int min, int max) {
        int currentY = target.getTop();
        int y = clamp(currentY - targetY, min, max);
        int offset = y - currentY;
        target.offsetTopAndBottom(offset);
        return -offset;
    }

    public static int getTouchSlop(Context context) {
        return ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void clearCache() {
        cache.clear();
    }

    /**
     * Animates the RecyclerView's top from scrollOffset to targetOffset over duration ms, one step
     * per animation frame; the Scroller only interpolates y, and the runnable moves the view
     * itself.
     */
    public static void animateRecyclerScroll(final CoordinatorLayout co, final RecyclerView recyclerView, final int targetOffset, int duration, final ScrollStateListener scrollStateListener) {
        final Scroller scroller = new Scroller(co.getContext());
        int currentOffset = scrollOffset;
        scroller.startScroll(0, currentOffset, 0, targetOffset - currentOffset, duration);

        ViewCompat.postOnAnimation(recyclerView, new Runnable() {
            @Override
            public void run() {
                // Once the Scroller reports finished, the runnable is not reposted, which ends the
                // animation.
                if (scroller.computeScrollOffset()) {
                    // Moving by the gap between the interpolated y and the real top lands the view
                    // exactly on getCurrY.
                    int top = scroller.getCurrY() - recyclerView.getTop();
                    recyclerView.offsetTopAndBottom(top);
                    CalendarUtils.setScrollOffset(recyclerView.getTop());
                    co.dispatchDependentViewsChanged(recyclerView);
                    ViewCompat.postOnAnimation(recyclerView, this);
                    // Final states are reported only when the recorded top equals targetOffset;
                    // every other frame reports 0.
                    if (CalendarUtils.getScrollOffset() == targetOffset) {
                        // 展开
                        if (CalendarUtils.isExpanded()) {
                            if (scrollStateListener != null) {
                                scrollStateListener.onScrollStateChanged(2);
                            }
                        } else {
                            // 收起
                            if (scrollStateListener != null) {
                                scrollStateListener.onScrollStateChanged(1);
                            }
                        }
                    } else {
                        // 滑动中
                        if (scrollStateListener != null) {
                            scrollStateListener.onScrollStateChanged(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the Saturday that ends currentDate's Sunday-first week by adding 7 - DAY_OF_WEEK
     * days: Wednesday (4) gains 3, and Saturday (7) gains 0.
     */
    public static CalendarDate getWeekEnd(CalendarDate currentDate) {
        CalendarDate date;
        Calendar calendar = Calendar.getInstance();
        String dateStr = currentDate.toString();
        Date newDate = null;
        try {
            newDate = new SimpleDateFormat("yyyy-M-d").parse(dateStr);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        calendar.setTime(newDate);
        calendar.add(Calendar.DATE, 7 - calendar.get(Calendar.DAY_OF_WEEK));
        // Month goes back to 1-based; the add above may roll into the next month or year.
        date = new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        return date;
    }

    /**
     * Returns the next Sunday after currentDate, or currentDate itself if it is a Sunday: Monday
     * (2) gains 6 days, and Saturday (7) gains 1.
     */
    public static CalendarDate getNextWeekStart(CalendarDate currentDate) {
        CalendarDate date;
        Calendar calendar = Calendar.getInstance();
        String dateStr = currentDate.toString();
        Date newDate = new Date();
        try {
            newDate = new SimpleDateFormat("yyyy-M-d").parse(dateStr);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        calendar.setTime(newDate);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day != Calendar.SUNDAY) {
            calendar.add(Calendar.DATE, 7 - calendar.get(Calendar.DAY_OF_WEEK) + 1);
        }
        date = new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        return date;
    }

    @SuppressLint("SimpleDateFormat")
    public static Date getMonthStartDate(int currentYear, int currentMonth) {
        // Pads one-digit months, so 3 gives yyyy-03-01. SimpleDateFormat is lenient by default, so
        // month 13 rolls into January of the next year.
        String dateStr = currentYear + "-" + (currentMonth > 9 ? currentMonth : ("0" + currentMonth)) + "-01";
        Date newDate = new Date();
        try {
            newDate = new SimpleDateFormat("yyyy-MM-dd").parse(dateStr);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return newDate;
    }
}
