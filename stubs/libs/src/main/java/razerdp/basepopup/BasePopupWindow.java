// Stand-in for BasePopup 1.9.x (not served by any registry): only the members this app calls.
package razerdp.basepopup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * A popup built from onCreatePopupView() (called in the constructor, as are initAnimaView() and
 * getClickToDismissView()), shown in an android.widget.PopupWindow over the whole window or
 * below an anchor. The show/exit Animation or Animator (asked for at each show/dismiss) runs on
 * the anima view; dismiss() waits for the exit one to end. Clicking the click-to-dismiss view,
 * touching outside or pressing back dismisses it.
 */
public abstract class BasePopupWindow {
    protected View mAnimaView;
    private final Context mContext;
    private final View mPopupView;
    private final PopupWindow mPopupWindow;
    private int offsetX;
    private int offsetY;
    private boolean exiting;
    private OnDismissListener mOnDismissListener;

    public BasePopupWindow(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BasePopupWindow(Context context, int width, int height) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        mPopupWindow = new PopupWindow(mPopupView, width, height, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(() -> {
            exiting = false;
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        });
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(v -> dismiss());
        }
    }

    /** The popup's whole content. */
    public abstract View onCreatePopupView();

    /** The part of the content that the show/exit animations move, or null. */
    public abstract View initAnimaView();

    /** A view (e.g. a dimmed background) whose click dismisses the popup, or null. */
    public abstract View getClickToDismissView();

    protected abstract Animation initShowAnimation();

    protected Animation initExitAnimation() {
        return null;
    }

    protected Animator initShowAnimator() {
        return null;
    }

    protected Animator initExitAnimator() {
        return null;
    }

    /** Called when dismiss() starts; returning false keeps the popup open. */
    public boolean callDismissAtOnce() {
        return true;
    }

    public Context getContext() {
        return mContext;
    }

    public View getPopupWindowView() {
        return mPopupView;
    }

    public View createPopupById(int resId) {
        return resId == 0 || mContext == null ? null : LayoutInflater.from(mContext).inflate(resId, null);
    }

    public View findViewById(int id) {
        return mPopupView == null || id == 0 ? null : mPopupView.findViewById(id);
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /** Shows the popup over the window of the activity it was made for. */
    public void showPopupWindow() {
        if (isShowing()) {
            return;
        }
        Activity activity = findActivity(mContext);
        if (activity == null) {
            throw new IllegalStateException("BasePopupWindow needs an Activity context to show");
        }
        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, offsetX, offsetY);
        startShowAnimation();
    }

    /** Shows the popup below the anchor, moved by the offsets. */
    public void showPopupWindow(View anchor) {
        if (isShowing()) {
            return;
        }
        mPopupWindow.showAsDropDown(anchor, offsetX, offsetY);
        startShowAnimation();
    }

    private void startShowAnimation() {
        exiting = false;
        if (mAnimaView == null) {
            return;
        }
        Animation animation = initShowAnimation();
        Animator animator = initShowAnimator();
        if (animation != null) {
            mAnimaView.startAnimation(animation);
        } else if (animator != null) {
            animator.start();
        }
    }

    /** Runs the exit animation, if any, then closes the popup. */
    public void dismiss() {
        if (!isShowing() || exiting || !callDismissAtOnce()) {
            return;
        }
        Animation animation = mAnimaView == null ? null : initExitAnimation();
        Animator animator = mAnimaView == null || animation != null ? null : initExitAnimator();
        if (animation != null) {
            exiting = true;
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    mAnimaView.post(mPopupWindow::dismiss);
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
            mAnimaView.clearAnimation();
            mAnimaView.startAnimation(animation);
        } else if (animator != null) {
            exiting = true;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    mPopupWindow.dismiss();
                }
            });
            animator.start();
        } else {
            mPopupWindow.dismiss();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    protected Animation getDefaultAlphaAnimation() {
        return getDefaultAlphaAnimation(true);
    }

    protected Animation getDefaultAlphaAnimation(boolean in) {
        AlphaAnimation animation = new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    protected Animation getScaleAnimation(float fromX, float toX, float fromY, float toY,
                                          int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
        animation.setDuration(300);
        return animation;
    }

    /** Moves vertically from start to end, both in parts of the parent's height. */
    protected Animation getTranslateVerticalAnimation(float start, float end, int durationMillis) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, start, Animation.RELATIVE_TO_PARENT, end);
        animation.setDuration(durationMillis);
        return animation;
    }

    /** Told when the popup has closed, however it was closed. */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }
}
