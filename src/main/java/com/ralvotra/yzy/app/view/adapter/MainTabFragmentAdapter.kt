/*
 * Backs a four-page tab bar. The page count and titles come from the fixed title array, while the
 * fragments come from the mutable pages list, which must hold one fragment per tab before the
 * pager asks for items. setupTabs gives each existing tab an inflated custom view with a title and
 * an icon, and makes a click on the tab post its index as a "tab_item_refresh" event on RxBus.
 * selectTab later recolours those custom views to mark one tab, so setupTabs must run first.
 */
package com.ralvotra.yzy.app.view.adapter

import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralvotra.yzy.R
import com.selrelor.lib.view.ext.getCompatColor
import com.selrelor.lib.util.rxjava.RxBus

class MainTabFragmentAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {


    /**
     * Titles and icons are parallel arrays indexed by tab position, and the title array's size
     * sets the page count.
     */
    private val tabTitles = arrayOf("工作台", "客户管理", "数据看板", "我的")
    private val tabIcon = arrayOf(R.drawable.tab_work, R.drawable.tab_custom, R.drawable.tab_data, R.drawable.tab_mine)
    /**
     * Index 0 is the normal colour and index 1 is the selected colour.
     */
    private val colorId = intArrayOf(R.color.main_normal_txt, R.color.main_select_txt)

    /**
     * getItem indexes this list directly, so it needs a fragment for each position from 0 to 3, in
     * tab order.
     */
    var pages: MutableList<Fragment> = ArrayList()


    /**
     * 点击tab时发送刷新事件
     */
    private class TabClickListener(private val position: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            RxBus.getInstance().post("tab_item_refresh", position)
        }
    }

    /**
     * 默认选中指定tab
     */
    fun selectTab(tabLayout: TabLayout, position: Int) {
        // For position 2, tab 2 gets the selected colour and a selected icon, and tabs 0, 1 and 3
        // are reset. A position outside 0..3 leaves every tab unselected.
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            // Tabs without a custom view are skipped, which is the case when setupTabs has not yet
            // run.
            tab?.customView?.apply {
                val title = findViewById<TextView>(R.id.tabItemView)
                val icon = findViewById<ImageView>(R.id.tabIcon)
                if (i == position) {
                    title.setTextColor(getCompatColor(this, colorId[1]))
                    icon.isSelected = true
                } else {
                    title.setTextColor(getCompatColor(this, colorId[0]))
                    icon.isSelected = false
                }
            }
        }

    }

    fun Context.getTabView(position: Int, isSelected: Boolean): View {
        val view = LayoutInflater.from(this).inflate(R.layout.maintab_item, null)
        val tv = view.findViewById<TextView>(R.id.tabItemView)
        tv.text = tabTitles[position]
        val icon = view.findViewById<ImageView>(R.id.tabIcon)

        //设置图标
        icon.setBackgroundResource(tabIcon[position])
        // This uses the same styling rule as selectTab, so the initial look matches later
        // selection changes.
        if (isSelected) {
            view.findViewById<TextView>(R.id.tabItemView).setTextColor(getCompatColor(view, colorId[1]))
            view.findViewById<ImageView>(R.id.tabIcon).isSelected = true
        } else {
            view.findViewById<TextView>(R.id.tabItemView).setTextColor(getCompatColor(view, colorId[0]))
            view.findViewById<ImageView>(R.id.tabIcon).isSelected = false
        }
        return view
    }

    fun setupTabs(tabLayout: TabLayout, selectedPosition: Int) {
        tabTitles.forEachIndexed { index, _ ->
            val tab = tabLayout.getTabAt(index)
            tab?.let {
                tab.customView = tabLayout.context.getTabView(index, index == selectedPosition)
                tab.customView?.apply {
                    (this.parent as View).let {
                        it.tag = index
                        it.setOnClickListener(TabClickListener(index))
                    }
                }
            }
        }
    }

    /**
     * The count is always 4, whatever the size of pages.
     */
    override fun getCount(): Int = tabTitles.size

    override fun getItem(position: Int): Fragment {
        return pages[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }
}
