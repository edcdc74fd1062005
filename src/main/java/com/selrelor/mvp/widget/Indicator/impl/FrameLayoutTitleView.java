package com.selrelor.mvp.widget.Indicator.impl;

import android.content.Context;
import android.widget.FrameLayout;

import com.selrelor.mvp.widget.Indicator.helper.IndicatorUtilsKtKt;
import com.selrelor.mvp.widget.Indicator.navigator.TitleView;

/**
 * A tab title built by the subclass in initView; its text turns from the normal to the selected
 * colour as its tab is scrolled to, and back as it is left.
 */
public abstract class FrameLayoutTitleView extends FrameLayout implements TitleView {

    private final Context mContext;
    private final int selectedColor;
    private final int normalColor;

    public FrameLayoutTitleView(Context context, int selectedColor, int normalColor) {
        super(context);
        this.mContext = context;
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        initView();
    }

    public abstract void initView();

    public Context getMContext() {
        return mContext;
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        getTextView().setTextColor(IndicatorUtilsKtKt.eval(enterPercent, normalColor, selectedColor));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        getTextView().setTextColor(IndicatorUtilsKtKt.eval(leavePercent, selectedColor, normalColor));
    }

    @Override
    public void select(int index, int totalCount) {
        getTextView().setTextColor(selectedColor);
    }

    @Override
    public void deselect(int index, int totalCount) {
        getTextView().setTextColor(normalColor);
    }
}
