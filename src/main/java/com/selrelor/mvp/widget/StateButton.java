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
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(Color.parseColor("#CCCCCC")));
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#1F6FC4")));
        background.addState(new int[]{}, new ColorDrawable(Color.parseColor("#3AA1FF")));
        setBackground(background);
        setTextColor(Color.WHITE);
    }
}
