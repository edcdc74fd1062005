/*
 * Click callback receiving the associated item and the clicked view.
 */
package com.ralvotra.yzy.listener

import android.view.View

interface OnViewClickListener<T> {
    fun onViewClick(t: T, view: View)
}
