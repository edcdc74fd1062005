package com.selrelor.mvp.widget.Indicator.navigator

import android.content.Context

/**
 * 导航器指示器标题项创建适配器
 */
interface NavigatorAdapter {

    /**
     * 返回指示器标题需要数量
     *
     * @return 返回指示器标题需要数量
     */
    val count: Int

    /**
     * 返回指定位置index的标题view
     */
    fun createTitleView(context: Context, index: Int): TitleView

    /**
     * 添加指示器内容view
     *
     */
    fun createIndicator(context: Context): PagerListener
}
