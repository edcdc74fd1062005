/*
 * Receives the integer scroll states that CalendarUtils.animateRecyclerScroll emits on each
 * animation frame.
 */
package com.ralvotra.yzy.app.view.widget.calendarhelper.listener;

public interface ScrollStateListener {
    /**
     * 0:Scrolling
     * 1:Scroll_Collapsed
     * 2:Scroll_Expand
     */
    void onScrollStateChanged(int state);
}
