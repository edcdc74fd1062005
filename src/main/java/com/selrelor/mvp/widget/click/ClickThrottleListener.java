/*
 * Drops clicks that arrive within 500 ms of the last accepted one and forwards only the accepted
 * clicks to onSingleClick.
 */
package com.selrelor.mvp.widget.click;

import android.view.View;

import java.util.Calendar;

public abstract class ClickThrottleListener implements View.OnClickListener {

    private long lastClickTime = 0;

    public static final int CLICK_INTERVAL = 500;

    @Override
    public void onClick(View v) {
        long currentClickTime = Calendar.getInstance().getTimeInMillis();
        // The comparison is strictly greater, so a click exactly 500 ms after the last accepted
        // one is dropped; the first click always passes because lastClickTime starts at 0.
        if (currentClickTime - lastClickTime > CLICK_INTERVAL) {
            lastClickTime = currentClickTime;
            onSingleClick(v);
        }
    }

    protected abstract void onSingleClick(View v);
}
