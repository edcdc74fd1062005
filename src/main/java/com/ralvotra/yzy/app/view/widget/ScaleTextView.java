/*
 * Text view that picks its text size once, at its first layout. Text of five or more characters
 * gets the smaller sp_20 size with a 4 dp top padding; shorter text gets the larger sp_28 size
 * with no padding.
 */
package com.ralvotra.yzy.app.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

import com.ralvotra.yzy.R;
import com.selrelor.lib.date2.DensityUtils;

public class ScaleTextView extends AppCompatTextView {

    public ScaleTextView(Context context) {
        this(context, null);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adjustTextSize();
    }

    private void adjustTextSize() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The cast expects the text to be a plain String. Text set after the first layout
                // is not resized, because the listener removes itself below.
                String str = (String) getText();
                if (str.length() >= 5) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.sp_20));
                    setPadding(0, DensityUtils.dpToPx(4), 0, 0);
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.sp_28));
                    setPadding(0, 0, 0, 0);
                }
                // Removing the listener makes this a one-shot check; otherwise every later layout
                // pass would reapply the size and padding.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
}
