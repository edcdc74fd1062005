/*
 * Lets the banner widget load its pictures through GlideImageLoader. Each item's path object is
 * converted with toString and loaded into the given ImageView, which also serves as the load's
 * view.
 */
package com.ralvotra.yzy.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.selrelor.lib.media.GlideImageLoader;
import com.selrelor.mvp.widget.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideImageLoader.builder().imageView(imageView).view(imageView).build().load(path.toString());
    }
}
