package com.ralvotra.yzy.app.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * EditText that reports its touches to the screen hosting it, when that screen implements
 * TouchListener (or TouchListence).
 */
public class ClickEditText extends AppCompatEditText {

    public ClickEditText(Context context) {
        super(context);
    }

    public ClickEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getContext() instanceof TouchListener) {
            ((TouchListener) getContext()).onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    public interface TouchListener {
        void onTouch(View v, MotionEvent event);
    }

    public interface TouchListence extends TouchListener {
    }
}
