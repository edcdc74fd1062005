/*
 * Loads an image into an ImageView with Glide, using settings fixed when the nested Builder builds
 * the loader. Each load call first picks the Glide request manager from the fragment, then the
 * activity, then the view, and throws if none was set. It then reads the ImageView through a weak
 * reference and does nothing if the view was never set or has been collected. The settings become
 * RequestOptions: a decode format, one of four crop styles, and optional placeholder and error
 * drawables. load(String) and load(File) hand the view to Glide directly, while loadWithCallback
 * always circle-crops and sets the drawable itself from a custom target.
 */
package com.selrelor.lib.media;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class GlideImageLoader {
    /**
     * Holds one of the ScaleType codes; Builder.scaleType keeps it within 1 to 4, and each load
     * maps any other value to centerCrop as well.
     */
    private int scaleType = ScaleType.SCALE_CENTER_CROP;//默认使用centerCrop
    /**
     * Placeholder and error drawable resource ids, where 0 means none, since each load applies
     * them only when nonzero.
     */
    private int placeholderRes;
    private int errorRes;
    /**
     * Decode format for every request; null makes each load fall back to PREFER_RGB_565.
     */
    private DecodeFormat format;
    private WeakHashMap<Object, Object> tags;

    private Fragment fragment;
    private Activity activity;
    private View view;
    /**
     * Weak so the loader does not keep the view alive; null when Builder.imageView never received
     * a non-null view.
     */
    private WeakReference<ImageView> imageView;

    private GlideImageLoader(Activity activity, Fragment fragment, View view, WeakReference<ImageView> imageView,
                         int errorRes, int placeholderRes,
                         DecodeFormat format, int scaleType) {
        this.scaleType = scaleType;
        this.view = view;
        this.errorRes = errorRes;
        this.activity = activity;
        this.fragment = fragment;
        this.placeholderRes = placeholderRes;
        this.imageView = imageView;
        this.format = format;
    }

    /**
     * The context check runs before the empty-path and missing-view returns, so a loader with no
     * fragment, activity or view throws even for an empty path.
     */
    public void load(String path) {
        RequestManager glide;
        if (fragment != null) {
            glide = Glide.with(fragment);
        } else if (activity != null) {
            glide = Glide.with(activity);
        } else if (view != null) {
            glide = Glide.with(view);
        } else {
            throw new NullPointerException("ImageLoader need mContext ,Activity or Fragment or View");
        }
        if (TextUtils.isEmpty(path) || imageView == null) {
            return;
        }
        ImageView imageView = this.imageView.get();
        if (imageView == null) {
            return;
        }
        // Options are created fresh on each call, so repeated loads do not share one mutated
        // RequestOptions.
        RequestOptions options = (format != null) ? new RequestOptions().format(format) : new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
        switch (scaleType) {
            case ScaleType.SCALE_CENTER_CROP:
                options.centerCrop();
                break;
            case ScaleType.SCALE_CENTER_INSIDE:
                options.centerInside();
                break;
            case ScaleType.SCALE_FIT_CENTER:
                options.fitCenter();
                break;
            case ScaleType.SCALE_CIRCLE_CROP:
                options.circleCrop();
                break;
            default:
                options.centerCrop();
                break;
        }
        if (placeholderRes != 0) {
            options.placeholder(placeholderRes);
        }
        if (errorRes != 0) {
            options.error(errorRes);
        }
        // A path under /storage is treated as a local file, e.g. "/storage/emulated/0/a.jpg" is
        // loaded through a File, while anything else, such as an http URL, goes to Glide as a
        // string model.
        if (path.startsWith("/storage")) {
            glide.load(new File(path)).apply(options).into(imageView);
        } else {
            glide.load(path).apply(options).into(imageView);
        }
    }

    /**
     * Unlike load(String), an empty path throws here, the configured scale type is replaced by
     * circleCrop, and the result is set on the view by a SimpleTarget instead of Glide's view
     * target.
     */
    public void loadWithCallback(String path) {
        RequestManager glide;
        if (fragment != null) {
            glide = Glide.with(fragment);
        } else if (activity != null) {
            glide = Glide.with(activity);
        } else if (view != null) {
            glide = Glide.with(view);
        } else {
            throw new NullPointerException("ImageLoader need mContext ,Activity or Fragment or View");
        }
        if (TextUtils.isEmpty(path)) {
            throw new NullPointerException("ImageLoader need url");
        }
        if (imageView == null) {
            return;
        }
        ImageView target = imageView.get();
        if (target == null) {
            return;
        }
        RequestOptions options = new RequestOptions().circleCrop();
        if (format != null) {
            options.format(format);
        } else {
            options.format(DecodeFormat.PREFER_RGB_565);
        }
        // errorRes is set as the placeholder first so it shows while loading, and a nonzero
        // placeholderRes then overrides it: errorRes=R1 with placeholderRes=0 gives placeholder
        // R1, while placeholderRes=R2 gives R2.
        if (errorRes != 0) {
            options.placeholder(errorRes);
            options.error(errorRes);
        }
        if (placeholderRes != 0) {
            options.placeholder(placeholderRes);
        }
        glide.load(path).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imageView.get().setImageDrawable(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Prefers the drawable Glide supplies for the failure; only when that is null does
                // it create one from errorRes, using the context of the view read at call time.
                if (errorDrawable != null) {
                    imageView.get().setImageDrawable(errorDrawable);
                } else {
                    if (errorRes != 0) {
                        Drawable errorResDrawable = ContextCompat.getDrawable(target.getContext(), errorRes);
                        imageView.get().setImageDrawable(errorResDrawable);
                    }
                }
            }

        });
    }

    /**
     * Follows the option rules of load(String), except that errorRes doubles as the placeholder
     * until placeholderRes overrides it; there is no path check, so the File goes to Glide as
     * given.
     */
    public void load(File file) {
        RequestManager glide;
        if (fragment != null) {
            glide = Glide.with(fragment);
        } else if (activity != null) {
            glide = Glide.with(activity);
        } else if (view != null) {
            glide = Glide.with(view);
        } else {
            throw new NullPointerException("ImageLoader need mContext ,Activity or Fragment or View");
        }
        if (imageView == null) {
            return;
        }
        ImageView imageView = this.imageView.get();
        if (imageView == null) {
            return;
        }
        RequestOptions options = (format != null) ? new RequestOptions().format(format) : new RequestOptions().format(DecodeFormat.PREFER_RGB_565);
        switch (scaleType) {
            case ScaleType.SCALE_CENTER_CROP:
                options.centerCrop();
                break;
            case ScaleType.SCALE_CENTER_INSIDE:
                options.centerInside();
                break;
            case ScaleType.SCALE_FIT_CENTER:
                options.fitCenter();
                break;
            case ScaleType.SCALE_CIRCLE_CROP:
                options.circleCrop();
                break;
            default:
                options.centerCrop();
                break;
        }
        if (errorRes != 0) {
            options.placeholder(errorRes);
            options.error(errorRes);
        }
        if (placeholderRes != 0) {
            options.placeholder(placeholderRes);
        }
        glide.load(file).apply(options).into(imageView);
    }

    /**
     * Collects settings for one GlideImageLoader. More than one of fragment, activity and view may be
     * set; load uses the first in that order.
     */
    public static class Builder {
        private int placeholderRes;
        private int errorRes;
        private WeakHashMap<Object, Object> tags;

        private Fragment fragment;
        private Activity activity;
        private View view;
        /**
         * Stays null unless imageView receives a non-null view; build passes it through as it is.
         */
        private WeakReference<ImageView> imageView;
        private int scaleType = ScaleType.SCALE_CENTER_CROP;//默认使用centerCrop
        private DecodeFormat format;

        /**
         * Each call creates a new loader from the current settings, so one Builder can produce
         * several loaders.
         */
        public GlideImageLoader build() {
            return new GlideImageLoader(activity, fragment, view, imageView, errorRes, placeholderRes, format, scaleType);
        }

        public Builder placeholder(int resID) {
            placeholderRes = resID;
            return this;
        }

        public Builder error(int resID) {
            errorRes = resID;
            return this;
        }

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public Builder fragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        /**
         * A null view is ignored, leaving any earlier view in place.
         */
        public Builder imageView(ImageView imageView) {
            if (imageView != null) {
                this.imageView = new WeakReference<>(imageView);
            }
            return this;
        }

        /**
         * 图片填充style，取值见ScaleType，超出范围时使用SCALE_CENTER_CROP
         */
        public Builder scaleType(int scaleType) {
            // Relies on the ScaleType codes running contiguously from CENTER_CROP to CIRCLE_CROP;
            // e.g. 0 or 5 become SCALE_CENTER_CROP, while 3 stays SCALE_FIT_CENTER.
            if (scaleType < ScaleType.SCALE_CENTER_CROP || scaleType > ScaleType.SCALE_CIRCLE_CROP) {
                this.scaleType = ScaleType.SCALE_CENTER_CROP;
            } else {
                this.scaleType = scaleType;
            }
            return this;
        }

        /**
         * PREFER_ARGB_8888或这是使用PREFER_RGB_565
         */
        public Builder format(DecodeFormat decodeFormat) {
            format = decodeFormat;
            return this;
        }

        public Builder tags(WeakHashMap<Object, Object> tags) {
            this.tags = tags;
            return this;
        }
    }

    /**
     * Returns a Builder with center crop and with no placeholder, error drawable, format or views
     * set.
     */
    public static Builder builder() {
        return new Builder();
    }
}
