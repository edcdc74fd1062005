package com.ralvotra.yzy.datawatch.view.widget.pieview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.ralvotra.yzy.R;
import com.github.mikephil.charting.charts.PieChart;

/**
 * Casts mRenderer in loadAttributes rely on init() below having already set it to a FixCoverPieRenderer; any
 * other renderer there fails the cast.
 */
public class PieChartFixCover extends PieChart {
    public PieChartFixCover(Context context) {
        this(context, null);
    }

    public PieChartFixCover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PieChartFixCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            // pie_cover_fix is read as the fix flag (default false) and pie_cover_text as the cover
            // text (null when absent). Both are read before recycle().
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MPAndroidChartUtil);
            boolean need = ta.getBoolean(R.styleable.MPAndroidChartUtil_pie_cover_fix, false);
            String coverDesc = ta.getString(R.styleable.MPAndroidChartUtil_pie_cover_text);
            ta.recycle();
            FixCoverPieRenderer renderer = (FixCoverPieRenderer) mRenderer;
            renderer.setCoverDesc(coverDesc);
            renderer.setNeedFix(need);
        }
    }

    @Override
    protected void init() {
        super.init();
        // The superclass step runs first, then mRenderer is replaced with a renderer built from this, mAnimator
        // and mViewPortHandler.
        mRenderer = new FixCoverPieRenderer(this, mAnimator, mViewPortHandler);
    }

}
