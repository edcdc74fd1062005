/*
 * Shared base for delegates that build and fill the TransferImage views a TransferHost shows.
 * Subclasses pick images by index through the abstract methods. The helpers here create a
 * full-screen TransferImage placed over the origin ImageView's window bounds. They fill it from
 * the host's configured ImageLoader cache, falling back to the configured placeholder. Once the
 * drawable is set, transformIn is called when isNetVideo is true and transformOut otherwise.
 */
package com.selrelor.mvp.widget.transfer.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selrelor.mvp.widget.transfer.loader.ImageLoader;
import com.selrelor.mvp.widget.tilibrary.view.image.TransferImage;

import java.lang.reflect.Field;

abstract class TransferDelegate {

    protected TransferHost host;
    protected Context context;

    TransferDelegate(TransferHost host) {
        this.host = host;
        this.context = host.getContext();
    }

    public abstract TransferImage getImage(int origin);

    public abstract void setImage(TransferImage imageView, int position);

    public abstract void onImageRemoved(int index);

    public abstract TransferImage getImageAt(int origin);

    protected int getStatusBarHeight() {
        // Reads the status bar height by reflection on the platform's internal dimension
        // resources; any failure yields 0, so the y adjustment becomes a no-op.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(obj);
            return context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            return 0;
        }
    }

    protected int getAdjustedY(int y) {
        // Above KITKAT the window y is used unchanged; on KITKAT and below the status bar height
        // is subtracted.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? y : y - getStatusBarHeight();
    }

    /**
     * Uses the cached drawable when one exists and the placeholder otherwise, then calls the
     * transform that matches isNetVideo.
     */
    private void applyImage(String url, TransferImage view, boolean isNetVideo) {
        TransferConfig config = host.getConfig();
        Drawable drawable = config.getImageLoader().getCachedDrawable(url);
        if (drawable == null) {
            view.setImageDrawable(config.getPlaceholder(context));
        } else {
            view.setImageDrawable(drawable);
        }
        if (isNetVideo) {
            view.transformIn();
        } else {
            view.transformOut();
        }
    }

    protected int[] getLocationInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    @NonNull
    protected TransferImage createTransferImage(ImageView origin) {
        TransferConfig config = host.getConfig();
        int[] location = getLocationInWindow(origin);
        TransferImage transImage = new TransferImage(context);
        transImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The bounds combine the adjusted window position with the origin's size; for example, a
        // 200x100 view at window (40, 300) on KITKAT with a 50 px bar gives (40, 250, 200, 100).
        transImage.setOriginBounds(location[0], getAdjustedY(location[1]), origin.getWidth(), origin.getHeight());
        transImage.setBackgroundColor(config.getBackgroundColor());
        transImage.setDuration(config.getDuration());
        // MATCH_PARENT makes the image fill its FrameLayout parent, so the origin bounds place the
        // starting frame inside it.
        transImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        transImage.setOnTransferListener(host.getTransferListener());

        return transImage;
    }

    protected void showImage(String url, TransferImage imageView, boolean isNetVideo) {
        TransferConfig config = host.getConfig();
        ImageLoader imageLoader = config.getImageLoader();
        // this subclass only shows the image once it is cached
        if (this instanceof CacheCheckingDelegate) {
            // On a cache hit the image goes through applyImage; on a miss the placeholder is set
            // and the same transform choice is made.
            if (imageLoader.isCached(url)) {
                applyImage(url, imageView, isNetVideo);
            } else {
                imageView.setImageDrawable(config.getPlaceholder(context));
                if (isNetVideo) {
                    imageView.transformIn();
                } else {
                    imageView.transformOut();
                }
            }
        } else {
            // Other delegates call applyImage directly, which falls back to the placeholder itself
            // when nothing is cached.
            applyImage(url, imageView, isNetVideo);
        }
    }
}
