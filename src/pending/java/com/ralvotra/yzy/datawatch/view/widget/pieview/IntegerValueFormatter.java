package com.ralvotra.yzy.datawatch.view.widget.pieview;

import c.a.a.a.d.e_2;

import com.github.mikephil.charting.components.a_2;

/**
 * 格式化为整数
 */

public class IntegerValueFormatter implements e_2 {
    @Override
    public String getFormattedValue(float value, a_2 axis) {
        // The cast truncates toward zero, so 3.9 gives "3" and -2.7 gives "-2".
        return "" + (int) value;
    }
}
