/*
 * Rotates a view half a turn about its centre and back with view animations, and builds unstarted
 * AnimatorSets that slide a view up 250 px while fading it in, or down while fading it out. The
 * AnimHelper object forwards to these functions as static calls.
 */
package com.selrelor.lib.anim

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation

fun View.ration180Anim(duration: Int) {
    val rotateAnim = RotateAnimation(
            0.0f, 180.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
    rotateAnim.duration = duration.toLong()
    // fillAfter keeps the view at 180° once the animation ends, so the reset animation, which
    // starts at 180°, begins from where this one stopped.
    rotateAnim.fillAfter = true
    startAnimation(rotateAnim)
}

fun View.ration180ResetAnim(duration: Int) {
    val rotateAnim = RotateAnimation(
            180.0f, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
    rotateAnim.duration = duration.toLong()
    rotateAnim.fillAfter = true
    startAnimation(rotateAnim)
}

/**
 * A null view gives an empty set; the caller has to start whatever set is returned.
 */
fun slideUpFadeIn(view: View?, duration: Long): AnimatorSet {
    val animatorSet = AnimatorSet()
    view?.apply {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "translationY", 250f, 0f).setDuration(duration),
                ObjectAnimator.ofFloat(this, "alpha", 0.2f, 1f).setDuration(duration)
        )
    }
    return animatorSet
}

fun slideDownFadeOut(view: View?, duration: Long): AnimatorSet {
    val animatorSet = AnimatorSet()
    view?.apply {
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "translationY", 0f, 250f).setDuration(duration),
                ObjectAnimator.ofFloat(this, "alpha", 0.6f, 0f).setDuration(duration)
        )
    }
    return animatorSet
}

/** Static form of the helpers above, as the Java and Kotlin callers write it. */
object AnimHelper {
    @JvmStatic
    fun rotate180Anim(view: View, duration: Int) = view.ration180Anim(duration)

    @JvmStatic
    fun rotate180ResetAnim(view: View, duration: Int) = view.ration180ResetAnim(duration)

    @JvmStatic
    fun createShowAnimator(view: View?, duration: Long) = slideUpFadeIn(view, duration)

    @JvmStatic
    fun createDismissAnimator(view: View?, duration: Long) = slideDownFadeOut(view, duration)
}
