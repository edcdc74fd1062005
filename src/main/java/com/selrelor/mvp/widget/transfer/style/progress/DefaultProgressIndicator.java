/*
 * Adds a spinner to the centre of a preview page and returns it, so that the image load can hide
 * it when the image arrives or fails.
 */
package com.selrelor.mvp.widget.transfer.style.progress;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner over a preview page while its picture loads.
 */
public class DefaultProgressIndicator {

    public ProgressBar attach(FrameLayout page) {
        ProgressBar progressBar = new ProgressBar(page.getContext());
        page.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return progressBar;
    }
}
