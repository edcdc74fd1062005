/*
 * Hosts the filter pages in a ViewPager between an optional tab row and the 重置/确定 buttons, hidden
 * until selectFilterMode opens it. setScreenData rebuilds the pages from the options, and
 * setDePartmentCheck adds or removes the 部门 page and its tabs; either call may come first. 确定
 * gathers the pages' parameters, the chosen department and the industries, hides the panel and
 * reports them.
 */
package com.ralvotra.yzy.customer.view.widget

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.customer.adapter.FiltraterPagerAdapter
import com.ralvotra.yzy.customer.entity.CustomerScreenEntity
import com.ralvotra.yzy.customer.entity.FiltraterList
import com.ralvotra.yzy.customer.entity.StructListEntity

/**
 * The customer filter panel over the list: a "更多筛选" page and, for leaders, a "部门" page;
 * 确定 hands the choices to the listener, 重置 clears them.
 */
class CustomerFiltraterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val pagerAdapter = FiltraterPagerAdapter()
    private val pager = ViewPager(context)
    private val tabs = LinearLayout(context)
    private var listener: OnFilterChangeListener? = null
    private var departments: List<StructListEntity>? = null
    private var screen: CustomerScreenEntity? = null
    private var leader = false

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        visibility = View.GONE
        addView(tabs, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        pager.id = View.generateViewId()
        pager.adapter = pagerAdapter
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        val buttons = LinearLayout(context)
        buttons.addView(button("重置") {
            // Resets the pages and lets the listener drop its stored filters, without closing the
            // panel.
            pagerAdapter.resetViews()
            listener?.reset()
        }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        buttons.addView(button("确定") { confirm() }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        addView(buttons, LayoutParams(LayoutParams.MATCH_PARENT, 120))
    }

    private fun button(text: String, onClick: () -> Unit) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setOnClickListener { onClick() }
    }

    fun setFilterListener(l: OnFilterChangeListener) {
        listener = l
    }

    fun setScreenData(entity: CustomerScreenEntity, departments: List<StructListEntity>?, pindutitle: String) {
        screen = entity
        this.departments = departments
        pagerAdapter.setPindu(pindutitle)
        pagerAdapter.release()
        pagerAdapter.addData(FiltraterList("更多筛选", entity))
        // Adds the department page here when leadership was set first. Otherwise
        // setDePartmentCheck adds it once leadership is set.
        if (leader) addDepartmentPage()
    }

    fun setDePartmentCheck(isLeader: Boolean) {
        leader = isLeader
        if (isLeader) addDepartmentPage() else pagerAdapter.removeByName("部门")
        tabs.removeAllViews()
        if (isLeader) {
            // Tab i jumps to page i, which matches the order in which the two pages are added.
            listOf("更多筛选", "部门").forEachIndexed { i, name ->
                tabs.addView(button(name) { pager.currentItem = i }, LayoutParams(0, 100, 1f))
            }
        }
    }

    private fun addDepartmentPage() {
        // With no options yet nothing is added; setScreenData adds the page once they arrive.
        val entity = screen ?: return
        // Removing first keeps a single 部门 page however often this runs.
        pagerAdapter.removeByName("部门")
        // Null departments become an empty list.
        entity.structLists = departments ?: listOf()
        pagerAdapter.addData(FiltraterList("部门", entity))
    }

    private fun confirm() {
        val map = HashMap<String, String>(pagerAdapter.getFilterParams())
        // Only pager children that are department pages are read. With no department chosen,
        // structureid is "".
        for (i in 0 until pager.childCount) {
            (pager.getChildAt(i) as? CustomerFiltraterDapartView)?.let { map["structureid"] = it.getDepartmentId() }
        }
        val hangye = pagerAdapter.getIndustryList()
        // True when any industry, or any value other than empty and "不限", is set. For example,
        // structureid "" and fund "不限" with no industries gives false.
        val chosen = hangye.isNotEmpty() || map.values.any { it.isNotEmpty() && it != "不限" }
        // The panel is hidden before the callback, so the listener may reopen it.
        hideFilter()
        listener?.onFilter(map, hangye, chosen)
    }

    /** Opens the panel; mode 1 ("我管理的") also offers the follower filter. */
    fun selectFilterMode(mode: Int) {
        pagerAdapter.setSelectMode(mode == 1)
        visibility = View.VISIBLE
    }

    fun isFilterShowing() = visibility == View.VISIBLE

    fun hideFilter() {
        visibility = View.GONE
    }

    fun release() {
        pagerAdapter.release()
    }

    interface OnFilterChangeListener {
        fun onFilter(map: Map<String, String>, hangyeData: List<String>, chosen: Boolean)

        fun reset()
    }
}
