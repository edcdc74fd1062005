/*
 * Keeps this text field's caret at the end of its text. Any collapsed cursor placement, such as a
 * tap, is moved to the end, while range selections are left as they are.
 */
package com.selrelor.mvp.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 重写EditText，点击edit，将光标移动到末尾
 */
public class JmEndEditText extends AppCompatEditText {
    public JmEndEditText(Context context) {
        super(context);
    }

    public JmEndEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JmEndEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Only a collapsed cursor is moved. A range with selStart != selEnd passes through
        // unchanged, so text can still be selected.
        if (selStart == selEnd) {
            this.setSelection(this.getText().length());
        }
    }
}
