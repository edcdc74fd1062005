/*
 * Models a line chart as named series, each an ordered list of month and value points that the
 * chart draws in list order.
 */
package com.ralvotra.yzy.datawatch.model.entity

/**
 * 折线图的一条线：名称与各月的点
 */
class IndexLineChart {
    var lableName: String = ""
    val dataList: MutableList<IndexLineChartItem> = mutableListOf()
}

/**
 * 折线图的一个点：月份与数量
 */
class IndexLineChartItem(val key: String, val value: Float)
