/*
 * Shows a bottom popup holding a WheelView so the user can pick one entry, configured through
 * chained setters that each return the window. setData turns its input into WheelItem entries,
 * wrapping strings and numbers in StringItem. The index in position is shared by the default-value
 * setters, the wheel's select listener and the confirm button. On every show, setDefult rebinds
 * the wheel and the buttons inside popupView. Confirm hands the selected entry to both optional
 * listeners, unwrapped to its name for StringItem, and an optional ImageView is rotated on show
 * and rotated back in callDismissAtOnce.
 */
package com.ralvotra.yzy.app.view.widget.pop

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.ralvotra.yzy.R
import com.selrelor.lib.anim.AnimHelper
import com.selrelor.lib.android.closeKeyboard
import com.selrelor.mvp.widget.click.ClickThrottleListener
import com.selrelor.mvp.widget.wheelview.WheelItem
import com.selrelor.mvp.widget.wheelview.WheelView
import razerdp.basepopup.BasePopupWindow

/**
 * @ 描述：滚轮弹框构建器，注册接口实现自定义的滚轮弹框滚轮内容
 */
class BottomWheelWindow<T> constructor(private val mContext: Context) : BasePopupWindow(mContext) {

    /**
     * Entries shown on the wheel; while this is empty, show() only displays emptyTips and never
     * opens the popup.
     */
    private val data = ArrayList<WheelItem>()

    //默认选中的项 (默认选中第二项)
    private var position = 1

    /**
     * Arrow image flipped by loadAnim; when it is null, both rotations are skipped.
     */
    private var imageView: ImageView? = null

    /*内部通知外部点击的接口*/
    private var eventListence: OnEventListence<T>? = null

    /*内部的视图*/
    private lateinit var popupView: View

    /*中间的文本*/
    private var centerText: String? = null

    //内部的将字符串类型的转成Wheel类型的实现
    private class StringItem constructor(private val name: String?) : WheelItem {
        /**
         * The name can be null, because setData(Array<String?>) wraps null items as they are.
         */
        override fun getName(): String? = name
    }

    /**
     * The lambda listener set through setOnSelectListence(l); it is separate from eventListence,
     * and confirm calls both.
     */
    private var listence: onClickListence<T>? = null

    fun getMContext() = mContext

    private var emptyTips = "暂无数据"

    /**
     * 显示弹框，没有数据时只提示
     */
    fun show() {
        // Closes the keyboard only when the window was built with an Activity context.
        if (mContext is Activity) {
            mContext.closeKeyboard()
        }
        if (data.size == 0) {
            Toast.makeText(mContext, emptyTips, Toast.LENGTH_SHORT).show()
            return
        }
        setDefult()
        loadAnim(true, imageView)
        showPopupWindow()
    }

    /**
     * Runs on every show, so the listeners are bound again and the wheel is reset to the current
     * position each time the popup opens.
     */
    private fun setDefult() {
        val view = popupView.findViewById<WheelView>(R.id.wheel_base_view)
        if (!TextUtils.isEmpty(centerText)) {
            val centerTextView = popupView.findViewById<TextView>(R.id.tv_select_center)
            centerTextView.text = centerText
        }
        popupView.findViewById<View>(R.id.sb_select_cancel).setOnClickListener(object :ClickThrottleListener(){
            override fun onSingleClick(v: View) {
                dismiss()
                eventListence?.cancel()
            }
        })
        // With the default position of 1, the wheel opens on the second entry unless
        // setDefultValue or a one-item setData changed it.
        view.setItems(data, position)
        view.refresh()
        view.setOnItemSelectListener(object : WheelView.OnItemSelectListener {
            override fun onItemSelected(index: Int) {
                // Keeps position in step with the wheel, so confirm reads the entry the user last
                // scrolled to.
                position = index
            }
        })
        popupView.findViewById<View>(R.id.sb_select_confirm).setOnClickListener(object : ClickThrottleListener() {
            override fun onSingleClick(v: View) {
                // An out-of-range position fires no callback, but dismiss() still runs.
                if(data.size > position){
                    val wheelItem= data.get(position)
                    if (wheelItem is StringItem) {
                        // StringItem is private, so callers receive the plain name rather than the
                        // wrapper.
                        listence?.onEvent(wheelItem.getName() as T)
                        eventListence?.onClick(wheelItem.getName() as T)
                    }else{
                        listence?.onEvent(wheelItem as T)
                        eventListence?.onClick(wheelItem as T)
                    }
                }
                dismiss()
            }
        })
    }

    override fun onCreatePopupView(): View? {
        // Inflated without a parent; popupView must be set here before show(), setDefult or the
        // animation views read it.
        popupView = LayoutInflater.from(context).inflate(R.layout.pop_wheel, null)
        return popupView
    }

    //指定默认选中项
    fun setDefultValue(index: Int): BottomWheelWindow<T> {
        this.position = index
        return this
    }

    /**
     * The view that the 400 ms show and dismiss animators move.
     */
    override fun initAnimaView(): View = popupView.findViewById<View>(R.id.popup_anima)

    override fun initShowAnimation(): Animation? = null

    override fun initShowAnimator(): Animator {
        return AnimHelper.createShowAnimator(mAnimaView, 400L)
    }

    override fun initExitAnimation(): Animation? = null

    override fun initExitAnimator(): Animator {
        return AnimHelper.createDismissAnimator(mAnimaView, 400L)
    }

    /**
     * Taps on this view close the popup.
     */
    override fun getClickToDismissView(): View = popupView.findViewById<View>(R.id.click_to_dismiss)

    fun setOnSelectListence(listence: OnEventListence<T>):BottomWheelWindow<T>{
        eventListence = listence
        return this
    }

    interface OnEventListence<T>{
        fun onClick(t:T)
        fun cancel()
    }

    /**
     * 设置默认选中的项
     */
    fun setDefultValue(defultValue: String?):BottomWheelWindow<T>{
        // A null or empty value keeps the current position.
        if(TextUtils.isEmpty(defultValue)){
            return this
        }
        // The loop does not stop at the first match, so the last match wins: with data
        // ["a","b","a"], passing "a" sets position to 2. It only finds entries already loaded
        // through setData.
        for (index  in data.indices){
            val wheelItem = data[index]
            if(defultValue == wheelItem.name){
                this.position = index
            }
        }
        return this
    }

    fun setEmptyTips(emptyTips:String):BottomWheelWindow<T>{
        this.emptyTips = emptyTips
        return this
    }

    /**
     * Starts the arrow's rotation back to 0 degrees before the base class closes the popup.
     */
    override fun callDismissAtOnce(): Boolean {
        loadAnim(false, imageView)
        return super.callDismissAtOnce()
    }

    /**
     * 设置数据 传入[WheelItem] 或是 [String]
     */
    fun setData(list:List<Any>?):BottomWheelWindow<T>{
        // A null list leaves both data and position unchanged.
        list ?: return this
        // A single entry forces index 0, since the default of 1 would point past it; longer lists
        // keep the current position.
        if(list.size == 1){
            position = 0
        }
        this.data.clear()
        for(wheelItem in list){
            // Numbers and text are wrapped by their toString, so 3 is shown as "3"; any other type
            // throws after data has already been cleared and partly refilled.
            when(wheelItem){
                is WheelItem -> this.data.add(wheelItem)
                is CharSequence, is Number-> this.data.add(StringItem(wheelItem.toString()))
                else ->throw IllegalArgumentException("设置的数据源必须实现WheelItem接口或是字符串类型")
            }
        }
        return this
    }

    fun setData(list:Array<String?>?):BottomWheelWindow<T>{
        list ?: return this
        if(list.size == 1){
            position = 0
        }
        this.data.clear()
        for(item in list){
            // Null items are kept as entries whose name is null.
            data.add(StringItem(item))
        }
        return this
    }

    fun setCenterText(centerText:String):BottomWheelWindow<T>{
        this.centerText = centerText
        return this
    }

    /**
     * Wraps the lambda in FunctionListener, which rejects values that are not text, numbers or
     * WheelItems.
     */
    fun setOnSelectListence(l :(t: T)->Unit):BottomWheelWindow<T>{
        listence = FunctionListener(l)
        return this
    }

    /**
     * 用于完成图片翻转的效果
     */
    fun setRotateImageView(iv: ImageView): BottomWheelWindow<T> {
        imageView = iv
        return this
    }

    private fun loadAnim(isShow: Boolean, iv: ImageView?) {
        // Returns before touching the image when no context or no image is available.
        if (context == null)
            return
        if (iv == null)
            return
        if (isShow) {
            // Rotates about the image's own center, and fillAfter keeps the 180-degree end state,
            // so the arrow stays flipped while the popup is open.
            val rotateAnimation = RotateAnimation(0f, 180f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotateAnimation.duration = 400
            rotateAnimation.fillAfter = true
            iv.startAnimation(rotateAnimation)
        } else {
            val rotateAnimation = RotateAnimation(180f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotateAnimation.duration = 400
            rotateAnimation.fillAfter = true
            iv.startAnimation(rotateAnimation)
        }
    }

    interface onClickListence<T>{
        fun onEvent(t:T)
    }



}
