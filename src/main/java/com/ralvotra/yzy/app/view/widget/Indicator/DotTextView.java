/*
 * Tab title view for an indicator that shows a title text beside a count badge. It inflates its
 * own layout into itself and passes two fixed colours to its parent class. The two text views are
 * looked up only in initView, so they stay null until that method has run.
 */
package com.ralvotra.yzy.app.view.widget.Indicator;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvotra.yzy.R;
import com.selrelor.mvp.widget.Indicator.impl.FrameLayoutTitleView;

import org.jetbrains.annotations.NotNull;

public class DotTextView extends FrameLayoutTitleView {
    private TextView titleView;
    private TextView numView;

    @Override
    public void initView() {
        View inflate = LayoutInflater.from(getMContext()).inflate(R.layout.dot_text, this, true);
        titleView = inflate.findViewById(R.id.custom_title);
        numView = inflate.findViewById(R.id.tv_ipagerindicator_num);
    }

    public DotTextView(Context context) {
        super(context, Color.parseColor("#399cff"), Color.parseColor("#333333"));
    }

    @NotNull
    @Override
    public TextView getTextView() {
        return titleView;
    }

    public void setNums(int nums) {
        // Zero hides the badge; any other value, negative included, shows it as text.
        if (nums == 0) {
            numView.setVisibility(View.GONE);
        } else {
            numView.setVisibility(VISIBLE);
            numView.setText(String.valueOf(nums));
        }
    }

    public void setTitle(String title) {
        // A null or empty title leaves the current text unchanged.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
