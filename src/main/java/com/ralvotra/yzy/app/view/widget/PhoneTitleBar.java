/*
 * Toolbar that inflates a shared title layout and offers several preset looks, each of which
 * rewrites the back icon, the title and right-text colours, the divider visibility and the
 * background in one call. Every preset overwrites the same views, so the last one called wins.
 * Presets that take no right text leave the right label's earlier text in place. Any preset that
 * pads for the status bar does so through applyStatusBarInset, which only sets a top margin on the
 * inner content layout.
 */
package com.ralvotra.yzy.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvotra.yzy.R;
import com.selrelor.lib.util.system.StatusBarUtils;
import com.selrelor.mvp.widget.view.activity.JmToolBar;

public class PhoneTitleBar extends JmToolBar {
    private View leftView;
    private ImageView backIcon;
    private TextView leftText;
    private TextView titleText;
    private View rightView;
    private TextView rightText;
    private ImageView rightIcon;
    private View bottomLine;
    private RelativeLayout contentLayout;

    public PhoneTitleBar(Context context) {
        super(context);
        // The layout must be inflated before the lookups below, since each findViewById searches
        // the views it has just added.
        inflateLayout(R.layout.commom_title);
        contentLayout = findViewById(R.id.content_layout);
        leftView = findViewById(R.id.left_view);
        backIcon = findViewById(R.id.toolbar_back);
        leftText = findViewById(R.id.left_title);
        // Hands the back icon to the inherited backView field, so the base toolbar's back handling
        // targets this icon.
        backView = backIcon;
        titleText = findViewById(R.id.tv_title_bar);
        rightView = findViewById(R.id.right_view);
        rightText = findViewById(R.id.right_text);
        rightIcon = findViewById(R.id.right_img);
        bottomLine = findViewById(R.id.bottom_line);
    }

    @Override
    public void setTvTitleBar(String title) {

    }

    /**
     * 为状态bar暂用位置
     */

    public void applyStatusBarInset() {
        // Below API 19 nothing changes. The margin is assigned, not added, so calling this from
        // several presets keeps it at one status-bar height: 24 px stays 24 px. The cast requires
        // contentLayout's parent to give it FrameLayout layout params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils.INSTANCE.getStatusBarHeight(getContext());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            contentLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * 登录样式
     */

    public void showLoginTheme(String title, String rightStr) {
        // Login look with a white bar, dark title, blue right text and a visible divider. It
        // always applies the status-bar inset, and it differs from setLightTheme only in showing
        // the divider.
        backIcon.setImageResource(R.drawable.ic_login_back);
        titleText.setText(title);
        titleText.setTextColor(getResources().getColor(R.color.color_333333));
        rightText.setText(rightStr);
        rightText.setTextColor(Color.parseColor("#277DD9"));
        bottomLine.setVisibility(View.VISIBLE);
        setBackgroundColor(getResources().getColor(R.color.white));
        applyStatusBarInset();
    }

    public void setTitles(String title, String rightStr) {
        // Passes false, so this main-theme variant never adds the status-bar margin.
        setThemeTitles(title, rightStr, false);
    }

    /**
     * 主题只是顶部样式
     */
    public void setYzyTheme(String title) {
        // The right label keeps its current text and is only recoloured white.
        bottomLine.setVisibility(View.GONE);
        backIcon.setImageResource(R.drawable.ic_back);
        titleText.setText(title);
        titleText.setTextColor(getResources().getColor(R.color.white));
        rightText.setTextColor(getResources().getColor(R.color.white));
        setBackgroundColor(getResources().getColor(R.color.yzy_bg));
        applyStatusBarInset();

    }

    /**
     * 白底样式
     */
    public void setLightTheme(String title, String rightStr) {
        backIcon.setImageResource(R.drawable.ic_login_back);
        titleText.setText(title);
        titleText.setTextColor(getResources().getColor(R.color.color_333333));
        rightText.setText(rightStr);
        rightText.setTextColor(Color.parseColor("#277DD9"));
        bottomLine.setVisibility(View.GONE);
        setBackgroundColor(getResources().getColor(R.color.white));
        applyStatusBarInset();
    }


    public void setThemeTitles(String title, String rightStr, boolean isApplyStatusBar) {
        // Main-theme preset with a hidden divider, white back arrow and white texts on
        // main_theme_color. The inset is added only when the flag is true.
        bottomLine.setVisibility(View.GONE);
        backIcon.setImageResource(R.drawable.ic_back);
        titleText.setText(title);
        titleText.setTextColor(getResources().getColor(R.color.white));
        rightText.setText(rightStr);
        rightText.setTextColor(getResources().getColor(R.color.white));
        setBackgroundColor(getResources().getColor(R.color.main_theme_color));
        if (isApplyStatusBar) {
            applyStatusBarInset();
        }
    }

    public boolean setTitleOnly(String title) {
        // Same main-theme look as setThemeTitles without touching the right label's text, and
        // never with the status-bar margin.
        return setTitleWithInset(title, false);
    }

    /**
     * 顶部带状态栏
     */
    public boolean setTitleWithInset(String title, boolean isApplyStatusBar) {
        bottomLine.setVisibility(View.GONE);
        backIcon.setImageResource(R.drawable.ic_back);
        titleText.setText(title);
        titleText.setTextColor(getResources().getColor(R.color.white));
        rightText.setTextColor(getResources().getColor(R.color.white));
        setBackgroundColor(getResources().getColor(R.color.main_theme_color));
        if (isApplyStatusBar) {
            applyStatusBarInset();

        }
        // Returns false on every path, whether or not the inset was applied.
        return false;
    }
}
