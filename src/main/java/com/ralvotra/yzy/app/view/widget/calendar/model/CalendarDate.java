/*
 * Holds a year, month and day that are set once in the constructor and have no setters.
 */
package com.ralvotra.yzy.app.view.widget.calendar.model;

import java.io.Serializable;

/** A calendar day: year, month (1-12) and day of month; toString() gives "yyyy-M-d". */
public class CalendarDate implements Serializable {
    private int year;
    private int month;
    private int day;

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public String toString() {
        // Numbers are joined without zero padding, so month 3 prints as "3", not "03".
        return year + "-" + month + "-" + day;
    }
}
