/*
 * Draws a list of strings as a vertical index strip and turns touches on it into selections.
 * Entries are spaced evenly around the vertical middle. onDraw stores the per-entry height in
 * itemHeight, and dispatchTouchEvent reuses it to map a touch's y back to an index, so touch
 * mapping relies on an earlier draw. A newly touched entry is reported to the listener, shown in
 * the optional TextView and drawn highlighted until the gesture ends.
 */
package com.selrelor.mvp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selrelor.lib.date2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {
    private List<String> sideStr = new ArrayList<>();
    private Paint paint = new Paint();

    private TextView textView;
    private TouchingLetterChangedListener touchingLetterListener;

    private int selectedIndex = -1;
    /**
     * Pixel height of one entry. It is 60 only until the first draw, after which onDraw sets it to
     * height / size with integer division.
     */
    private int itemHeight = 60;


    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();

        // Lists with two or fewer entries are neither drawn nor handled on touch.
        if (sideStr != null && sideStr.size() > 2) {
            for (int i = 0; i < sideStr.size(); i++) {
                paint.setColor(Color.rgb(33, 65, 98));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setAntiAlias(true);
                paint.setTextSize(DensityUtils.dp2px(10));
                // The selected entry is drawn blue and fake-bold. The reset at the end of each
                // pass keeps this style from reaching the next entry.
                if (i == selectedIndex) {
                    paint.setColor(Color.parseColor("#3399ff"));
                    paint.setFakeBoldText(true);
                }

                //x坐标等于中间-字符串宽度的一半.
                float xPos = width / 2 - paint.measureText(sideStr.get(i)) / 2;
                float yPos = 0;
                float middle = height / 2;
                int half = sideStr.size() / 2;

                // Both branches below equal middle + (i - half) * itemHeight. For example, height
                // 260 with 26 entries gives itemHeight 10, middle 130 and half 13, so entry 13 is
                // drawn at y 130 and entry 25 at y 250.
                itemHeight = height / sideStr.size();
                if (i >= half) {
                    yPos = middle + Math.abs(half - i) * itemHeight;
                } else {
                    yPos = middle - Math.abs(half - i) * itemHeight;
                }

                canvas.drawText(sideStr.get(i), xPos, yPos, paint);
                paint.reset();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float Y = event.getY();
        int oldIndex = selectedIndex;
        TouchingLetterChangedListener listener = touchingLetterListener;

        if (sideStr != null && sideStr.size() > 2) {
            // With the same numbers, a touch at y 125 gives ceil(13 - 0.5) = 13, and one at y 131
            // gives ceil(13.1) = 14.
            float middle = getHeight() / 2;
            int half = sideStr.size() / 2;
            // This inverts the onDraw layout. It rounds up, since text sits above its baseline;
            // the result may fall outside the list, so it is range-checked below.
            int c = (int) Math.ceil(half + (Y - middle) / itemHeight);

            switch (action) {
                // ACTION_UP and ACTION_CANCEL clear the selection.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setBackgroundColor(Color.TRANSPARENT);
                    selectedIndex = -1;
                    invalidate();
                    if (textView != null) {
                        textView.setVisibility(INVISIBLE);
                    }
                    break;

                default:
                    // Only a change of index notifies, so dragging within one entry reports it
                    // once. Indices outside the list are ignored, but the event is still consumed.
                    if (oldIndex != c) {
                        if (c >= 0 && c < sideStr.size()) {
                            if (listener != null) {
                                listener.onTouchingLetterChanged(sideStr.get(c));
                            }
                            if (textView != null) {
                                textView.setText(sideStr.get(c));
                                textView.setVisibility(VISIBLE);
                            }
                            selectedIndex = c;
                            invalidate();
                        }
                    }
                    break;
            }

            // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
            // this view.
            return true;
        }
        return false;
    }

    /**
     * 向外公开的方法
     */
    public void setOnTouchingLetterChangedListener(TouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.touchingLetterListener = onTouchingLetterChangedListener;
    }

    /**
     * 设置侧边栏集合
     */
    public void setSideStr(List<String> sideStr) {
        // Keeps the given list reference and redraws. A null list is tolerated by the null checks,
        // and selectedIndex is not reset.
        this.sideStr = sideStr;
        invalidate();
    }

    /**
     * 设置显示当前选中字母的TextView
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }


    /**
     * Receives the string of the newly touched entry.
     */
    public interface TouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
