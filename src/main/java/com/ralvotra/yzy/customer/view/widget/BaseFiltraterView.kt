package com.ralvotra.yzy.customer.view.widget

/**
 * A page of the customer filter panel.
 */
interface BaseFiltraterView {
    /** Clears every choice of the page. */
    fun reset()

    /** Releases what the page holds when the panel goes away. */
    fun onDistroy()

    /** Shows or hides the parts that only apply in the department ("我管理的") mode. */
    fun showCheckName(show: Boolean)
}
