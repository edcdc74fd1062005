/*
 * The indicator's side of paging: page scroll, selection and state events, plus a list of title
 * positions delivered through onDataChanged.
 */
package com.selrelor.mvp.widget.Indicator.navigator

import com.selrelor.mvp.widget.Indicator.position.PositionData

/**
 * 导航器和指示器跟ViewPager的交互接口
 */
interface PagerListener {

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    fun onPageSelected(position: Int)

    fun onPageScrollStateChanged(state: Int)

    fun onDataChanged(positions: List<PositionData>)
}
