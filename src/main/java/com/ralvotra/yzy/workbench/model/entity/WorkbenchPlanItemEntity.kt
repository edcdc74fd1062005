/*
 * numbers starts as an empty array; this class does not fix its length.
 */
package com.ralvotra.yzy.workbench.model.entity

/**
 * 计划的一项：名称和数字（完成数、目标数）
 */
class WorkbenchPlanItemEntity {
    var title: String = ""
    var numbers: IntArray = IntArray(0)
}
