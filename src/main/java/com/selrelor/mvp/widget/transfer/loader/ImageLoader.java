package com.selrelor.mvp.widget.transfer.loader;

import android.graphics.drawable.Drawable;

/**
 * Gives the preview the images it already holds.
 */
public interface ImageLoader {

    Drawable getCachedDrawable(String url);

    boolean isCached(String url);
}
