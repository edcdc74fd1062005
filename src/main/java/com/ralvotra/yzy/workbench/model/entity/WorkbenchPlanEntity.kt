/*
 * The flags are Ints that default to 0; both lists start empty and are typed non-null.
 */
package com.ralvotra.yzy.workbench.model.entity

/**
 * 工作台的周计划和月计划
 */
class WorkbenchPlanEntity {
    var isshowmonth: Int = 0
    var isshowweek: Int = 0
    var monthlist: MutableList<WorkbenchPlanItemEntity> = ArrayList()
    var weeklist: MutableList<WorkbenchPlanItemEntity> = ArrayList()
}
