/*
 * Draws a single dashed stroke in #FF8E33 from the view's top-left corner to an end point in
 * pixels. Until setLineEnd is called, the end is (0, 1200). Only the XML constructor exists, and
 * the stroke starts at 2dp.
 */
package com.ralvotra.yzy.app.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.selrelor.lib.date2.DensityUtils;

public class DashedLine extends View {

    private int lineY = 1200;
    private int lineX;
    Paint paint = new Paint();

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(DensityUtils.dpToPx(2));
        paint.setColor(Color.parseColor("#FF8E33"));
    }
    /**
     * Coordinates are relative to this view's top-left corner.
     */
    public void setLineEnd(int x, int y) {
        this.lineX = x ;
        this.lineY = y ;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(lineX, lineY);
        // Dashes are 5px on and 5px off, and the phase of 1 shifts the pattern start by one pixel.
        DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);

        paint.setPathEffect(effects);
        canvas.drawPath(path, paint);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Takes raw pixels, unlike the 2dp converted in the constructor.
     */
    public void setWidth(int width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

}
