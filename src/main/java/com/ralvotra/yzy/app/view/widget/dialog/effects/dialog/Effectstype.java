package com.ralvotra.yzy.app.view.widget.dialog.effects.dialog;

/** How an EffectDialog enters: plainly, or with a short horizontal shake. */
public enum Effectstype {
    Fadein,
    Shake
}
