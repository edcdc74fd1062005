/*
 * ImageView extensions that load through GlideImageLoader with RGB_565 decoding and fall back to
 * drawables when the url is unusable. Each variant handles an empty or unusable url differently,
 * as noted below.
 */
package com.ralvotra.yzy.app.utils

import android.support.annotation.DrawableRes
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.load.DecodeFormat
import com.ralvotra.yzy.R
import com.selrelor.lib.media.GlideImageLoader
import com.selrelor.lib.media.ScaleType

/**
 * An empty url returns early and leaves the view showing whatever it had.
 */
fun ImageView.loadUrl(url: String) {
    if (TextUtils.isEmpty(url)) return
    GlideImageLoader.Builder()
        .view(this)
        .format(DecodeFormat.PREFER_RGB_565)
        .error(R.drawable.image_fail)
        .placeholder(R.drawable.image_defult)
        .imageView(this)
        .build()
        .load(url)
}

fun ImageView.loadUserImg(url: String) {
    if (TextUtils.isEmpty(url)) {
        setImageResource(R.drawable.user_defult)
        return
    }
    // Any url starting with "http" passes, which covers "https" too. For example, "/avatar.png"
    // shows the default image instead.
    if(url.startsWith("http")||url.startsWith("https")){
        GlideImageLoader.Builder()
            .view(this)
            .format(DecodeFormat.PREFER_RGB_565)
            .error(R.drawable.user_defult)
            .placeholder(R.drawable.user_defult)
            .scaleType(ScaleType.SCALE_CIRCLE_CROP)
            .imageView(this)
            .build()
            .load(url)
    }else{
        setImageResource(R.drawable.user_defult)
    }
}

/**
 * An empty url shows the placeholder at once, and the same drawable serves as the loading and
 * error image.
 */
fun ImageView.loadUrl(
    url: String,
    @DrawableRes placeholder: Int
) {
    if (TextUtils.isEmpty(url)) {
        setImageResource(placeholder)
        return
    }
    GlideImageLoader.Builder()
        .view(this)
        .format(DecodeFormat.PREFER_RGB_565)
        .error(placeholder)
        .placeholder(placeholder)
        .imageView(this)
        .build()
        .loadWithCallback(url)
}
