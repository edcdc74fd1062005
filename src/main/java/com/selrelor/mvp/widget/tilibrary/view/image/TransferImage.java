/*
 * Animates a view between a thumbnail's rectangle and its own full bounds, using translation and
 * scale about a top-left pivot, then reports the finished stage to the listener. Both directions
 * post their work so that the view's width and height are measured when the scale factors are
 * taken.
 */
package com.selrelor.mvp.widget.tilibrary.view.image;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

/**
 * The image of a preview transition: transformIn grows it from the bounds of the original
 * thumbnail to the full view, transformOut shrinks it back; the listener hears when either ends.
 */
public class TransferImage extends AppCompatImageView {

    public static final int STAGE_IN = 1;
    public static final int STAGE_OUT = 2;

    public interface OnTransferListener {
        void onTransferComplete(int stage);
    }

    /**
     * The thumbnail rectangle in pixels, which setOriginBounds must set before either transform
     * runs.
     */
    private int originLeft, originTop, originWidth, originHeight;
    private long duration = 300;
    private OnTransferListener listener;

    public TransferImage(Context context) {
        super(context);
    }

    public void setOriginBounds(int left, int top, int width, int height) {
        originLeft = left;
        originTop = top;
        originWidth = width;
        originHeight = height;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnTransferListener(OnTransferListener listener) {
        this.listener = listener;
    }

    public void transformIn() {
        post(() -> {
            // Jumps to the thumbnail rectangle first, so the animation back to zero translation
            // and unit scale grows the image from there.
            toOrigin();
            animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(duration)
                    .withEndAction(() -> notifyEnd(STAGE_IN)).start();
        });
    }

    public void transformOut() {
        post(() -> {
            setPivotX(0);
            setPivotY(0);
            animate().translationX(originLeft).translationY(originTop)
                    .scaleX(scaleOf(originWidth, getWidth())).scaleY(scaleOf(originHeight, getHeight()))
                    .setDuration(duration).withEndAction(() -> notifyEnd(STAGE_OUT)).start();
        });
    }

    private void toOrigin() {
        setPivotX(0);
        setPivotY(0);
        setTranslationX(originLeft);
        setTranslationY(originTop);
        setScaleX(scaleOf(originWidth, getWidth()));
        setScaleY(scaleOf(originHeight, getHeight()));
    }

    /**
     * Fraction of the full size the thumbnail takes: 200 of 1000 px gives 0.2, and an unmeasured
     * view (0) gives 1 rather than dividing by zero.
     */
    private static float scaleOf(int origin, int full) {
        return full == 0 ? 1f : (float) origin / full;
    }

    private void notifyEnd(int stage) {
        if (listener != null) listener.onTransferComplete(stage);
    }
}
