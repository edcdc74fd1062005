package com.ralvotra.yzy.schedule.model

/**
 * 日程筛选里可选的人
 */
class Users(var userid: Int, var user_nickname: String)
