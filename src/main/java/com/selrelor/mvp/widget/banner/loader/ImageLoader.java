package com.selrelor.mvp.widget.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts a banner page's picture (path: a url or any object the subclass loads) into its ImageView.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
