// Stand-in for SegmentControlView (not served by any registry): only the members this app calls.
package cn.carbs.android.segmentcontrolview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of equal segments, one of them selected. A tap selects the segment under it and reports
 * the change. The texts come from the layout attribute scv_SegmentTexts (a string-array).
 */
public class SegmentControlView extends View {
    private String[] texts = new String[0];
    private int selectedIndex;
    private OnSegmentChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SegmentControlView(Context context) {
        this(context, null);
    }

    public SegmentControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            int res = attrs.getAttributeResourceValue(i, 0);
            if ("scv_SegmentTexts".equals(attrs.getAttributeName(i)) && res != 0) {
                texts = context.getResources().getStringArray(res);
            }
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (texts.length == 0 || !isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int index = (int) (event.getX() * texts.length / Math.max(1, getWidth()));
            index = Math.max(0, Math.min(texts.length - 1, index));
            if (index != selectedIndex) {
                selectedIndex = index;
                invalidate();
                if (listener != null) {
                    listener.onSegmentChanged(index);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (texts.length == 0) {
            return;
        }
        float w = (float) getWidth() / texts.length;
        for (int i = 0; i < texts.length; i++) {
            paint.setStyle(i == selectedIndex ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(Color.rgb(0x27, 0x7D, 0xD9));
            canvas.drawRect(i * w, 0, (i + 1) * w, getHeight(), paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(i == selectedIndex ? Color.WHITE : Color.rgb(0x27, 0x7D, 0xD9));
            canvas.drawText(texts[i], i * w + w / 2, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    public interface OnSegmentChangedListener {
        void onSegmentChanged(int newSelectedIndex);
    }
}
