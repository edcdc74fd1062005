/*
 * The private constructor lets only the two public ones build rows, so a header row has a null
 * item and an item row has a null header.
 */
package com.ralvotra.yzy.workbench.model.entity

import com.ralvotra.yzy.schedule.model.ScheduleBean

/**
 * 日程筛选列表的一行：日期标题（header）或一个日程（item）
 */
class ScheduleListSection private constructor(val header: String?, val item: ScheduleBean?) {
    val isHeader: Boolean get() = header != null

    constructor(header: String) : this(header, null)

    constructor(item: ScheduleBean) : this(null, item)
}
