package com.ralvotra.yzy.app.view.widget.pop

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import com.ralvotra.yzy.R
import com.selrelor.lib.anim.AnimHelper
import razerdp.basepopup.BasePopupWindow

abstract class BaseAnimPopup(context: Context) : BasePopupWindow(context) {

    /**
     * 关闭弹窗时是否需要隐藏键盘
     */
    abstract fun shouldHideSoftInput(): Boolean

    /**
     * 弹窗的布局id
     */
    abstract fun layoutId(): Int

    /**
     * Final and returning null, so subclasses cannot supply an Animation here; only the Animator
     * overrides below stay open.
     */
    final override fun initExitAnimation(): Animation? {
        return null
    }

    final override fun initShowAnimation(): Animation? {
        return null
    }

    override fun initShowAnimator(): Animator {
        return AnimHelper.createShowAnimator(mAnimaView, 400L)
    }

    override fun initExitAnimator(): Animator {
        return AnimHelper.createDismissAnimator(mAnimaView, 400L)
    }

    override fun showPopupWindow() {
        // Throws ClassCastException if getContext() returns anything other than an Activity.
        val activity = context as Activity

        // The keyboard is hidden before the finishing check, so it is dismissed even when the
        // activity is finishing and super.showPopupWindow() is skipped.
        if (shouldHideSoftInput()) {
            activity.window.peekDecorView()?.let {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(it.windowToken, 0)
            }
        }
        if (activity.isFinishing) return
        super.showPopupWindow()
    }

    /**
     * 用 layoutId() 生成弹窗内容
     */
    final override fun onCreatePopupView(): View? {
        return View.inflate(context, layoutId(), null)
    }

    /**
     * 带入出场动画的view
     */
    final override fun initAnimaView(): View? {
        return findViewById(R.id.popup_anima)
    }

    /**
     * 点击后关闭弹窗的view
     */
    override fun getClickToDismissView(): View? {
        return findViewById(R.id.click_to_dismiss)
    }

}
