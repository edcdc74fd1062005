package com.ralvotra.yzy.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvotra.yzy.R;

/** One labelled row: the label (android:text of the layout) followed by a message. */
public class TabTextViewItemView extends LinearLayout {
    private final TextView msgView;

    public TabTextViewItemView(Context context) {
        this(context, null);
    }

    public TabTextViewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TextView titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.tv_999999));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(array.getText(0));
        array.recycle();
        msgView = new TextView(context);
        msgView.setTextColor(getResources().getColor(R.color.color_333333));
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(titleView);
        addView(msgView);
    }

    public void setMsg(CharSequence msg) {
        msgView.setText(msg);
    }
}
