package com.ralvotra.yzy.datawatch.view.widget.pieview;

import c.a.a.a.d.e_2;
import c.a.a.a.d.g;
import c.a.a.a.k.l;

import com.github.mikephil.charting.components.a_2;
import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

/**
 * 格式化百分比数值
 */

public class PercentValueFormatter implements g, e_2 {

    protected DecimalFormat decimalFormat;

    public PercentValueFormatter() {
        // Groups thousands and always keeps two decimals: 1234.5 gives "1,234.50" and 0.5 gives
        // "0.50". Separators follow the default locale.
        decimalFormat = new DecimalFormat("###,###,##0.00");
    }

    @Override
    public String a(float value, Entry entry, int dataSetIndex, l viewPortHandler) {
        // The value is printed as given, not multiplied by 100, so 12.5 gives "12.50 %".
        return decimalFormat.format(value) + " %";
    }

    @Override
    public String getFormattedValue(float value, a_2 axis) {
        return decimalFormat.format(value) + " %";
    }

    /**
     * The given format replaces the default pattern; passing null makes both format methods throw.
     */
    public PercentValueFormatter(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
    }

    public int getDigits() {
        return 1;
    }
}
