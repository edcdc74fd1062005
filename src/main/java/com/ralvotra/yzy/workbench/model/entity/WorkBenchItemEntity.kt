/*
 * Mutable holder; tabIcon stays 0 and both texts empty until set.
 */
package com.ralvotra.yzy.workbench.model.entity

/**
 * 工作台头部的一项：图标、名称，tabID 是角标数量在返回数据里的键
 */
class WorkBenchItemEntity {
    var tabID: String = ""
    var tabIcon: Int = 0
    var tabName: String = ""
}
