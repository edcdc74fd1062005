/*
 * Draws a vertical wheel of strings and lets the user drag it: the selected entry sits at the
 * center, and the other entries sit above and below it, shrinking and fading with distance. Text
 * sizes come from the measured height, so nothing is drawn until onMeasure has run. Dragging
 * changes scrollOffset. Each time the offset passes half a row, the selection shifts by one: by
 * rotating items in loop mode, or by moving selectedIndex otherwise. On release, a Timer task
 * posts to a main-thread Handler every 10 ms; the handler walks scrollOffset back to 0 and then
 * reports the selection to the OnSelectListener.
 */
package com.ralvotra.yzy.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralvotra.yzy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Describe:滚动选择控件
 */
public class DatePickerView extends View {
    /**
     * text之间间距和minTextSize之比
     */
    public static final float LINE_SPACING_RATIO = 2.8f;
    /**
     * Entries shown by the wheel. setData stores the caller's list object itself, so rotation in
     * loop mode reorders that same list.
     */
    private List<String> items;
    private OnSelectListener onSelectListener;
    /**
     * One Timer per view, created in initPaints; each fling schedules a new ScrollTask on it.
     */
    private Timer timer;
    /**
     * The running fling task, or null when there is none. A touch-down or the handler stops a
     * fling by cancelling this task and nulling the field.
     */
    private ScrollTask scrollTask;

    private Paint centerPaint;
    private Paint otherPaint;

    private int viewWidth;
    private int viewHeight;

    private int centerColor;
    private int otherColor;

    /**
     * These are only starting values; onMeasure recomputes both from the height, and minTextSize
     * also fixes the row spacing.
     */
    private float maxTextSize = 35;
    private float minTextSize = 20;

    /**
     * Alpha scales from 255 at the center down to 120 for rows a quarter of the height or more
     * away.
     */
    private float maxAlpha = 255;
    private float minAlpha = 120;

    /**
     * In loop mode this stays put while items rotate under it; in non-loop mode it moves and items
     * keep their order.
     */
    private int selectedIndex;

    private String unit;

    /**
     * 是否循环滚动
     */
    private boolean isLoop = true;

    /**
     * Vertical shift of all rows from their rest position, in pixels; positive moves them down.
     * While dragging it stays within half a row spacing, except when held at a non-loop end.
     */
    private float scrollOffset = 0;
    private float lastTouchY;

    private Context context;

    /**
     * 滚动的步长,即每次scrollOffset改变的大小
     */
    public static final float SCROLL_STEP = 10;

    /**
     * Gates onDraw, because the text sizes are only valid after a measure pass.
     */
    private boolean measured = false;

    /**
     * 是否能滑动
     */
    private boolean canScroll = true;

    public interface OnSelectListener {
        void onValueSelected(String value);

        void onItemSelected(int position);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DatePickerView);
        unit = a.getString(R.styleable.DatePickerView_dpv_a_unit);
        if (TextUtils.isEmpty(unit)) {
            unit = "";
        }
        centerColor = a.getColor(R.styleable.DatePickerView_dpv_c_center_color, Color.BLACK);
        otherColor = a.getColor(R.styleable.DatePickerView_dpv_b_other_color, Color.parseColor("#333333"));
        a.recycle();
        initPaints();
    }

    /**
     * Brings the entry below the center up to the center by rotating the list one step. Outside
     * loop mode it does nothing, and callers move selectedIndex instead.
     */
    private void moveFirstToLast() {
        if (isLoop) {
            String temp = items.get(0);
            items.remove(0);
            items.add(temp);
        }
    }

    /**
     * Mirror of moveFirstToLast: brings the entry above the center down to it.
     */
    private void moveLastToFirst() {
        if (isLoop) {
            String temp = items.get(items.size() - 1);
            items.remove(items.size() - 1);
            items.add(0, temp);

        }
    }

    /**
     * 通知选中的值和位置
     */
    private void notifySelected() {
        // In loop mode the reported position is an index into the rotated list, not into the list
        // as first given.
        if (onSelectListener != null) {
            String selected = items.get(selectedIndex);
            onSelectListener.onValueSelected(selected);
            onSelectListener.onItemSelected(selectedIndex);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With scrolling off, returning false keeps every touch away from onTouchEvent.
        if (canScroll) {
            return super.dispatchTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured) {
            drawCenter(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        //按照View的高度计算字体大小
        maxTextSize = viewHeight / 7f;
        // Example: a height of 700 gives maxTextSize 100 and minTextSize about 45.45, so rows sit
        // about 127.3 px apart.
        minTextSize = maxTextSize / 2.2f;
        measured = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // Adds the finger's travel since the previous event; lastTouchY is set on down and
                // after every move.
                scrollOffset += event.getY() - lastTouchY;

                // Past half a row (about 63.6 px at a height of 700), the entry above becomes
                // selected and the offset drops by one full row, so the drawing stays continuous.
                if (scrollOffset > LINE_SPACING_RATIO * minTextSize / 2) {
                    // At the first entry in non-loop mode nothing shifts. The offset keeps
                    // growing, so the wheel follows the finger, and the fling on release pulls it
                    // back to 0.
                    if (!isLoop && selectedIndex == 0) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }

                    if (!isLoop) {
                        selectedIndex--;
                    }
                    moveLastToFirst();
                    scrollOffset -= LINE_SPACING_RATIO * minTextSize;
                } else if (scrollOffset < -LINE_SPACING_RATIO * minTextSize / 2) {
                    if (!isLoop && selectedIndex == items.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }

                    if (!isLoop) {
                        selectedIndex++;
                    }
                    moveFirstToLast();
                    scrollOffset += LINE_SPACING_RATIO * minTextSize;
                }
                lastTouchY = event.getY();
                invalidate();
                break;

            // Every release starts the settle animation.
            case MotionEvent.ACTION_UP:
                startFling();
                break;
        }
        return true;
    }

    /**
     * 设置是否能滑动
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setData(List<String> dataItems) {
        items = dataItems;

        // The default selection is a quarter of the way into the list (12 items gives index 3),
        // with no rotation in either mode.
        selectedIndex = dataItems.size() / 4;
        invalidate();
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setSelected(int index) {
        selectedIndex = index;
        if (isLoop) {
            // Rotates until the chosen entry sits at size / 2. Example: with 10 items and index 7,
            // changeCount is -2, so two moveFirstToLast calls leave that entry at index 5.
            int changeCount = items.size() / 2 - selectedIndex;

            if (changeCount < 0) {
                changeCount = -changeCount;
                for (int i = 0; i < changeCount; i++) {
                    moveFirstToLast();
                    selectedIndex--;

                }
            } else if (changeCount > 0) {
                for (int i = 0; i < changeCount; i++) {
                    moveLastToFirst();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    private void initPaints() {
        timer = new Timer();

        items = new ArrayList<String>();
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(centerColor);

        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(otherColor);

    }

    private void drawCenter(Canvas canvas) {


        // The center row's distance from center is scrollOffset itself, so it is full size only at
        // rest.
        float scale = computeScale(viewHeight / 4f, scrollOffset);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;

        centerPaint.setTextSize(size);
        centerPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = centerPaint.getFontMetricsInt();
        // Shifts the baseline by the midpoint of the font's top and bottom, so the glyphs are
        // centered on y rather than sitting on it.
        y = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        //判断长度，如果超过，则缩短字号
        if ((items.get(selectedIndex) + " " + unit).length() * size > viewWidth) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(centerColor);
            paint.setTextSize(size - 13f);
            canvas.drawText(items.get(selectedIndex) + " " + unit, x, y, paint);
        } else {
            canvas.drawText(items.get(selectedIndex) + " " + unit, x, y, centerPaint);
        }

        // Draws every entry before and after the selection. The scale falls to 0 a quarter of the
        // height away, so distant ones are drawn at the minimum size and alpha.
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, +1);
        }
    }

    public void setSelected(String selected) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(selected)) {
                setSelected(i);
                break;
            }
        }
    }

    private void drawItem(Canvas canvas, int indexOffset, int sign) {
        // Distance of this row from the center: whole row spacings plus the drag offset, with the
        // offset's sign flipped for rows above.
        float y = LINE_SPACING_RATIO * minTextSize * indexOffset + scrollOffset
                * sign;
        float scale = computeScale(viewHeight / 4f, y);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        otherPaint.setTextSize(size);
        otherPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float dy = (float) (viewHeight / 2.0 + sign * y);
        Paint.FontMetricsInt fmi = otherPaint.getFontMetricsInt();
        dy = (float) (dy - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + sign * indexOffset), x, dy, otherPaint);
    }


    private float computeScale(float y0, float y) {
        // Parabolic falloff, clamped at 0. Example: height 700 makes y0 175; a row 127.3 px away
        // gives 1 - 0.727² ≈ 0.47, so its size is about 45.45 + 54.55 × 0.47 ≈ 71 and its alpha
        // about 183.
        float x = (float) (1 - Math.pow(y / y0, 2));
        if (x < 0) {
            x = 0;
        }
        return x;
    }


    /**
     * 用户处理down事件的函数
     */
    private void onActionDown(MotionEvent e) {
        // A new touch stops any running settle, so the finger takes over from the current offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = e.getY();
    }


    /**
     * 开始惯性滑行
     */
    private void startFling() {
        // An offset already at rest needs no animation; in that case the method returns without
        // calling the listener.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        // Ticks every 10 ms from now. The Timer thread only posts messages, and the offset is
        // changed in the handler.
        scrollTask = new ScrollTask(handler);
        timer.schedule(scrollTask, 0, 10);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Moves 10 px per tick toward 0 and snaps once within 10 px. Example: 35 → 25 → 15 → 5
            // → 0, then the task is cancelled and the listener is told. The null check stops a
            // late message from notifying twice.
            if (Math.abs(scrollOffset) < SCROLL_STEP) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                scrollOffset -= scrollOffset / Math.abs(scrollOffset)
                        * SCROLL_STEP;
            }
            invalidate();
        };
    };

    /**
     * Timer task that carries no data and only sends an empty message to the handler on each tick.
     */
    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;

        }

        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            handler.sendMessage(msg);
        }
    }
}
