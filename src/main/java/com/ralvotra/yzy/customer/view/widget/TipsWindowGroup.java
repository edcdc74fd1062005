/*
 * FrameLayout subclass with the three standard view constructors that lays out its children
 * exactly as FrameLayout does. It also holds an int start point that callers set.
 */
package com.ralvotra.yzy.customer.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TipsWindowGroup extends FrameLayout {

    private int startPoint;

    public TipsWindowGroup(Context context) {
        super(context);
    }

    public TipsWindowGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipsWindowGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes straight to FrameLayout, so startPoint has no effect on layout here.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setStartPoint(int startPoint) {
        this.startPoint = startPoint;
    }
}
