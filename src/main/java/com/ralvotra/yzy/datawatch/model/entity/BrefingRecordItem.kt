/*
 * Holds one briefing work record parsed by Gson; every field starts as an empty string or empty
 * list, so fields missing from the JSON keep these defaults.
 */
package com.ralvotra.yzy.datawatch.model.entity

/**
 * 简报里的一条工作记录（跟进、指标、日程等）：内容、时间、地址、图片、语音、下次跟进
 */
class BrefingRecordItem {
    var title: String = ""
    var content: String = ""
    var addtime: String = ""
    var follow_type: String = ""
    var paramContent: String = ""
    var address: String = ""
    var images: MutableList<String> = mutableListOf()
    var records: String = ""
    var recordsTime: String = ""
    var recordtype: String = ""
    var nexttime: String = ""
    var nexttimestr: String = ""
    var scheduleid: String = ""
    var userid: String = ""
}
