/*
 * One schedule as the list shows it. formtime is cut to 16 characters for display, and isfinish 1
 * adds the finished label.
 */
package com.ralvotra.yzy.schedule.model

/**
 * 日程筛选列表的一项；itemid、addtime 用于翻页
 */
class ScheduleBean {
    var itemid: Int = 0
    var addtime: String? = null
    var type: String? = null
    var content: String? = null
    var formtime: String? = null
    var totime: String? = null
    var client_name: String? = null
    var user_nickname: String? = null
    var isfinish: Int = 0
}
