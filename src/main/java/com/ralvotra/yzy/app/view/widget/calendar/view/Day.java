package com.ralvotra.yzy.app.view.widget.calendar.view;

import com.ralvotra.yzy.app.view.widget.calendar.model.CalendarDate;

/** One cell of a month grid, handed to a DayDrawer: its date and its row and column. */
public class Day {
    private final CalendarDate date;
    private final int posRow;
    private final int posCol;

    public Day(CalendarDate date, int posRow, int posCol) {
        this.date = date;
        this.posRow = posRow;
        this.posCol = posCol;
    }

    public CalendarDate getDate() {
        return date;
    }

    public int getPosRow() {
        return posRow;
    }

    public int getPosCol() {
        return posCol;
    }
}
