/*
 * Lifecycle hooks for attach, detach and refresh, alongside the three page scroll, selection and
 * state events.
 */
package com.selrelor.mvp.widget.Indicator.navigator

interface NavigatorCallback {

    fun onAttach()

    fun onDetach()

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    fun onPageSelected(position: Int)

    fun onPageScrollStateChanged(state: Int)

    fun onRefresh()
}
