package com.ralvotra.yzy.datawatch.model.entity

/**
 * 信息简报的一组：type 0 指标数据，1 工作动态
 */
class BrefingDataEntity(val type: Int, val dataList: MutableList<BrefingChildItem>?)

/**
 * 简报组里的一项：名称与数量
 */
class BrefingChildItem(val name: String, val num: String)
