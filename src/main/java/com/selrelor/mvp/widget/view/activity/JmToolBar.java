package com.selrelor.mvp.widget.view.activity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of a screen's title bar: a subclass inflates its layout, names its back view (a tap on it
 * closes the screen) and shows the title.
 */
public abstract class JmToolBar extends FrameLayout {

    protected View backView;

    public JmToolBar(Context context) {
        this(context, null);
    }

    public JmToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void inflateLayout(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public abstract void setTvTitleBar(String title);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (backView != null && getContext() instanceof Activity) {
            backView.setOnClickListener(v -> ((Activity) getContext()).finish());
        }
    }
}
