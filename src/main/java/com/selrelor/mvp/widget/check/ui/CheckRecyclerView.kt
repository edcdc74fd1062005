/*
 * At setup, wraps the data in a CheckAdapter, copies in the selection mode and forwards the
 * adapter's single and multi check events to the listeners held here. The default setters change
 * each item's own check flag and then redraw the whole list.
 */
package com.selrelor.mvp.widget.check.ui

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import com.selrelor.mvp.widget.check.adapter.CheckAdapter
import com.selrelor.mvp.widget.check.data.CheckDataList
import com.selrelor.mvp.widget.check.model.CheckData

/**
 * A list of checkable items drawn by a [CheckUi]: single choice by default, several with
 * setMutiSelect(true). Defaults are matched by value.
 */
class CheckRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private var muilt = false
    private var checkAdapter: CheckAdapter<CheckData>? = null
    private var itemCheckedListener: ((Boolean, CheckData) -> Unit)? = null
    private var multiCheckListener: ((CheckData, MutableList<CheckData>) -> Unit)? = null

    /**
     * The mode is kept so that an adapter made later by setup gets it; an existing adapter is
     * updated at once.
     */
    fun setMutiSelect(muilt: Boolean) {
        this.muilt = muilt
        checkAdapter?.setMuilt(muilt)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : CheckData> setup(ui: CheckUi<T>, dataList: CheckDataList<T>) {
        val adapter = CheckAdapter(ui as CheckUi<CheckData>, dataList.getData() as MutableList<CheckData>)
        adapter.setMuilt(muilt)
        // The lambdas read the listener fields when an event fires, so the listener setters work
        // before or after setup.
        adapter.addCheckListener { check, data -> itemCheckedListener?.invoke(check, data) }
        adapter.addMuiltCheckListener { data, list -> multiCheckListener?.invoke(data, list) }
        // A layout manager set beforehand is kept; otherwise the items go into a 3-column grid.
        if (layoutManager == null) layoutManager = GridLayoutManager(context, 3)
        checkAdapter = adapter
        setAdapter(adapter)
    }

    fun setOnItemCheckedListener(l: (check: Boolean, data: CheckData) -> Unit) {
        itemCheckedListener = l
    }

    fun setOnMultiCheckListener(l: (data: CheckData, checked: MutableList<CheckData>) -> Unit) {
        multiCheckListener = l
    }

    /** Checks the item whose value equals the default's value and unchecks the others. */
    fun setDefult(defult: CheckData?) {
        val items = checkAdapter?.data ?: return
        // A null default unchecks every item. With values A, B and C and a default whose value is
        // B, only B ends up checked.
        items.forEach { it.check = defult != null && it.value == defult.value }
        checkAdapter?.notifyDataSetChanged()
    }

    /** Checks every item whose value is among the defaults' values. */
    fun setMulitDefult(defults: List<CheckData>) {
        val items = checkAdapter?.data ?: return
        items.forEach { item -> item.check = defults.any { it.value == item.value } }
        checkAdapter?.notifyDataSetChanged()
    }
}
