/*
 * Stacks a ScaleTextView above a plain TextView, both inflated from view_double_text into this
 * RelativeLayout. The constructor reads each label's text, colour and size, plus the top label's
 * margin, from XML. initView then applies these to the inflated views, so the attributes only take
 * effect at construction. Defaults are 28dp bold gray on top and 12dp gray below.
 */
package com.ralvotra.yzy.app.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvotra.yzy.R;
import com.selrelor.lib.date2.DensityUtils;

public class DoubleTextView extends RelativeLayout {

    private ScaleTextView topTextView;
    private TextView bottomTextView;
    private float topTextSize;
    private int topTextColor;
    private String topText;
    private float bottomTextSize;
    private int bottomTextColor;
    private String bottomText;
    private int topMargin;

    public DoubleTextView(Context context) {
        this(context, null);
    }

    public DoubleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DoubleTextView);

        // The top size keeps its fraction via getDimension; the bottom size below is rounded to
        // whole pixels by getDimensionPixelSize.
        topTextSize = a.getDimension(R.styleable.DoubleTextView_dtv_top_text_size, DensityUtils.dpToPx(28));
        topTextColor = a.getColor(R.styleable.DoubleTextView_dtv_top_text_color, Color.parseColor("#666666"));
        topMargin = a.getDimensionPixelSize(R.styleable.DoubleTextView_dtv_top_margin, 0);
        // getString returns null when the attribute is absent, leaving that label without text.
        topText = a.getString(R.styleable.DoubleTextView_dtv_top_text);

        bottomTextSize = a.getDimensionPixelSize(R.styleable.DoubleTextView_dtv_bottom_text_size, DensityUtils.dpToPx(12));
        bottomTextColor = a.getColor(R.styleable.DoubleTextView_dtv_bottom_text_color, Color.parseColor("#666666"));
        bottomText = a.getString(R.styleable.DoubleTextView_dtv_bottom_text);

        a.recycle();

        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_double_text, this);
        topTextView = findViewById(R.id.top_textView);
        bottomTextView = findViewById(R.id.tv_bottom);

        topTextView.setText(topText);
        topTextView.setTextColor(topTextColor);
        // The sizes are already pixels, so COMPLEX_UNIT_PX stops them being scaled a second time.
        topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize);
        topTextView.getPaint().setFakeBoldText(true);
        // The margin is changed in place without setLayoutParams; this runs before the first
        // layout pass, which picks it up.
        LayoutParams params = (LayoutParams) topTextView.getLayoutParams();
        params.topMargin = topMargin;

        bottomTextView.setText(bottomText);
        // The selected state is what lets a marquee ellipsize scroll, if the layout sets one.
        bottomTextView.setSelected(true);
        bottomTextView.setTextColor(bottomTextColor);
        bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize);
    }

    /**
     * Takes the bottom text first, then the top.
     */
    public void setTexts(String bottom, String top) {
        topTextView.setText(top);
        bottomTextView.setText(bottom);
    }

    public TextView getBottomTextView() {
        return bottomTextView;
    }

    public TextView getTopTextView() {
        return topTextView;
    }
}
