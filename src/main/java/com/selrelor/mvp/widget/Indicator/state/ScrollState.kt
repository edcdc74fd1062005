/*
 * Integer scroll-state constants that NavigatorHelper compares against.
 */
package com.selrelor.mvp.widget.Indicator.state

object ScrollState {
    const val IDLE = 0
    const val DRAGGING = 1
    const val SETTLING = 2
}
