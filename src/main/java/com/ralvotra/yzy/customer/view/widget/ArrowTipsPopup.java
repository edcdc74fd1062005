/*
 * Shows a wrap-content tip bubble from the popup library next to an anchor view, with a message
 * text and an arrow image inside a custom container. Once onCreatePopupView has inflated the
 * layout, initViews finds the text, the arrow and the container and sets the container's width.
 * The show and exit animations scale the container from a point on its top edge while fading. The
 * width field is shared by the layout setup and both animations, and each show method sets the x
 * and y offsets before handing off to the base class.
 */
package com.ralvotra.yzy.customer.view.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotra.yzy.R;
import com.selrelor.lib.date2.DensityUtils;

import razerdp.basepopup.BasePopupWindow;

public class ArrowTipsPopup extends BasePopupWindow {

    private View contentView;
    private TextView messageText;
    private TipsWindowGroup container;
    /**
     * Width in pixels, read in three places: initViews raises it to at least 68 dp and applies it
     * to the container, both animations derive their scale pivot from it, and initShowAnimation
     * overwrites it.
     */
    private int popupWidth;

    private ImageView arrowImage;

    public ArrowTipsPopup(Context context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
    }

    private void initViews() {
        // contentView is only set by onCreatePopupView; while it is still null nothing is looked
        // up, and setMessage and showAtAnchor then have no views to use.
        if (contentView != null) {
            messageText = contentView.findViewById(R.id.tv_tips_message);
            arrowImage = contentView.findViewById(R.id.tvSanJiao);
            if (popupWidth < DensityUtils.dpToPx(68)) {
                popupWidth = DensityUtils.dpToPx(68);
            }
            container = contentView.findViewById(R.id.popup_contianer);
            ViewGroup.LayoutParams param = container.getLayoutParams();
            param.width = popupWidth;
            container.setLayoutParams(param);
        }
    }

    @Override
    protected Animation initExitAnimation() {
        AnimationSet anim = new AnimationSet(true);
        float pivot = 0f;
        if (popupWidth > 0) {
            // Integer division counts how many 68 dp units fit in the width, and the pivot is its
            // reciprocal: at density 3, 720 px / 204 px = 3, so the scale pivots a third of the
            // way across, at the top edge.
            pivot = 1f / (popupWidth / DensityUtils.dpToPx(68));
        } else {
            // With no width known yet, the pivot falls back to a quarter of the width.
            pivot = 1f / 4;
        }
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addAnimation(getScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, pivot, Animation.RELATIVE_TO_SELF, 0f));
        anim.addAnimation(getDefaultAlphaAnimation(false));
        anim.setDuration(300);
        return anim;
    }

    @Override
    protected Animation initShowAnimation() {
        Context context = getContext();
        if (context != null) {
            // popupWidth becomes two thirds of the screen width, e.g. 1080 px gives 720.
            // initExitAnimation() reuses this value.
            popupWidth = (int) (((double) context.getResources().getDisplayMetrics().widthPixels) / 1.5);
        }
        float pivot;
        if (popupWidth > 0) {
            // Uses the same pivot rule as the exit animation, so the bubble grows from and shrinks
            // back to the same point.
            pivot = 1f / (popupWidth / DensityUtils.dpToPx(68));
        } else {
            pivot = 1f / 4;
        }
        AnimationSet anim = new AnimationSet(true);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addAnimation(getScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, pivot, Animation.RELATIVE_TO_SELF, 0f));
        anim.addAnimation(getDefaultAlphaAnimation());
        anim.setDuration(300);
        return anim;
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    /**
     * 显示并让容器从锚点的横向位置开始绘制
     */
    public void showAtAnchor(View anchor) {
        setOffsetX(-DensityUtils.dpToPx(72));
        setOffsetY(DensityUtils.dpToPx(5));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Passes the anchor's on-screen x to the container and asks for a new layout pass before
        // the window is shown.
        container.setStartPoint(location[0]);
        container.requestLayout();
        super.showPopupWindow(anchor);
    }

    @Override
    public View initAnimaView() {
        // Animations run on the inner container rather than the whole popup view.
        return getPopupWindowView().findViewById(R.id.popup_contianer);
    }

    @Override
    public View onCreatePopupView() {
        contentView = createPopupById(R.layout.tips_message_pop);
        return contentView;
    }

    @Override
    public View getClickToDismissView() {
        // Returning null designates no view for click-to-dismiss.
        return null;
    }

    @Override
    public void showPopupWindow(View v) {
        // Uses the same fixed offsets as showAtAnchor, 72 dp left and 5 dp down, but leaves the
        // container's start point as it is.
        setOffsetX(-DensityUtils.dpToPx(72));
        setOffsetY(DensityUtils.dpToPx(5));
        super.showPopupWindow(v);
    }

    public void showWithOffset(View anchor, int x, int y) {
        // x is negated before conversion, so showWithOffset(anchor, 72, 5) places the popup the
        // same way showPopupWindow does.
        setOffsetX(-DensityUtils.dpToPx(x));
        setOffsetY(DensityUtils.dpToPx(y));
        super.showPopupWindow(anchor);
    }

}
