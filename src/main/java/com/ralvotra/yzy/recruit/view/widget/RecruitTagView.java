/*
 * Horizontal row of small labels: plain grey tags on a pale blue fill, orange outlined tags, and
 * 16dp icons, all appended in the order of the calls. Text tags share tagText, which draws a
 * rounded GradientDrawable background and adds a 4dp right margin.
 */
package com.ralvotra.yzy.recruit.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 代理商标签行：普通标签、带边框的状态标签和图标标签
 */
public class RecruitTagView extends LinearLayout {

    public RecruitTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Appends without clearing, so calling it twice shows both sets, and null adds nothing.
     */
    public void setTags(String[] tags) {
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            addView(tagText(tag, Color.parseColor("#666666"), Color.parseColor("#F1F6FF"), Color.TRANSPARENT));
        }
    }

    public void setBorderTag(String tag) {
        addView(tagText(tag, Color.parseColor("#FF8E33"), Color.TRANSPARENT, Color.parseColor("#FF8E33")));
    }

    public void addIconTag(int iconRes) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconRes);
        addView(icon, new LayoutParams(dp(16), dp(16)));
    }

    private TextView tagText(String tag, int textColor, int fillColor, int borderColor) {
        TextView view = new TextView(getContext());
        view.setText(tag);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        view.setTextColor(textColor);
        view.setPadding(dp(4), dp(1), dp(4), dp(1));
        GradientDrawable background = new GradientDrawable();
        background.setColor(fillColor);
        // Stroke width is one pixel and is not scaled by density. A transparent colour hides it
        // for plain tags.
        background.setStroke(1, borderColor);
        background.setCornerRadius(dp(2));
        view.setBackground(background);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = dp(4);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Truncates toward zero. At density 3, dp(4) is 12 and dp(16) is 48. At density 1.5, dp(1) is
     * 1.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
