package com.ralvotra.yzy.schedule.model

/**
 * 日程筛选列表的请求参数：上一页最后一项的 id、addtime，筛选的人（0 全部）
 */
class ScheduleListParams(var id: Int = 0, var addtime: String = "", var userid: Int = 0)
