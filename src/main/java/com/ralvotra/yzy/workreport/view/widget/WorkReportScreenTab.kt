/*
 * Builds a text label followed by an arrow icon, centred in one row. The getters hand both
 * children out so callers can restyle them.
 */
package com.ralvotra.yzy.workreport.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R

/**
 * 汇报列表顶部的一个筛选项：文字和下拉箭头，弹窗打开时由弹窗改它们的样式
 */
class WorkReportScreenTab @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val textView = TextView(context)
    private val checkIcon = ImageView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        textView.setTextColor(resources.getColor(R.color.color_333333))
        textView.textSize = 14f
        checkIcon.setImageResource(R.drawable.svg_swich)
        checkIcon.setPadding(8, 0, 0, 0)
        addView(textView)
        addView(checkIcon)
    }

    /**
     * Returns the view itself, so changes made by callers show directly.
     */
    fun getCheckIcon(): ImageView = checkIcon

    fun getTextView(): TextView = textView

    /** 显示 content，为空时显示 defaultText */
    fun setContent(content: String?, defaultText: String?) {
        // Both null and "" fall back to defaultText.
        textView.text = if (content.isNullOrEmpty()) defaultText else content
    }
}
