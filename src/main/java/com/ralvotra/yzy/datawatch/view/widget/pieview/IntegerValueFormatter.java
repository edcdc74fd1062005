/*
 * Axis formatter whose int cast drops the fractional part toward zero, so 3.9 and -3.9 become "3"
 * and "-3".
 */
package com.ralvotra.yzy.datawatch.view.widget.pieview;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * 格式化为整数
 */

public class IntegerValueFormatter implements IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return "" + (int) value;
    }
}
