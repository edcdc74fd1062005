/*
 * Draws a filled circle whose radius follows a looping animator between 0.6 and 1 of its base
 * size. SmartRefresh drives the animation: entering Refreshing starts the pulse, and onFinish or
 * detaching from the window cancels it.
 */
package com.ralvotra.yzy.app.view.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralvotra.yzy.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/** Refresh header: a circle in the theme colour that pulses while the list refreshes. */
public class BezierCircleHeader extends View implements RefreshHeader {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Going 0.6, 1, 0.6 in one cycle makes each loop end where it began, so repeats do not jump.
     */
    private final ValueAnimator pulse = ValueAnimator.ofFloat(0.6f, 1f, 0.6f);
    /**
     * This matches the animator's first value, so the idle circle has the pulse's smallest size.
     */
    private float scale = 0.6f;

    public BezierCircleHeader(Context context) {
        this(context, null);
    }

    public BezierCircleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.main_theme_color));
        // This is 60dp in pixels; at density 3 it is 180 px.
        setMinimumHeight((int) (60 * context.getResources().getDisplayMetrics().density));
        pulse.setDuration(800);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.addUpdateListener(animation -> {
            scale = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the shorter side times scale, so on a 1080×180 view it swings
        // between 27 and 45 px.
        float radius = Math.min(getWidth(), getHeight()) / 4f * scale;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        pulse.cancel();
        super.onDetachedFromWindow();
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        pulse.cancel();
        // Returning 0 asks for no extra delay after finishing.
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (newState == RefreshState.Refreshing) {
            pulse.start();
        }
    }
}
