package com.ralvotra.yzy.datawatch.view.widget.pieview;

import c.a.a.a.k.l;

import com.github.mikephil.charting.data.Entry;

/**
 * 格式化饼状图里的labels
 */

public class PieLabelFormatter extends PercentValueFormatter {
    /**
     * Appends entry.a().toString() straight after the percent text with no separator, so entry.a()
     * must not be null.
     */
    @Override
    public String a(float value, Entry entry, int dataSetIndex, l viewPortHandler) {
        return super.a(value, entry, dataSetIndex, viewPortHandler)
                + entry.a().toString();
    }
}
