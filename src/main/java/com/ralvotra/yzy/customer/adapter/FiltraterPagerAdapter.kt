/*
 * Supplies ViewPager pages for a list of FiltraterList items: position 0 becomes a
 * CustomerFiltraterMoreView, every other position a CustomerFiltraterDapartView, each tagged with
 * its item. The pager's container is captured in instantiateItem, and the selection, reset, query
 * and release methods read its first and second children from it. Until a page has been
 * instantiated, or after release, those methods do nothing or return false or empty results. Items
 * come from addData and leave through removeByName, and both refresh the pager.
 */
package com.ralvotra.yzy.customer.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.ralvotra.yzy.customer.entity.FiltraterList
import com.ralvotra.yzy.customer.view.widget.CustomerFiltraterDapartView
import com.ralvotra.yzy.customer.view.widget.CustomerFiltraterMoreView
import java.util.WeakHashMap

class FiltraterPagerAdapter() : PagerAdapter() {

    /**
     * Stays null until the first addData, so getCount reports 0 and no page is built before then.
     */
    private var items: MutableList<FiltraterList>? = null

    private var selectMode = false

    private var container: ViewGroup? = null

    /**
     * 声明 `频度` 过滤值
     */
    private var pindu: String = ""

    /**
     * 设置 `频度` 过滤值
     */
    fun setPindu(value: String) {
        pindu = value
    }

    /**
     * 获取 `频度` 过滤值
     */
    fun getPindu(): String {
        return pindu
    }

    /**
     * 过滤窗口是否有输入
     *
     */
    fun hasSelection(): Boolean {
        // Yields false when no page has been instantiated yet. Otherwise it asks the first child,
        // which is expected to be the More view.
        return container?.run {
            return@run (getChildAt(0) as CustomerFiltraterMoreView).isSelect()
        } ?: false
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * 释放数据资源
     *
     */
    fun release() {
        container?.apply {
            (getChildAt(0) as CustomerFiltraterMoreView).onDistroy()
            // The department view exists only as the second child, so it is released only when
            // more than one page is attached.
            if (childCount > 1) {
                (getChildAt(1) as CustomerFiltraterDapartView).onDistroy()
            }
        }
        items?.clear()
        notifyDataSetChanged()
        // After this, every container-based method becomes a no-op until instantiateItem runs
        // again.
        container = null
    }

    /**
     * 重置视图的筛选信息
     *
     */
    fun resetViews() {
        container?.apply {
            (getChildAt(0) as CustomerFiltraterMoreView).reset()
            if (childCount > 1) {
                (getChildAt(1) as CustomerFiltraterDapartView).reset()
            }
        }
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Remembered so the other methods can reach the built pages later.
        this.container = container
        val item = items!![position]
        val view: View
        val viewData = item.item
        if (position == 0) {
            view = CustomerFiltraterMoreView(container.context)
            view.initHangyeScreenView(viewData.hangyeData)
            // The value stored through setPindu is passed in as the current frequency filter.
            view.initPingduScreenView(viewData.pingduData, viewData.pingduDefult, pindu)
            view.initSourceScreenView(viewData.sourceData)
            view.initFollowUserList(viewData.userlist)
            view.initOrderStr(viewData.orderStr!!)
            // Applies the selectMode already set, so a page built after setSelectMode still
            // matches it.
            view.showCheckName(selectMode)
            view.initFolNum(viewData.follownums)
        } else {
            view = CustomerFiltraterDapartView(container.context)
            view.setDepartMentData(viewData.structLists)
        }
        // The tag links the view back to its item for getItemPosition.
        view.tag = item
        container.addView(view)
        return view
    }

    override fun getItemPosition(obj: Any): Int {
        val index = items?.indexOf((obj as View).tag) ?: -1
        // A page is dropped when its item is gone, or when its view type no longer fits its index.
        // For example, after removing item 0, the item that was at 1 moves to 0 but still has a
        // department view, so it is rebuilt as a More view.
        return if (index < 0 || (index == 0) != (obj is CustomerFiltraterMoreView)) PagerAdapter.POSITION_NONE else index
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * 设置选择模式并同步到多级视图
     *
     */
    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
        container?.run {
            (getChildAt(0) as CustomerFiltraterMoreView).showCheckName(selectMode)
        }
    }

    /**
     * 根据一级项名删除
     *
     */
    fun removeByName(itemName: String) {
        items?.run {
            // Every item with that name is removed, not just the first. A null list still triggers
            // the refresh below.
            val size = this.size
            // 倒序遍历，删除后下标不会越界
            for (i in size - 1 downTo 0) {
                if (this.get(i).name == itemName) {
                    this.removeAt(i)
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 获取 一级项的 多级视图 的选中行业
     *
     */
    fun getIndustryList(): List<String> {
        return container?.run {
            (getChildAt(0) as CustomerFiltraterMoreView).getHangye()
        } ?: arrayListOf()
    }

    /**
     * 设置多级视图的选中状态
     *
     * @param value 选中状态
     */
    fun applySelect(value: Boolean) {
        container?.apply {
            (getChildAt(0) as CustomerFiltraterMoreView).setOnSelect(value)
        }
    }

    /**
     *  获取 一级项的 多级视图 的过滤数值
     *
     */
    fun getFilterParams(): WeakHashMap<String, String> {
        // Stays empty when no page exists yet.
        val params  = WeakHashMap<String,String>()
        container?.run {
            val view = getChildAt(0) as CustomerFiltraterMoreView
            params["pindu"] = view.getPindu()
            params["source"] = view.getSource()
            params["fromTime"] = view.getFromTime()
            params["toTime"] = view.getEndTime()
            params["orderResult"] = view.getOrder()
            params["areaid"] = view.getArea()
            params["followname"] = view.getFollowName()
            params["follownum"] = view.getFollowNum()
        }
        return params
    }

    /**
     * 添加筛选项目
     *
     * @param data 筛选
     */
    fun addData(data: FiltraterList) {
        // The list is created lazily on the first addition.
        items?.run {
            add(data)
        } ?: run {
            items = arrayListOf(data)
        }
        notifyDataSetChanged()
    }


}
