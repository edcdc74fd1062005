/*
 * Base for full-screen drop-down filter popups: it inflates a subclass layout, slides the content
 * panel down from above while fading in a dim layer, and plays both in reverse before dismissing.
 * The two-argument constructor inflates and wires the view, then calls the subclass's initView and
 * then initEvent; the one-argument constructor does none of this. showPopupWindow toggles the
 * popup: if it is closed, it shows it below the anchor, waits for layout to measure the panel and
 * animates in; if it is open, it animates out. Subclasses get popShow when the in-animation
 * starts, popShowInAnimFinish when it ends, and popDissmiss when the out-animation starts, before
 * dismiss.
 */
package com.ralvotra.yzy.customer.view.widget.popwindow

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.support.annotation.IdRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.PopupWindow

import com.ralvotra.yzy.R
import com.selrelor.lib.util.system.StatusBarUtils

/**
 * 自定义多种筛选
 *
 */
abstract class CustomerScreenPopWindow : PopupWindow {

    protected lateinit var popView: View//popwindow

    /**
     * Slide distance for both animations; it stays 0 until the first show has posted a measurement
     * of contentView, so an out-animation before that moves nothing.
     */
    private var viewHeight: Float = 0F //布局高度
    protected lateinit var contentView: ViewGroup //内容页
    protected var viewLayer: View? = null //背景页
    protected var context: Context

    /**
     * Set only by the two-argument constructor, and 0 otherwise.
     */
    var type = 0
        private set

    constructor(context: Context) : super() {
        this.context = context
    }

    constructor(context: Context, type: Int) : super() {
        this.context = context
        this.type = type
        // These run inside the superclass constructor, before the subclass's own property
        // initializers, so a subclass field with an initializer would overwrite what initView set.
        setupPopView()
        initView()
        initEvent()
    }


    abstract fun getPopViewLayout(): Int

    abstract fun initView() //初始化view

    abstract fun initEvent() //初始化事件

    abstract fun popDissmiss() //pop消失监听

    abstract fun popShow() //pop显示监听

    abstract fun popShowInAnimFinish() //pop显示动画完成

    /**
     * 初始化View
     */
    fun setupPopView() {
        // Inflated once: the views that initView bound (a list and its adapter) stay the shown ones.
        if (!this::popView.isInitialized) popView = inflatePopView()
        setContentView(popView)

        // Style 0 turns off the window's own animation, so only the animators below move the
        // views.
        setAnimationStyle(0)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT

        contentView = popView!!.findViewById(R.id.ll_screen_content)
        viewLayer = popView.findViewById(R.id.view_layer)

        viewLayer?.setOnClickListener {
            popAnimOut()
        }
    }


    protected fun <T : View> findPopViewById(@IdRes id: Int): T {
        if (popView == null) {
            throw NullPointerException("Popview为空")
        }
        return popView!!.findViewById(id)
    }
    /**
     * 弹窗加载布局
     */
    fun inflatePopView(): View {
        // Inflated with no parent, so the root's layout params from the XML are not applied; the
        // result is also stored in popView.
        popView = LayoutInflater.from(context).inflate(getPopViewLayout(), null)
        if (popView == null) {
            throw NullPointerException("请设置正确的布局文件")
        }
        return popView
    }

    //pop显示带动画回调
    private fun popAnimIn() {
        val translationContentY = ObjectAnimator.ofFloat(contentView, "translationY", -viewHeight, 0f)
        val alphaFade = ObjectAnimator.ofFloat(viewLayer, "alpha", 0f, 0.5f)

        val animSet = AnimatorSet()
        animSet.duration = 350
        animSet.interpolator = DecelerateInterpolator()
        animSet.playTogether(translationContentY, alphaFade)
        animSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                popShow()
            }

            override fun onAnimationEnd(animation: Animator) {
                popShowInAnimFinish()
            }
        })
        animSet.start()
    }

    //7.0以上按锚点位置重新计算高度
    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            val activity = anchor.context as Activity
            val rect = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(rect)
            // On N and above the height is recomputed as visible frame height minus the anchor's
            // bottom on screen plus the status bar height, e.g. 1800 - (300 + 100) + 60 = 1460 px.
            setHeight(rect.height() - (location[1] + anchor.height) + StatusBarUtils.getStatusBarHeight(activity))
        }
        super.showAsDropDown(anchor, xoff, yoff)
    }

    //在parent下方显示，无偏移
    fun showAtAnchor(parent: View) {
        showPopupWindow(parent, 0, 0)
    }

    fun showPopupWindow(parent: View, xoff: Int, yoff: Int) {
        if (!isShowing) {
            showAsDropDown(parent, xoff, yoff)
            // Posted so that the panel has been laid out and its height is known before the slide
            // starts.
            contentView.post({
                viewHeight = contentView.height.toFloat()
                popAnimIn()
            })
        } else {
            // A second call while the popup is showing closes it instead.
            popAnimOut()
        }
    }

    //pop消失动画
    fun popAnimOut() {
        val translationContentY = ObjectAnimator.ofFloat(contentView, "translationY", 0f, -viewHeight)
        val alphaFade = ObjectAnimator.ofFloat(viewLayer, "alpha", 0.5f, 0f)

        val animSet = AnimatorSet()
        animSet.duration = 300
        animSet.interpolator = DecelerateInterpolator()
        animSet.playTogether(translationContentY, alphaFade)
        animSet.addListener(object : AnimatorListenerAdapter() {
            // Subclasses hear this while the window is still showing; dismiss runs only when the
            // 300 ms animation ends.
            override fun onAnimationStart(animation: Animator) {
                popDissmiss()
            }

            override fun onAnimationEnd(animation: Animator) {
                dismiss()
            }
        })
        animSet.start()
    }

    fun popDismiss() {
        popAnimOut()
    }

}
