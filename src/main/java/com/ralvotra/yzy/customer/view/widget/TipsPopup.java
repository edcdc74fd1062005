/*
 * Wrap-content tip bubble from the popup library that shows a single message, scaling in from and
 * out to a point 80% across its top edge while fading. setMessage must be called before showing:
 * both show methods return without showing when the stored message is null or empty. The text view
 * is only found if the inflated view already exists when initViews runs.
 */
package com.ralvotra.yzy.customer.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.ralvotra.yzy.R;
import com.selrelor.lib.date2.DensityUtils;

import razerdp.basepopup.BasePopupWindow;

public class TipsPopup extends BasePopupWindow {

    private View contentView;
    private TextView messageText;
    /**
     * Kept only to decide whether to show; getMessage reads the text view instead.
     */
    private String message;

    public TipsPopup(Context context) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
    }

    private void initViews() {
        if (contentView != null) {
            messageText = contentView.findViewById(R.id.tv_tips_message);
        }
    }

    @Override
    protected Animation initExitAnimation() {
        AnimationSet anim = new AnimationSet(true);
        anim.setInterpolator(new DecelerateInterpolator());
        // The pivot sits at 80% of the width on x and at the top edge on y, the same as in the
        // show animation.
        anim.addAnimation(getScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0f));
        anim.addAnimation(getDefaultAlphaAnimation(false));
        anim.setDuration(300);
        return anim;
    }

    @Override
    protected Animation initShowAnimation() {
        AnimationSet anim = new AnimationSet(true);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addAnimation(getScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0f));
        anim.addAnimation(getDefaultAlphaAnimation());
        anim.setDuration(300);
        return anim;
    }

    public String getMessage() {
        // Reads from the TextView, so initViews must have found it.
        return messageText.getText().toString();
    }

    public void setMessage(String message) {
        this.message = message;
        // Needs messageText found by initViews; otherwise there is no view to set.
        messageText.setText(message);
    }

    @Override
    public View initAnimaView() {
        // Animations act on the inner container rather than the whole popup view.
        return getPopupWindowView().findViewById(R.id.popup_contianer);
    }

    @Override
    public View onCreatePopupView() {
        contentView = createPopupById(R.layout.yzy_tips_message_pop);
        return contentView;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public void showPopupWindow(View v) {
        // TextUtils.isEmpty treats null and "" alike, so a message that was never set is never
        // shown.
        if (TextUtils.isEmpty(message)) return;
        setOffsetX(-DensityUtils.dpToPx(72));
        setOffsetY(DensityUtils.dpToPx(5));
        super.showPopupWindow(v);
    }

    public void showWithOffset(View anchor, int x, int y) {
        if (TextUtils.isEmpty(message)) return;
        // Unlike showPopupWindow(View), which passes a negated 72 dp, x is used here with its own sign; both values
        // are in dp.
        setOffsetX(DensityUtils.dpToPx(x));
        setOffsetY(DensityUtils.dpToPx(y));
        super.showPopupWindow(anchor);
    }

}
