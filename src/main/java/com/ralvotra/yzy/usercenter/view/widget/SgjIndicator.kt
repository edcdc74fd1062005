package com.ralvotra.yzy.usercenter.view.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.selrelor.mvp.widget.Indicator.navigator.TitleView

/**
 * Tab titles over a ViewPager: a tap selects the page, the selected page's title is highlighted.
 */
class SgjIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var titles: List<String> = emptyList()
    private var viewPager: ViewPager? = null
    private var adjustMode = true
    private var titleViewListener: ((Context, Int) -> TitleView)? = null

    init {
        orientation = HORIZONTAL
    }

    fun setData(titles: List<String>) {
        this.titles = titles
    }

    /**
     * true: tabs share the width equally; false: each tab is as wide as its title
     */
    fun setAdjustMode(adjust: Boolean) {
        adjustMode = adjust
    }

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                select(position)
            }
        })
    }

    fun initNavigator() {
        notifyDataSetChanged()
    }

    /**
     * The tab at each index is the view the listener gives (e.g. a title with a count badge) instead of a plain title.
     */
    fun setOnGetIndicatorListence(listener: (Context, Int) -> TitleView) {
        titleViewListener = listener
    }

    /** Shows the title of tab index in textView, a tap on it selecting that page. */
    fun addTitleView(textView: TextView, index: Int) {
        textView.text = titles[index]
        textView.setOnClickListener { viewPager?.currentItem = index }
    }

    fun initIndicator() {
        notifyDataSetChanged()
    }

    fun notifyDataSetChanged() {
        removeAllViews()
        for (index in titles.indices) {
            val listener = titleViewListener
            if (listener != null) {
                addView(listener(context, index) as View, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
                continue
            }
            val tab = TextView(context)
            addTitleView(tab, index)
            tab.gravity = Gravity.CENTER
            if (adjustMode) addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            else addView(tab.apply { setPadding(30, 0, 30, 0) }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        select(viewPager?.currentItem ?: 0)
    }

    private fun select(position: Int) {
        for (i in 0 until childCount) {
            val tab = getChildAt(i)
            if (tab is TitleView) {
                if (i == position) tab.select(i, childCount) else tab.deselect(i, childCount)
                continue
            }
            val color = if (i == position) R.color.main_select_txt else R.color.main_normal_txt
            (tab as TextView).setTextColor(ContextCompat.getColor(context, color))
        }
    }
}
