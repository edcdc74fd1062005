/*
 * Shows a TransferConfig's source images in a full-screen dialog, one ViewPager page per image,
 * each loaded with Glide into a fit-centred ImageView with an optional spinner. When only the
 * shown image is to load, pages built off screen keep their load as a Runnable in a map keyed by
 * position. The page-change listener runs that Runnable once the page is selected, and destroyItem
 * drops it when the page goes away. An optional index indicator sits over the pager and is updated
 * on each page change.
 */
package com.selrelor.mvp.widget.transfer.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.selrelor.mvp.widget.transfer.style.index.DefaultIndexIndicator;

/**
 * Full-screen preview of a TransferConfig's pictures: swipe between them, tap to close.
 */
public class ImagePreviewer {

    private final Context context;
    private TransferConfig config;

    private ImagePreviewer(Context context) {
        this.context = context;
    }

    /**
     * Call apply before show, since show reads the config throughout.
     */
    public static ImagePreviewer create(Context context) {
        return new ImagePreviewer(context);
    }

    public ImagePreviewer apply(TransferConfig config) {
        this.config = config;
        return this;
    }

    public void show() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(config.getBackgroundColor());
        final ViewPager pager = new ViewPager(context);
        // Loads held back for pages that are built but not yet shown, keyed by page position.
        final SparseArray<Runnable> pendingLoads = new SparseArray<>();
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        final DefaultIndexIndicator index = config.getIndexIndicator();
        if (index != null) index.attach(root);
        // The page count is read once, so later changes to the list do not change the number of
        // pages.
        final int count = config.getSourceImageList().size();
        // With deferred loading one page is kept on each side, otherwise three, so swiping back to
        // a recent page finds its image still in place.
        pager.setOffscreenPageLimit(config.isJustLoadHitImage() ? 1 : 3);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                FrameLayout page = new FrameLayout(context);
                ImageView image = new ImageView(context);
                // A tap anywhere on the image closes the whole preview.
                image.setOnClickListener(v -> dialog.dismiss());
                page.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                final ProgressBar progress = config.getProgressIndicator() == null ? null : config.getProgressIndicator().attach(page);
                RequestOptions options = new RequestOptions().fitCenter()
                        .placeholder(config.getPlaceholder(context)).error(config.getErrorPlaceholder());
                Runnable load = () -> Glide.with(context).load(config.getSourceImageList().get(position)).apply(options)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide still put the error or loaded
                                // drawable into the image; the spinner goes away in either case.
                                if (progress != null) progress.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (progress != null) progress.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(image);
                // Off-screen pages wait only in hit-image mode; the current page, and every page
                // in the other mode, starts loading at once.
                if (config.isJustLoadHitImage() && position != pager.getCurrentItem()) pendingLoads.put(position, load);
                else load.run();
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // A page removed before it was shown drops its held load; a new page at that
                // position stores its own.
                pendingLoads.remove(position);
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (index != null) index.onPageSelected(position, count);
                // A held load runs once and is removed, so coming back to the page does not load
                // it again.
                Runnable load = pendingLoads.get(position);
                if (load != null) {
                    pendingLoads.remove(position);
                    load.run();
                }
            }
        });
        pager.setCurrentItem(config.getCurrentIndex());
        // ViewPager reports only changes of page, so the indicator is also set here, for a start
        // on the page that is already current.
        if (index != null) index.onPageSelected(config.getCurrentIndex(), count);
        dialog.setContentView(root);
        dialog.show();
    }

}
