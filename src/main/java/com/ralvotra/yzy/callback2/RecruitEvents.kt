package com.ralvotra.yzy.callback2

/**
 * 品牌切换事件常量
 */
const val brandChangeEvent ="re_brand_change"
/**
 * 打开列表事件
 */
const val openListEvent ="re_open_list"
/**
 * 显示提示事件
 */
const val openTipsEvent ="re_open_tips"
