/*
 * Extends the chart library's pie renderer to draw one extra line of text after the values. Once
 * setNeedFix(true) and a non-empty setCoverDesc have both been called, each drawValues pass writes
 * that text at the centre of the content area, in white 32-pixel text centred on that point. If
 * the flag is off or the text is null or empty, the stock drawing is unchanged.
 */
package com.ralvotra.yzy.datawatch.view.widget.pieview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Pie renderer that, when needFix is set, writes coverDesc over the centre of the drawn pie.
 */
public class FixCoverPieRenderer extends PieChartRenderer {
    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean needFix;
    private String coverDesc;

    public FixCoverPieRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        coverPaint.setColor(Color.WHITE);
        coverPaint.setTextAlign(Paint.Align.CENTER);
        coverPaint.setTextSize(32f);
    }

    public void setNeedFix(boolean needFix) {
        this.needFix = needFix;
    }

    public void setCoverDesc(String coverDesc) {
        this.coverDesc = coverDesc;
    }

    @Override
    public void drawValues(Canvas c) {
        // Values are drawn first so the cover text lands on top of them.
        super.drawValues(c);
        if (needFix && coverDesc != null && !coverDesc.isEmpty()) {
            RectF rect = mViewPortHandler.getContentRect();
            c.drawText(coverDesc, rect.centerX(), rect.centerY(), coverPaint);
        }
    }
}
