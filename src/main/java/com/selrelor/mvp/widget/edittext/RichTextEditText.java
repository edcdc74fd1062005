/*
 * A FrameLayout holding one EditText that is created in code and stretched to fill it, so the
 * whole box is the typing area.
 */
package com.selrelor.mvp.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A multi-line text box; getText gives what was typed as a plain string.
 */
public class RichTextEditText extends FrameLayout {

    private final EditText editText;

    public RichTextEditText(Context context) {
        this(context, null);
    }

    public RichTextEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        // Text starts at the top-left corner instead of sitting centred in the tall box.
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setBackground(null);
        // Keeps four lines of height even when there is no text.
        editText.setMinLines(4);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public String getText() {
        return editText.getText().toString();
    }
}
