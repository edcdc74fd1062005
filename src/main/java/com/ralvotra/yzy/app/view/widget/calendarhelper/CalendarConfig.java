/*
 * Calendar grid constants: at most six week rows, seven days each, plus a default duration.
 */
package com.ralvotra.yzy.app.view.widget.calendarhelper;

public class CalendarConfig {
    public static final int MAX_WEEK_ROWS = 6; // 最大周数

    public static final int DAYS_PER_WEEK = 7; // 每周的天数

    public static final int DEFAULT_DURATION = 1000;
}
