package com.ralvotra.yzy.app.view.widget.calendar.component;

/** Calendar settings: which day a week row starts with. */
public class CalendarAttr {
    public enum WeekArrayType {
        Sunday, Monday
    }
}
