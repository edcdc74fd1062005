/*
 * Item click callback receiving the item, its view and position.
 */
package com.ralvotra.yzy.listener

import android.view.View

interface OnItemClickListener<T> {
    fun onItemClick(t: T, view: View, position: Int)
}
