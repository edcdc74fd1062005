/*
 * A button whose background is a three-state StateListDrawable built from one colour. Both
 * constructors apply the default colour and white text.
 */
package com.selrelor.mvp.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 按状态变色的按钮：常态、按下、不可用各一种底色
 */
public class StateButton extends AppCompatButton {

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStateBackgroundColor(Color.parseColor("#3AA1FF"));
        setTextColor(Color.WHITE);
    }

    /**
     * 常态底色；按下时加深，不可用时为灰色
     */
    public void setStateBackgroundColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Lowers the brightness by a quarter to get the pressed shade: a value of 1.0 becomes
        // 0.75, while hue and saturation stay the same.
        hsv[2] *= 0.75f;
        StateListDrawable background = new StateListDrawable();
        // Order matters because the first matching state set wins. Disabled is checked before
        // pressed, and the empty set comes last as the fallback.
        background.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#CCCCCC")));
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.HSVToColor(hsv)));
        background.addState(new int[]{}, new ColorDrawable(color));
        setBackground(background);
    }
}
