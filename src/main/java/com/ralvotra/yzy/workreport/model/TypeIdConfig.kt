package com.ralvotra.yzy.workreport.model

//全部
const val ALL = "0"
//个人
const val PERSONAL = "1"
//部门
const val DEPARTMENT = "2"
//日
const val DAY = "1"
//周
const val WEEK = "2"
//月
const val MONTH = "3"

/**
 * A plain string key, unlike the numeric id codes above. DAY shares "1" with PERSONAL, and WEEK
 * shares "2" with DEPARTMENT.
 */
const val REFRESH_LIST="refresh_work_reportlist"
