/*
 * Bridges plain strings and the check-list widget. Strings are wrapped in SelectItem objects to
 * set a widget's default selection or to build its data list, and a TextView gets default text.
 */
package com.ralvotra.yzy.customer.utils

import android.widget.TextView
import com.selrelor.lib.f.text.isValid
import com.selrelor.mvp.widget.check.data.CheckDataList
import com.selrelor.mvp.widget.check.ui.CheckRecyclerView

/**
 * Unlike the multi version, setDefult is called even when s is not valid, with an item whose value
 * stays empty.
 */
fun CheckRecyclerView.defultSelect(s: String?) {
    val selectItem = SelectItem()
    if (s.isValid()){
        selectItem.setRawValue(s!!)
    }
    setDefult(selectItem)
}

/**
 * A comma-separated string such as "a,b" yields two items, one per part, while an invalid string
 * leaves the multi-selection untouched.
 */
fun CheckRecyclerView.mutiDefultSelect(s: String?) {
    if (s.isValid()){
        val selectItems = ArrayList<SelectItem>()
        s?.split(",")?.forEach {
            val selectItem = SelectItem()
            if (s.isValid()){
                selectItem.setRawValue(it)
            }
            selectItems.add(selectItem)
        }
        setMulitDefult(selectItems)
    }
}

fun List<String>.toCheckData(): CheckDataList<SelectItem> {
    val list = ArrayList<SelectItem>()
    forEach {
        val item = SelectItem()
        item.setRawValue(it)
        list.add(item)
    }
    return CheckDataList(list)
}

fun TextView.setDefultValue(s: String?) {
    // The placeholder "无" is skipped along with invalid strings, so the TextView keeps its current
    // text.
    if (s.isValid() && "无" != (s)) {
        setText(s)
    }
}
