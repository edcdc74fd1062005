/*
 * Builds a user centre row in code, with no layout file. Four TextViews are added left to right:
 * name, right text, red dot and arrow. The name takes all spare width, which pushes the other
 * three to the right edge. Each setter touches a single child; the dot starts hidden and the arrow
 * shown.
 */
package com.ralvotra.yzy.usercenter.view.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of the user centre: left icon and name; right text, optional icon, red dot and arrow.
 */
class TabArrowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val tabName = TextView(context)
    private val rightText = TextView(context)
    private val dot = TextView(context)
    private val arrow = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Converts 15dp to pixels. Example: at density 2.0 this is 30px, and the icon-to-name gap
        // below is half of it, 15px.
        val pad = (15 * resources.displayMetrics.density).toInt()
        setPadding(pad, 0, pad, 0)
        tabName.compoundDrawablePadding = pad / 2
        // Width 0 with weight 1 makes the name fill whatever the right-hand views leave.
        addView(tabName, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightText)
        dot.text = "●"
        // 0xFFFF4444 is too large for an Int, so Kotlin types it as a Long. toInt keeps the same
        // ARGB bits as a color int.
        dot.setTextColor(0xFFFF4444.toInt())
        dot.visibility = View.GONE
        addView(dot)
        arrow.text = " >"
        addView(arrow)
    }

    /**
     * The icon sits left of the name at its intrinsic size; passing null removes it.
     */
    fun setLeftDrawable(drawable: Drawable?) {
        tabName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    fun setTabName(name: String) {
        tabName.text = name
    }

    fun setRightText(text: String) {
        rightText.text = text
    }

    /**
     * The icon is drawn to the right of the right text; null clears it.
     */
    fun setRightIcon(drawable: Drawable?) {
        rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }

    /**
     * GONE rather than INVISIBLE, so a hidden dot takes no space and the arrow moves in.
     */
    fun setShowDot(show: Boolean) {
        dot.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setArrowVisible(visible: Boolean) {
        arrow.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
