/*
 * Hears from JmSelectAdapter.select the item it has just flagged.
 */
package com.selrelor.mvp.widget.selectadapter

interface OnSelectListener<E> {

    fun onSelect(entity: E)
}
