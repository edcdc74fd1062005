/*
 * Draws a list of texts as a vertical picker five rows tall, with the selected index on the centre
 * row between two lines. A drag shifts a pixel offset, and scrollBy turns each half row of offset
 * into a step of the selected index, wrapping at the ends in loop mode and clamping otherwise. On
 * release, settle animates to the nearest whole row past the fling's travel, feeding the same
 * scrollBy. Only a settle that ends without being cancelled zeroes the offset and calls the
 * listener.
 */
package com.selrelor.mvp.widget.wheelview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A vertical picker wheel: the selected item sits in the middle, dragging or flinging moves the
 * items and the wheel settles on the nearest one, then tells the listener its index. Items are
 * WheelItems (their name is shown) or any object (its text is shown). It loops unless setNotLoop.
 */
public class WheelView extends View {

    public interface OnItemSelectListener {
        void onItemSelected(int index);
    }

    /**
     * Rows visible at once; the view asks for this many row heights.
     */
    private static final int VISIBLE_COUNT = 5;

    private final List<String> texts = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private OnItemSelectListener listener;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    private boolean loop = true;
    private int selected;
    /**
     * Pixel shift of the rows from rest, kept within half a row either way by scrollBy; a positive
     * value moves the rows down.
     */
    private float offset;
    private float lastY;
    private float itemHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWheel();
    }

    public void initWheel() {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        // A row is 2.4 text heights tall: 32 px text gives 76.8 px rows, and five rows then ask
        // for 384 px.
        itemHeight = textSize * 2.4f;
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<?> items) {
        setItems(items, 0);
    }

    public void setItems(List<?> items, int index) {
        texts.clear();
        if (items != null) {
            for (Object item : items) {
                texts.add(item instanceof WheelItem ? ((WheelItem) item).getName() : String.valueOf(item));
            }
        }
        // The index is clamped to the list, so 7 with five items selects 4, and a negative index
        // selects 0.
        selected = texts.isEmpty() ? 0 : Math.max(0, Math.min(index, texts.size() - 1));
        offset = 0;
        invalidate();
    }

    public void setItemsAndSelect(List<?> items, int index) {
        setItems(items, index);
    }

    public void setTextItems(String[] items, int index) {
        setItems(items == null ? null : Arrays.asList(items), index);
    }

    public void reset() {
        // Cancelling marks the settle as cancelled, so the listener is not told about the item it
        // was heading for.
        if (animator != null) animator.cancel();
        selected = 0;
        offset = 0;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public int getSelectedIndex() {
        return selected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * VISIBLE_COUNT), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (texts.isEmpty()) return;
        // Three rows are drawn on each side, one more than are visible, so rows sliding in at the
        // edges are drawn too.
        int half = VISIBLE_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (loop) {
                // A double modulo keeps negative indices in range: with selected 0, i = -2 and
                // five items, this gives 3.
                index = ((index % texts.size()) + texts.size()) % texts.size();
            } else if (index < 0 || index >= texts.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            // The fade grows with distance from the centre and reaches its limit three rows away:
            // alpha is 255 at the centre and 76 at the limit.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * half));
            paint.setColor(Color.argb((int) (255 * (1 - distance * 0.7f)), 0x33, 0x33, 0x33));
            canvas.drawText(texts.get(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (texts.isEmpty()) return true;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) animator.cancel();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Speed in pixels per second, positive downwards; the tracker is recycled, so the
                // next gesture obtains a fresh one.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A fling travels about a third of a second's worth of its speed, then settles.
                settle(offset + velocity / 3);
                break;
        }
        return true;
    }

    private void scrollBy(float dy) {
        offset += dy;
        // Example with 80 px rows: an offset of 30 plus a drag of 20 reaches 50, which is above
        // 40, so the item above becomes selected and the offset drops to -30, drawing the same
        // picture.
        while (offset > itemHeight / 2) {
            // Without looping, the first item cannot move further down, and the offset stops at
            // half a row.
            if (!loop && selected == 0) {
                offset = Math.min(offset, itemHeight / 2);
                break;
            }
            selected = loop ? (selected - 1 + texts.size()) % texts.size() : selected - 1;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2) {
            if (!loop && selected == texts.size() - 1) {
                offset = Math.max(offset, -itemHeight / 2);
                break;
            }
            selected = loop ? (selected + 1) % texts.size() : selected + 1;
            offset += itemHeight;
        }
        invalidate();
    }

    private void settle(float target) {
        // Rounds the target to whole rows: an offset of 30 and no fling gives round(0.375) = 0, so
        // the wheel moves by -30 back onto the current item.
        float distance = Math.round(target / itemHeight) * itemHeight - offset;
        // The animator gives totals counted from 0, so the last value is kept in order to pass
        // only the step since the previous frame.
        final float[] last = {0};
        animator = ValueAnimator.ofFloat(0, distance);
        // The duration is 150 ms plus 1 ms per 2 px, at most 600 ms, so 240 px takes 270 ms.
        animator.setDuration(Math.min(600, 150 + (long) Math.abs(distance) / 2));
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            scrollBy(value - last[0]);
            last[0] = value;
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // onAnimationEnd runs after a cancel too; the flag keeps a cancelled settle from
                // zeroing the offset and reporting.
                if (cancelled) return;
                offset = 0;
                invalidate();
                if (listener != null) listener.onItemSelected(selected);
            }
        });
        animator.start();
    }
}
