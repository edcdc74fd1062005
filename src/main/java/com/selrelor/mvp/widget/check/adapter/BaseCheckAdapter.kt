/*
 * Base adapter on BaseQuickAdapter for entities carrying a check flag, in single-select or
 * multi-select mode as chosen by isMuiltCheck. convert paints each row from item.check through the
 * subclass's setCheckedUI or setUncheckedUI, then installs a click handler. In single mode a click
 * goes through changeSelection, which clears the previous selectedPosition and marks the clicked
 * row. In multi mode a click toggles the row in checkedStates and checkedItems and reports to
 * muiltListener. Subclasses supply the two painters and bindCheckEvent, which runs last on every
 * bind.
 */
package com.selrelor.mvp.widget.check.adapter

import android.util.SparseBooleanArray
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selrelor.mvp.widget.checkable.view.CheckEntity

/**
 * description：单选相当于一个ListView的Adapter
 * @see 直接使用itemMuiltClick和OnMuiltListence 来完成复选框的所有操作。
 */
abstract class BaseCheckAdapter<T : CheckEntity>(layoutId: Int, data: List<T>) : BaseQuickAdapter<T, BaseViewHolder>(layoutId, data) {

    @JvmField protected var listener: OnCheckListence<T>? = null
    @JvmField protected var muiltListener: OnMuiltListence<T>? = null
    /**
     * -1 means nothing is selected yet; only convert and changeSelection change it.
     */
    private var selectedPosition = -1//记录当前选中位置

    /**
     * Multi-select state: checkedStates is keyed by adapter position and checkedItems keeps the
     * click order. Both change only in itemMuiltClick.
     */
    @JvmField protected val checkedItems = mutableListOf<T>()//记录多选中选中的条目
    @JvmField protected val checkedStates = SparseBooleanArray()

        protected fun getCheckedStates(): SparseBooleanArray {
        return checkedStates
    }

    protected fun getCheckedItems(): List<T> {
        return checkedItems
    }

    fun getMuiltListener(): OnMuiltListence<T>? {
        return muiltListener
    }

    open fun isMuiltCheck() = false

    open fun itemClick(helper: BaseViewHolder, item: T) {

    }

    /**
     * @param item 初始为选中状态的条目的默认事件
     */
    open fun itemEvent(helper: BaseViewHolder, item: T) {
        listener?.onCheckChanged(true, item)
    }

    /**
     * @param item 多选事件
     */
    open fun itemMuiltClick(helper: BaseViewHolder, item: T) {
        // A missing key reads as false, so the first click on a row checks it.
        if (checkedStates[helper.adapterPosition]) {
            setUncheckedUI(helper, item)
            checkedStates.put(helper.adapterPosition, false)//存储点击item状态index：boolean
            checkedItems.remove(item)//存储点击item
        } else {
            setCheckedUI(helper, item)
            checkedStates.put(helper.adapterPosition, true)
            checkedItems.add(item)
        }
        // This passes the live list, so the listener's reference also reflects later toggles.
        muiltListener?.onMuiltCheckChanged(item, checkedItems)
    }

    abstract fun setCheckedUI(helper: BaseViewHolder, item: T)

    abstract fun setUncheckedUI(helper: BaseViewHolder, item: T)

    /**
     * item view事件绑定操作：设置checkBox等事件监听的地方
     */
    abstract fun bindCheckEvent(helper: BaseViewHolder, item: T)

    /**
     * 改变当前选中项
     * @param helper
     * @param item
     */
    fun changeSelection(helper: BaseViewHolder, item: T) {
        // Any exception in these steps, such as an out-of-range index, is caught and shown as a
        // toast instead of propagating.
        try {
            //重置上一条数据
            val lastHolder = recyclerView.findViewHolderForLayoutPosition(selectedPosition) as BaseViewHolder?
            if (null != lastHolder) {
                setUncheckedUI(lastHolder, data[selectedPosition])
                notifyItemChanged(selectedPosition)//adapter view change
            }
            //更新选中的数据，adapter data changed
            if (selectedPosition < data.size && selectedPosition != -1) {
                data[selectedPosition].check = false
            }
            //设置当前点击的数据
            selectedPosition = helper.adapterPosition
            val currentHolder = recyclerView.findViewHolderForLayoutPosition(selectedPosition) as BaseViewHolder?
            data[selectedPosition].check = true
            // The listener fires only when the clicked row's holder is found.
            if (null != currentHolder) {
                setCheckedUI(currentHolder, item)
                listener?.onCheckChanged(true, item) //此处如果listener，则自己处理checkBox check事件
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(mContext, "数据刷新失败:" + e.message, Toast.LENGTH_SHORT).show()
        }
    }

    final override fun convert(helper: BaseViewHolder, item: T) {
        // The row is repainted on every bind because recycled holders may still show another row's
        // state.
        if (item.check) {
            setCheckedUI(helper, item)
        } else {
            setUncheckedUI(helper, item)
        }
        //初始选中index，兼容重置了check=true的情况
        if (item.check) {
            selectedPosition = helper.adapterPosition
            itemEvent(helper, item)
        }
        helper.itemView?.setOnClickListener {
            // The flag flips before dispatch. In single mode, changeSelection then forces it back
            // to true, so clicking the selected row again keeps it selected.
            data[helper.adapterPosition].check = !item.check
            if (!isMuiltCheck()) {
                changeSelection(helper, item)
                itemClick(helper, item)
            } else
                itemMuiltClick(helper, item)
        }
        // This runs after the default click listener is set, so a subclass may replace that
        // listener here.
        bindCheckEvent(helper, item)
    }

    fun getListener(): OnCheckListence<T>? {
        return listener
    }

    fun setListener(listener: OnCheckListence<T>?) {
        this.listener = listener
    }

    fun setMuiltListener(muiltListener: OnMuiltListence<T>?) {
        this.muiltListener = muiltListener
    }

    /**
     * This class only ever calls onCheckChanged with isChecked true.
     */
    interface OnCheckListence<in T> {
        fun onCheckChanged(isChecked: Boolean, item: T)
    }

    interface OnMuiltListence<T> {
        fun onMuiltCheckChanged(item: T, items: MutableList<T>)
    }
}
