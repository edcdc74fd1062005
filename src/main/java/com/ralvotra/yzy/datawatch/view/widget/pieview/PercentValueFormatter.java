/*
 * Formats chart values and axis labels alike as a number followed by " %", using the DecimalFormat
 * set at construction.
 */
package com.ralvotra.yzy.datawatch.view.widget.pieview;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

/**
 * 格式化百分比数值
 */

public class PercentValueFormatter implements IValueFormatter, IAxisValueFormatter {

    protected DecimalFormat decimalFormat;

    public PercentValueFormatter() {
        // The default pattern always shows two decimals and groups thousands: in an English locale
        // 1234.5 gives "1,234.50" and 0.5 gives "0.50".
        decimalFormat = new DecimalFormat("###,###,##0.00");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return decimalFormat.format(value) + " %";
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return decimalFormat.format(value) + " %";
    }

    /**
     * Lets a caller replace the default pattern; both getFormattedValue overloads use it.
     */
    public PercentValueFormatter(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
    }

    public int getDigits() {
        return 1;
    }
}
