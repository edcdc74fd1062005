/*
 * Holds a list of CheckData items and sets their check flags from default values before it hands
 * the list out. The constructor picks the mode: no default or one default string means single
 * choice, and a list of defaults means multiple choice; setSingle can switch the mode later.
 * getData dispatches to getSignleData or getMuiltData, and each changes the items in place and
 * returns that same list.
 */
package com.selrelor.mvp.widget.check.data

import com.selrelor.lib.f.text.isNullOrEmpty as isEmptyText
import com.selrelor.mvp.widget.check.model.CheckData
import com.selrelor.mvp.widget.check.model.CheckItem

/**
 * 用于各种转库格式(简单配置);转化也
 */
class CheckDataList<T : CheckData> {

    /** Item数据 **/
    private var items: MutableList<T> = mutableListOf()
    /** 是否是单选 **/
    private var single: Boolean = true

    /** 默认的选择 单选情况**/
    private var defult: String? = null
    /** 默认的多选择  **/
    private var defults: MutableList<T>? = null


    constructor(mutableList: MutableList<T>) {
        items = mutableList
        single = true
    }

    constructor(mutableList: MutableList<T>, defult: String) {
        items = mutableList
        this.defult = defult
        single = true
    }

    constructor(mutableList: MutableList<T>, defults: MutableList<T>?) {
        items = mutableList
        this.defults = defults
        single = false
    }


    fun setSingle(isSingle:Boolean){
        this.single = isSingle
    }


    fun getMuiltData(): MutableList<T> {
        val items = items
        val defults = defults
        // With defaults, every flag is cleared and then set wherever an item's value equals any
        // default's value; e.g. items A, B, C with defaults [C] leave only C checked. Without
        // defaults, the existing flags are left as they are.
        if (null != defults) {
            items.forEach {
                it.check = false
            }
            items.forEach { m ->
                defults.forEach { e ->
                    if (e.value == m.value) {
                        m.check = true
                    }
                }
            }
            return items
        } else {
            return items
        }
    }

    fun getSignleData(): MutableList<T> {
        val items = items
        // With no default string, the flags are left untouched.
        if (defult.isNullOrEmpty()) {
            return items
        } else {
            if (!defult.isEmptyText) {
                items.forEach {
                    // Items with a null or empty value keep their flag. The others are checked
                    // only on an exact match; e.g. default "B" over A, B gives A false and B true.
                    if (it.value.isNullOrEmpty()) {

                    } else {
                        if (it.value == defult) {
                            it.check = true
                        } else {
                            it.check = false
                        }
                    }
                }
                return items
            } else {
                return items
            }

        }
    }

    companion object factory {

        /**
         * Wraps each string in a CheckItem, keeping the order.
         */
        fun toCheckItems(mutableList: MutableList<String>): MutableList<CheckItem> {
            val list = mutableListOf<CheckItem>()
            mutableList.forEach { e ->
                list.add(CheckItem(e))
            }
            return list
        }

        fun toCheckItems(mutableList: Array<String>): MutableList<CheckItem> {
            val list = mutableListOf<CheckItem>()
            mutableList.forEach { e ->
                list.add(CheckItem(e))
            }
            return list
        }
    }

    fun isSignle(): Boolean = single
    /**
     * 获取数据
     */
    fun getData(): MutableList<T> {
        // The mode is read at call time. For example, building with a default string and then
        // calling setSingle(false) leaves defults null, so the list comes back unchanged.
        return if (single) getSignleData() else getMuiltData()
    }


}
