/*
 * Receives a selected calendar date and the position of a newly shown page.
 */
package com.ralvotra.yzy.app.view.widget.calendarhelper.listener;

import com.ralvotra.yzy.app.view.widget.calendar.model.CalendarDate;

public interface CalendarSelectListener {

    void onDateSelected(CalendarDate date);

    void onPageChanged(int position);
}
