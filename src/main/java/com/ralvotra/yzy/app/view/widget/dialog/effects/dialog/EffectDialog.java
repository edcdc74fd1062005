/*
 * Message dialog whose constructor inflates its layout, finds the four text views and makes both
 * buttons call cancel() by default. Each with/set method changes one part and returns this, and
 * the aliases (setTitleText, withContent, setCancelListener and so on) delegate to a single with*
 * method. onCreate clears the window background. onStart checks the chosen Effectstype each time
 * the dialog is shown, so setEffect must come before show() to apply to that showing.
 */
package com.ralvotra.yzy.app.view.widget.dialog.effects.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.ralvotra.yzy.R;

/**
 * Message dialog with an optional title and cancel / confirm buttons; the builder methods return
 * the dialog so they can be chained before show(). A button without a listener just closes it.
 */
public class EffectDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelView;
    private final TextView confirmView;
    private Effectstype effect = Effectstype.Fadein;

    public EffectDialog(Context context) {
        super(context);
        // Window features must be requested before content is set, or the platform throws; this
        // order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_effect);
        titleView = findViewById(R.id.tv_effect_title);
        messageView = findViewById(R.id.tv_effect_message);
        cancelView = findViewById(R.id.tv_effect_cancel);
        confirmView = findViewById(R.id.tv_effect_confirm);
        // These default closers are replaced, not wrapped, by withCancelClick and
        // withConfirmClick, so a custom listener has to close the dialog itself.
        cancelView.setOnClickListener(v -> cancel());
        confirmView.setOnClickListener(v -> cancel());
    }

    public static EffectDialog newInstance(Context context) {
        return new EffectDialog(context);
    }

    public static EffectDialog create(Context context) {
        return new EffectDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // A transparent window lets the layout's own background and shape show without the
            // default dialog frame.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (effect == Effectstype.Shake) {
            // Moves from 0 to 20 px on x; CycleInterpolator(3) repeats a sine wave three times in
            // 500 ms, so the content swings between -20 and +20 px and ends back in place.
            TranslateAnimation shake = new TranslateAnimation(0, 20, 0, 0);
            shake.setDuration(500);
            shake.setInterpolator(new CycleInterpolator(3));
            findViewById(R.id.ll_effect_root).startAnimation(shake);
        }
    }

    /** Shows the title, or hides the title row when it is empty. */
    public EffectDialog withTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public EffectDialog setTitleText(CharSequence title) {
        return withTitle(title);
    }

    /**
     * A String argument picks this overload and gets the dialog back for chaining; other
     * CharSequence or resource-id calls go to Dialog's own setTitle.
     */
    public EffectDialog setTitle(String title) {
        return withTitle(title);
    }

    public EffectDialog withMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public EffectDialog withContent(CharSequence message) {
        return withMessage(message);
    }

    public EffectDialog setMessage(CharSequence message) {
        return withMessage(message);
    }

    public EffectDialog withCancelable(boolean cancelable) {
        // With false, the Back key and outside taps no longer cancel the dialog.
        setCancelable(cancelable);
        return this;
    }

    public EffectDialog withCanceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public EffectDialog setNegativeText(CharSequence text) {
        cancelView.setText(text);
        return this;
    }

    public EffectDialog setPositiveText(CharSequence text) {
        confirmView.setText(text);
        return this;
    }

    public EffectDialog setEffect(Effectstype effect) {
        this.effect = effect;
        return this;
    }

    public EffectDialog withCancelClick(View.OnClickListener listener) {
        // Passing null removes the default close, and the button then does nothing.
        cancelView.setOnClickListener(listener);
        return this;
    }

    public EffectDialog setCancelClick(View.OnClickListener listener) {
        return withCancelClick(listener);
    }

    public EffectDialog setCancelListener(View.OnClickListener listener) {
        return withCancelClick(listener);
    }

    public EffectDialog setNegativeListener(View.OnClickListener listener) {
        return withCancelClick(listener);
    }

    public EffectDialog withConfirmClick(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
        return this;
    }

    public EffectDialog setConfirmClick(View.OnClickListener listener) {
        return withConfirmClick(listener);
    }

    public EffectDialog setConfirmListener(View.OnClickListener listener) {
        return withConfirmClick(listener);
    }

    public EffectDialog setPositiveListener(View.OnClickListener listener) {
        return withConfirmClick(listener);
    }
}
