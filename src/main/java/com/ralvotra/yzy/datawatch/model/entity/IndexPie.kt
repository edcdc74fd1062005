/*
 * One pie slice's label and count; the presenter sets numFinish to 0 when the count text is not an
 * integer.
 */
package com.ralvotra.yzy.datawatch.model.entity

/**
 * 饼图的一块：名称与数量
 */
class IndexPie {
    var name: String = ""
    var numFinish: Int = 0
}
