/*
 * Binds CheckData items to rows whose layout and checked or unchecked drawing come from a CheckUi,
 * and sends taps to either a single-choice listener or a multi-choice listener. The selection is
 * kept in the inherited checkedItems list and checkedStates map, keyed by adapter position, and
 * itemEvent and itemMuiltClick update both together. In unlimited mode, position 0 is an exclusive
 * entry: picking it clears every other choice, and picking any other row unchecks it. The muilt
 * and unlimited flags are read on every event, so a change applies to the next tap.
 */
package com.selrelor.mvp.widget.check.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.selrelor.mvp.R
import com.selrelor.mvp.widget.check.model.CheckData
import com.selrelor.mvp.widget.check.ui.CheckUi

/**
 * @param ui UI展示层
 * @param dataList 需要展示的数据
 */
open class CheckAdapter<T : CheckData>(private val ui: CheckUi<T>, dataList: MutableList<T>) : BaseCheckAdapter<T>(ui.getLayoutId(), dataList) {

    /** 是否走多选 **/
    private var muilt: Boolean = false
    /**
     * When true, row 0 becomes an exclusive choice in itemMuiltClick, and itemEvent resets the
     * selection before it adds.
     */
    private var unlimited: Boolean = false

    fun setMuilt(muilt: Boolean) {
        this.muilt = muilt
    }

    fun setUnlimited(unlimited: Boolean) {
        this.unlimited = unlimited
    }

    override fun setCheckedUI(helper: BaseViewHolder, item: T) {
        ui.showChecked(helper, item)
    }


    /**
     * RecycView 内部Itemview点击事件
     */
    override fun itemEvent(helper: BaseViewHolder, item: T) {
        // In multi mode with unlimited on, the previous choice is dropped first, so only the
        // tapped item stays checked. Otherwise the item is appended, once however often its row is bound.
        if (muilt) {
            if (unlimited) {
                checkedItems.clear()
                checkedStates.clear()
            }
            if (!checkedItems.contains(item)) checkedItems.add(item)
            // The state is recorded against the row's adapter position, not the item, so the
            // position-based toggles in itemMuiltClick read it back.
            checkedStates.put(helper.adapterPosition, true)
            muiltListener?.onMuiltCheckChanged(item, checkedItems)
        } else {
            // Single mode only ever reports a checked value of true, and no unchecking is
            // signalled from here.
            listener?.onCheckChanged(true, item)
        }
    }

    override fun bindCheckEvent(helper: BaseViewHolder, item: T) {
        // SelectableItem's chech_item names its text adjust_textview.
        val checkTextview = helper.getView<TextView>(R.id.checkTextview) ?: helper.getView<TextView>(R.id.adjust_textview)
        // Fails immediately when the row layout has neither TextView id.
        checkTextview ?: throw NullPointerException("TextView is Null,Please check layout have checkTextview ids")
        checkTextview.text = item.value
    }


    /** 多选情况下 Item的点击事件 **/
    override fun itemMuiltClick(helper: BaseViewHolder, item: T) {
        if (unlimited) {
            when {
                // Position 0 is the exclusive entry.
                helper.adapterPosition == 0 -> {//不限
                    if (data.size > 0) {
                        data.forEach {
                            it.check = false
                            setUncheckedUI(helper, item)
                        }
                        // After every item's flag is cleared, only data[0] is marked, and
                        // checkedStates and checkedItems are rebuilt to hold just position 0 so
                        // they match the flags; notifyDataSetChanged then redraws every row.
                        data[0].check = true
                        checkedStates.clear()
                        checkedStates.put(0, true)
                        checkedItems.clear()
                        checkedItems.add(data[0])
                        notifyDataSetChanged()
                    }
                }
                data.size > 0 -> {
                    // Tapping any other row first unchecks row 0 if it is selected.
                    if (data[0].check) {
                        data[0].check = false
                        checkedStates.put(0, false)//反选
                        if (checkedItems.size > 0) {
                            // This relies on row 0's item being first in checkedItems, which holds
                            // after the exclusive branch leaves it as the only entry; e.g. [data0]
                            // and a tap on row 2 empties the list, and then data2 is added, giving
                            // [data2].
                            checkedItems.removeAt(0)
                        }
                        notifyItemChanged(0)
                    }
                    // A true entry means the row is checked, so it is unchecked and its item
                    // removed. A missing or false entry checks it and adds the item only once.
                    if (checkedStates[helper.adapterPosition] == true) {
                        setUncheckedUI(helper, item)
                        checkedItems.remove(item)
                        checkedStates.put(helper.adapterPosition, false)//反选
                    } else {
                        setCheckedUI(helper, item)
                        if (!checkedItems.contains(item)) checkedItems.add(item)
                        checkedStates.put(helper.adapterPosition, true)//Check Position
                    }
                }
            }
        } else {
            // Without unlimited, each row toggles on its own with the same rules.
            if (checkedStates[helper.adapterPosition] == true) {
                setUncheckedUI(helper, item)
                checkedItems.remove(item)
                checkedStates.put(helper.adapterPosition, false)//反选
            } else {
                setCheckedUI(helper, item)
                if (!checkedItems.contains(item)) checkedItems.add(item)
                checkedStates.put(helper.adapterPosition, true)//Check Position
            }
        }
        // The listener gets the tapped item and the adapter's own checkedItems list, passed
        // directly, which later taps keep changing.
        if (muiltListener != null) {
            muiltListener?.onMuiltCheckChanged(item, checkedItems)
        }
    }

    override fun setUncheckedUI(helper: BaseViewHolder, item: T) {
        ui.showUnchecked(helper, item)
    }

    /**
     * Hook for the base class; isMuiltMode returns the same flag.
     */
    override fun isMuiltCheck(): Boolean = muilt

    fun isMuiltMode(): Boolean = muilt

    fun isUnlimited(): Boolean = unlimited

    /**
     * Replaces any earlier single-choice listener, so only one is kept.
     */
    fun addCheckListener(l: ((check: Boolean, data: T) -> Unit)) {
        listener = MuiltListenerAdapter(l)
    }

    private class MuiltListenerAdapter<T : CheckData>(private val l: ((check: Boolean, data: T) -> Unit))
        : BaseCheckAdapter.OnCheckListence<T> {

        override fun onCheckChanged(isChecked: Boolean, item: T) {
            l(isChecked, item)
        }

    }

    /**
     * Replaces any earlier multi-choice listener.
     */
    fun addMuiltCheckListener(l: ((data: T, check: MutableList<T>) -> Unit)) {
        muiltListener = SignListenerAdapter(l)
    }

    private class SignListenerAdapter<T : CheckData>(private val l: ((data: T, check: MutableList<T>) -> Unit))
        : BaseCheckAdapter.OnMuiltListence<T> {
        override fun onMuiltCheckChanged(item: T, list: MutableList<T>) {
            l(item, list)
        }

    }


}
