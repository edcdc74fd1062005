package com.ralvotra.yzy.datawatch.view.widget.pieview;

import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.data.Entry;

/**
 * 格式化饼状图里的labels
 */

public class PieLabelFormatter extends PercentValueFormatter {
    /**
     * Appends entry.getData().toString() straight after the percent text with no separator, so entry.getData()
     * must not be null.
     */
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return super.getFormattedValue(value, entry, dataSetIndex, viewPortHandler)
                + entry.getData().toString();
    }
}
