/*
 * Glide helpers for image views. loadImage shows a general picture with placeholder and failure
 * drawables, and loadAvatar shows a circle-cropped remote avatar or the default user drawable.
 * Both decode as RGB_565, which uses two bytes per pixel instead of four and has no alpha.
 */
package com.ralvotra.yzy.app.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.ralvotra.yzy.R;
import com.selrelor.lib.media.GlideImageLoader;
import com.selrelor.lib.media.ScaleType;

public class ImageLoadUtils {

    public static void loadImage(String path, ImageView view) {
        // An empty path returns without touching the view, so it keeps whatever image it showed
        // before.
        if (TextUtils.isEmpty(path)) return;
        new GlideImageLoader.Builder()
                .view(view)
                .format(DecodeFormat.PREFER_RGB_565)
                .error(R.drawable.image_fail)
                .placeholder(R.drawable.image_defult)
                .imageView(view).build().load(path);
    }

    public static void loadAvatar(Context mContext, String path, ImageView view) {
        if (TextUtils.isEmpty(path)) {
            view.setImageResource(R.drawable.user_defult);
            return;
        }
        // Only paths starting with "http" are fetched, and local file paths fall back to the
        // default avatar. mContext must be an Activity because of the cast.
        if (path.startsWith("http") || path.startsWith("https")) {
            new GlideImageLoader.Builder()
                    .activity((Activity) mContext)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .error(R.drawable.user_defult)
                    .placeholder(R.drawable.user_defult)
                    .scaleType(ScaleType.SCALE_CIRCLE_CROP)
                    .imageView(view).build().load(path);
        } else {
            view.setImageResource(R.drawable.user_defult);
        }

    }

}
