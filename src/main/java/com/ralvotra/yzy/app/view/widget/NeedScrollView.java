/*
 * Lets a ScrollView's scrolling be switched off and on at run time through the noScroll flag,
 * which both touch hooks check first.
 */
package com.ralvotra.yzy.app.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** ScrollView whose scrolling can be switched off (setNoScroll(true)), e.g. while a popup is open. */
public class NeedScrollView extends ScrollView {
    private boolean noScroll;

    public NeedScrollView(Context context) {
        super(context);
    }

    public NeedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While noScroll is set, both hooks return false without reaching super, so the view
        // neither takes touches from its children nor scrolls.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
