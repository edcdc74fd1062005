/*
 * Title bar that inflates its own layout into itself and keeps six child views, handed out by
 * getters so screens can set clicks, icons or visibility. All title setters end in
 * setTitleText(title, rightText), which sets both texts and hides the right text when it is empty.
 * setTitle(title, true) also pads the top by the system status bar height.
 */
package com.ralvotra.yzy.app.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotra.yzy.R;

/**
 * 标题栏：返回键、标题、右侧文字或图标（commom_title）
 * The setTitle/setTitleText methods return false, so initTitle(TitleBar) can return them to keep
 * the bar shown.
 */
public class TitleBar extends FrameLayout {

    private final ImageView ivBack;
    private final View leftView;
    private final TextView titleText;
    private final View rightView;
    private final TextView tvCommonRightTitle;
    private final ImageView rightImage;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as root attaches the layout's views to this FrameLayout, so the
        // findViewById calls below find them.
        inflate(context, R.layout.commom_title, this);
        ivBack = findViewById(R.id.toolbar_back);
        leftView = findViewById(R.id.left_view);
        titleText = findViewById(R.id.tv_title_bar);
        rightView = findViewById(R.id.right_view);
        tvCommonRightTitle = findViewById(R.id.right_text);
        rightImage = findViewById(R.id.right_img);
    }

    public ImageView getIvBack() {
        return ivBack;
    }

    public View getLeftView() {
        return leftView;
    }

    public TextView getTvCommonTitle() {
        return titleText;
    }

    public View getRightView() {
        return rightView;
    }

    public TextView getTvCommonRightTitle() {
        return tvCommonRightTitle;
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    public boolean setTitleText(String title) {
        // The empty right text makes the two-argument version hide the right label.
        return setTitleText(title, "");
    }

    /**
     * 标题和右侧文字；右侧文字为空时不显示
     */
    public boolean setTitleText(String title, String rightText) {
        titleText.setText(title);
        tvCommonRightTitle.setText(rightText);
        // TextUtils.isEmpty is true for both null and "", so either hides the label.
        tvCommonRightTitle.setVisibility(TextUtils.isEmpty(rightText) ? GONE : VISIBLE);
        return false;
    }

    public boolean setTitle(String title) {
        return setTitleText(title);
    }

    public boolean setTitle(String title, String rightText) {
        return setTitleText(title, rightText);
    }

    /**
     * 标题，顶部是否为状态栏留出位置
     */
    public boolean setTitle(String title, boolean isApplyStatusBar) {
        if (isApplyStatusBar) {
            // The platform status bar height is looked up by name; the id is 0 when it does not
            // exist, and the top padding is then 0.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // This replaces all four paddings, so any left, right or bottom padding from the
            // layout becomes 0. With isApplyStatusBar false, the padding is left as it was.
            setPadding(0, id > 0 ? getResources().getDimensionPixelSize(id) : 0, 0, 0);
        }
        return setTitleText(title);
    }
}
