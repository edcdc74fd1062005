/*
 * Renders one checkable tile in a list built with BaseViewHolder, and implements CheckUi so a
 * caller can switch the tile between a checked and an unchecked look. Sizes are stored as dp or as
 * the MATCH_PARENT/WRAP_CONTENT markers, and are turned into pixels only when they are read, so
 * the setters can change them between binds. Each show call first reapplies the size and text size
 * through applyStyle. It then swaps the background drawable, the visibility of the check mark and
 * the text color, all looked up by id in the layout that getLayoutId returns.
 */
package com.ralvotra.yzy.app.view.widget.adjustbutton

import android.support.v7.widget.AppCompatTextView
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.view.ext.setCompatTextColor
import com.selrelor.lib.view.ext.setHeight
import com.selrelor.mvp.widget.check.ui.CheckUi

class SelectableItem<T>(
        //方块组件
        private var height: Int,    //高度，单位dp，-1表示match_parent，-2表示wrap_content，其他值请务必使用正整数表示dp
        private var width: Int,  //宽度，单位dp，-1表示match_parent，-2表示wrap_content，其他值请务必使用正整数表示dp
        private var textSize: Float //文字大小，0表示沿用布局文件中的大小，单位为sp
)
    : CheckUi<T> {
    constructor(height: Int, textSize: Float) : this(ViewGroup.LayoutParams.MATCH_PARENT, height, textSize)

    public fun setHeight(height: Int) {
        this.height = height
    }

    /**
     * The markers -1 and -2 are returned unchanged so they can go straight into layout params; any
     * other value, such as 48, is converted from dp by DensityUtils.dp2px.
     */
    public fun getWidth(): Int {
        return if (width == ViewGroup.LayoutParams.MATCH_PARENT || width == ViewGroup.LayoutParams.WRAP_CONTENT)
            width else DensityUtils.dp2px(
                width);
    }

    public fun getTextSize(): Float {
        return textSize
    }

    public fun getHeight(): Int {
        return if (height == ViewGroup.LayoutParams.MATCH_PARENT || height == ViewGroup.LayoutParams.WRAP_CONTENT)
            height else DensityUtils.dp2px(
                height);
    }

    public fun setTextSize(textSize: Float) {
        this.textSize = textSize
    }

    /**
     * BaseViewHolder.setGone with false hides the check mark, so an unchecked tile shows only the
     * background and the text.
     */
    override fun showUnchecked(helper: BaseViewHolder, data: T) {
        applyStyle(helper);
        helper.setBackgroundRes(R.id.adjust_layout, R.drawable.tips_not_select);
        helper.setGone(R.id.iv_select, false)
        // The text view is looked up as nullable, so a layout without adjust_textview still gets
        // its background and check mark updated.
        val textView: TextView? = helper.getView<TextView>(R.id.adjust_textview)
        if (textView != null) {
            textView.setCompatTextColor(R.color.radio_button_notselect)
        }
    }

    override fun showChecked(helper: BaseViewHolder, data: T) {
        applyStyle(helper)
        helper.setBackgroundRes(R.id.adjust_layout, R.drawable.tips_select)
        helper.setGone(R.id.iv_select, true)
        val textView: TextView? = helper.getView<TextView>(R.id.adjust_textview)
        if (textView != null) {
            textView.setCompatTextColor(R.color.radio_button_select)
        }
    }

    /**
     * Returns pixels for a positive dp value, or the raw -1/-2 marker, because it goes through
     * getHeight.
     */
    override fun getItemHeight(): Int {
        return getHeight()
    }

    override fun getLayoutId(): Int {
        return R.layout.chech_item;
    }

    fun setWidth(width: Int) {
        this.width = width
    }

    private fun applyStyle(holder: BaseViewHolder) {
        val view: FrameLayout = holder.getView(R.id.adjust_layout)
        val textview: AppCompatTextView = holder.getView(R.id.adjust_textview)
        // Only a positive converted size is applied: MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0
        // all leave the size from the layout file.
        if (getWidth() > 0) {
            view.setHeight(getWidth())
        }
        // A textSize of 0 keeps the size from the layout file; any other value is applied in sp,
        // so 14f means 14sp.
        if (textSize != 0f) {
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        }
    }
}
