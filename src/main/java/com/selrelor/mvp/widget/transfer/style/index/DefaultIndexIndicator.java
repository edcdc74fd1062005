/*
 * Adds a white 16 sp text to the bottom centre of a FrameLayout and rewrites it as "n/total" on
 * each page change; updates made before attach do nothing.
 */
package com.selrelor.mvp.widget.transfer.style.index;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows which picture of how many the preview is on ("2/5"), at the bottom of the preview.
 */
public class DefaultIndexIndicator {

    private TextView indexView;

    public void attach(FrameLayout parent) {
        indexView = new TextView(parent.getContext());
        indexView.setTextColor(Color.WHITE);
        indexView.setTextSize(16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 30 dp in pixels, so at density 2 this is 60 px.
        params.bottomMargin = (int) (30 * parent.getResources().getDisplayMetrics().density);
        parent.addView(indexView, params);
    }

    public void onPageSelected(int position, int count) {
        // Positions are zero-based, so position 1 of 5 shows "2/5".
        if (indexView != null) indexView.setText((position + 1) + "/" + count);
    }
}
