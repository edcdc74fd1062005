/*
 * Draws one Day onto a Canvas, with prepare returning a drawer and a release step.
 */
package com.ralvotra.yzy.app.view.widget.calendarhelper.listener;

import android.graphics.Canvas;

import com.ralvotra.yzy.app.view.widget.calendar.view.Day;

public interface DayDrawer {

    DayDrawer prepare();

    void draw(Canvas canvas, Day day);

    void release();
}
