/*
 * Eight separate counts, each 0 until set; none is derived from another here.
 */
package com.ralvotra.yzy.workbench.model.entity

/**
 * 工作台易招赢的各项数量
 */
class WorkPlanYizhaoyin {
    var zuixindaicai: Int = 0
    var chaoshidaicai: Int = 0
    var lishidaicai: Int = 0
    var chuda: Int = 0
    var zhongdian: Int = 0
    var fankui: Int = 0
    var weifankui: Int = 0
    var yicaiji: Int = 0
}
