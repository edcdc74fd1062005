/*
 * Abstract full-screen PopupWindow that drops a content panel beneath an anchor over a dimming
 * mask, animating both with property animators instead of a window animation. Subclasses supply
 * the layout resource and the data, listener and show/dismiss hooks. The layout must contain the
 * panel and mask ids that initView looks up. toggle shows the window, waits for the panel's layout
 * to measure its height and then slides it in; hiding slides it back by that height and dismisses
 * the window only when the animation ends.
 */
package com.ralvotra.yzy.customer.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralvotra.yzy.R;

/**
 * 抽象popupWindow
 */
public abstract class SlideDropPopup extends PopupWindow {

    /**
     * Panel height in pixels, read after layout in toggle and used as the slide distance both
     * ways; it stays 0 until then, so hiding before any show slides nothing.
     */
    private int contentHeight;

    protected Context context;

    protected View contentView;

    protected LinearLayout contentLayout;

    protected View maskView;

    /**
     * Only stored and returned by getStyleFlag; nothing else in this class reads it.
     */
    private int styleFlag;

    public SlideDropPopup(Context context) {
        this(context, 0);
    }

    public SlideDropPopup(Context context, int styleFlag) {
        this.context = context;
        this.styleFlag = styleFlag;
        // These hooks run inside the superclass constructor, so a subclass's initData and
        // initListeners execute before its own field initializers and constructor body.
        initView();
        initData();
        initListeners();
    }

    /**
     * 初始化监听
     */
    abstract void initListeners();

    /**
     * 初始化数据
     */
    abstract void initData();

    /**
     * 初始化View
     */
    private void initView() {
        contentView = createContentView();
        setContentView(contentView);
        // 0 turns off the window's own animation, so only the animators in animateIn and
        // animateOut move the content.
        setAnimationStyle(0);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        contentLayout = contentView.findViewById(R.id.ll_screen_content);
        maskView = contentView.findViewById(R.id.view_layer);
        // Tapping the mask hides the popup with the slide animation rather than a plain dismiss.
        maskView.setOnClickListener(view -> animateOut());
    }

    /**
     * 显示于View下方，已显示时隐藏
     */
    public void showAt(final View anchor) {
        toggle(anchor, 0, 0);
    }

    /**
     * 获取StyleFlag
     */
    public int getStyleFlag() {
        return styleFlag;
    }

    /**
     * 返回布局View
     */
    public View createContentView() {
        // Also assigns contentView directly; with a null root, inflation does not apply the layout
        // root's layout params.
        contentView = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        if (contentView == null) {
            throw new NullPointerException("请设置正确的布局文件");
        }
        return contentView;
    }

    /**
     * 获取布局文件
     */
    abstract int getLayoutRes();

    /**
     * 显示于View下方
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // From API 24 the MATCH_PARENT height is replaced by the space below the anchor's visible
        // bottom, e.g. a 1920 px screen with the anchor bottom at 300 px gives 1620 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    public void toggle(final View anchor, int xoff, int yoff) {
        if (!isShowing()) {
            showAsDropDown(anchor, xoff, yoff);
            // Posting defers the read until after the panel is laid out, so getHeight returns its
            // real height rather than 0.
            contentLayout.post(() -> {
                contentHeight = contentLayout.getHeight();
                animateIn();
            });
        } else {
            // isShowing stays true until the exit animation calls dismiss, so a toggle during the
            // exit starts another exit animation.
            animateOut();
        }
    }

    /**
     * 带动画隐藏
     */
    public void dismissAnimated() {
        animateOut();
    }

    /**
     * 显示动画
     */
    private void animateIn() {
        // Starts the panel one full height above its resting place and fades the mask up to half
        // opacity over 350 ms.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(contentLayout, "translationY", -contentHeight, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(maskView, "alpha", 0, .5f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(350);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(translationY, alpha);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onShowEnd();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                onShowStart();
            }
        });
        animatorSet.start();
    }

    abstract void onShowStart();

    abstract void onShowEnd();

    /**
     * 隐藏动画
     */
    private void animateOut() {
        // Mirrors animateIn over 300 ms; dismiss runs in onAnimationEnd, so the window stays up
        // until the slide finishes.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(contentLayout, "translationY", 0, -contentHeight);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(maskView, "alpha", .5f, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(translationY, alpha);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                onDismissStart();
            }
        });
        animatorSet.start();
    }

    abstract void onDismissStart();

    /**
     * 查找View
     */
    protected <T extends View> T findView(@IdRes int id) {
        if (contentView == null) {
            throw new NullPointerException("Popview为空");
        }
        return contentView.findViewById(id);
    }

}
