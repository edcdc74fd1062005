/*
 * Callback pair that signals the start and the end of an action.
 */
package com.ralvotra.yzy.app.view.widget.calendarhelper.listener;

public interface ActionCallback {
    void onStart();
    void onEnd();
}
