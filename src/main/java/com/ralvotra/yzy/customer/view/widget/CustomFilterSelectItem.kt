/*
 * Provides a filter row that pairs a title with a TabItemSelectView and reports whether the user
 * picked anything. Both setValue overloads pass options to the tab view and keep their values in
 * dataList, so reset can return to the first one. The select flag becomes true only when a tab is
 * clicked and false again on reset. hasSelect uses this flag to tell a clicked "不限" apart from an
 * untouched row. In multi mode the answer comes from the multi list instead.
 */
package com.ralvotra.yzy.customer.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.model.entity.TabSelectEntity
import com.ralvotra.yzy.app.view.TabItemSelectView
import com.selrelor.lib.f.text.isValid
import kotlinx.android.synthetic.main.custom_filter_selectview.view.*

/**
 * @描述: 客户列表筛选
 */
class CustomFilterSelectItem : LinearLayout{

    // 选择状态
    private var select: Boolean = false
    // Holds the option values. reset selects the first entry. If this is null, reset passes null.
    var dataList: Array<String>? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.custom_filter_selectview, this)
        tabSelectView.setSingerSelectCallback(object : TabItemSelectView.SingerSelectCallback {
            override fun onSelete(value: TabSelectEntity, isSingerControl: Boolean) {

            }

            override fun onClickSelect() {
                setSelect(true)
            }
        })
    }

    fun setMuti(isMuti: Boolean) {
        tabSelectView.setIsMuti(isMuti)
        tabSelectView.initAdatper()
    }

    fun hasSelect(): Boolean {
        // In multi mode, any chosen item counts. In single mode, a value containing "不限" counts
        // only after a tab click, and any other valid value counts. For example, an untouched row
        // showing "不限" gives false, and the same row after a click gives true.
        if (tabSelectView.isMutiSelect) {
            return getMutiList().size > 0
        } else {
            return if (isValid(getSingerValue())) {
                if (getSingerValue().contains("不限")) {
                    isSelect()
                } else {
                    true
                }
            } else {
                false
            }
        }
    }

    fun isSelect(): Boolean {
        return select
    }

    fun setSelect(b: Boolean) {
        this.select = b
    }

    fun reset() {
        select = false
        tabSelectView.selectNone(dataList?.get(0))
    }

    fun setTitle(title: String) {
        tvTabTitle.text = title
    }

    fun setValue(value: Array<String>) {
        this.dataList = value
        tabSelectView.setItemData(dataList)
    }

    fun setValue(value: List<TabSelectEntity>) {
        val tempArray = arrayListOf<String>()
        for(entity in value) {
            tempArray.add(entity.value)
        }

        // Keeps only the value strings, so reset behaves the same after either overload.
        this.dataList = tempArray.toTypedArray()
        tabSelectView.setItemListData(value)
    }

    fun getMutiList(): List<String> {
        return tabSelectView.getMutiValue()
    }

    fun getMutiValue(): Array<String> {
        return tabSelectView.getMutiArray()
    }

    fun getSingerValue(): String {
        // A missing id is reported as "不限", the same as the unrestricted option.
        return if (isValid(tabSelectView.getSingerID())) tabSelectView.getSingerID() else "不限"
    }

    fun setDefult(defalt: String) {
        tabSelectView.setDefultSelect(defalt)
    }

}
