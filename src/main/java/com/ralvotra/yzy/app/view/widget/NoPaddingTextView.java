/*
 * Sizes and draws the text to its tight glyph bounds instead of the font's line height and
 * padding. measureText fills textBounds from a private Paint at the current text size. onMeasure
 * uses those bounds as the view size. onDraw shifts the drawing so the bounds' top-left lands at
 * the view's origin, drawing everything in one drawText call on a single line.
 */
package com.ralvotra.yzy.app.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class NoPaddingTextView extends AppCompatTextView {

    private final Paint textPaint = new Paint();
    private final Rect textBounds = new Rect();

    public NoPaddingTextView(Context context) {
        super(context);
    }

    public NoPaddingTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPaddingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String measureText() {
        String text = getText().toString();
        int textLength = text.length();

        textPaint.setTextSize(getTextSize());
        textPaint.getTextBounds(text, 0, textLength, textBounds);

        // This forces the width to zero for empty text.
        if (textLength == 0) {
            // 矩形将是空的，设置正确的宽度等于左边
            textBounds.right = textBounds.left;
        }

        return text;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        String text = measureText();

        int left = textBounds.left;
        int bottom = textBounds.bottom;

        // After this offset the bounds start at (0, 0). Example: (2, -30, 50, 8) becomes (0, 0,
        // 48, 38). The baseline is then 38 - 8 = 30 and x is -2, so the glyph tops touch the
        // view's top.
        textBounds.offset(-left, -textBounds.top);

        textPaint.setAntiAlias(true);
        textPaint.setColor(getCurrentTextColor());
        canvas.drawText(text, -left, textBounds.bottom - bottom, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureText();
        // The width and height come straight from the glyph bounds, without checking them against
        // the measure specs.
        setMeasuredDimension(textBounds.width(), textBounds.height());
    }
}
