/*
 * Declares the refresh, refreshing-state and reset operations a resettable widget implements.
 */
package com.ralvotra.yzy.customer.view.widget

interface Resettable {
    fun refresh()
    fun setRefreshing(refreshing:Boolean)
    fun reset()
}
