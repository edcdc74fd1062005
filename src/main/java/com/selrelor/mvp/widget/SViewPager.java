/*
 * A ViewPager whose swiping can be switched off. While scanScroll is false, both touch hooks
 * return false without reaching ViewPager, so a drag neither changes the page nor is taken from
 * child views.
 */
package com.selrelor.mvp.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SViewPager extends ViewPager {
    /**
     * Defaults to true, so paging works until setScanScroll(false) is called.
     */
    private boolean scanScroll = true;
    public SViewPager(Context context) {
        super(context);
    }

    public SViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }

    public void setScanScroll(boolean scanScroll){
        this.scanScroll = scanScroll;
    }
}
