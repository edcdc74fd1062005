// Stand-in for MPAndroidChart 3.0.x (not served by any registry): only the members this app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws a plain placeholder: one filled circle in the first slice's colour; no values. */
public class PieChartRenderer extends DataRenderer {
    protected PieChart mChart;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void drawData(Canvas c) {
        IPieDataSet set = mChart.getData().getDataSet();
        if (set == null || set.getEntryCount() == 0) {
            return;
        }
        RectF rect = mViewPortHandler.getContentRect();
        mPaint.setColor(set.getColor(0));
        float radius = Math.min(rect.width(), rect.height()) / 2f * mAnimator.getPhaseY();
        c.drawCircle(rect.centerX(), rect.centerY(), radius, mPaint);
    }

    @Override
    public void drawValues(Canvas c) {
    }
}
