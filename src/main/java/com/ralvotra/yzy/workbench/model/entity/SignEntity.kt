/*
 * Plain holder: type and records default to empty text, the other texts to null, client_id to 0.
 */
package com.ralvotra.yzy.workbench.model.entity

/**
 * 一条签到：地址、类型、拜访客户、内容、图片（";"分隔）和录音
 */
class SignEntity {
    var address: String? = null
    var type: String = ""
    var client_id: Int = 0
    var clientname: String? = null
    var content: String? = null
    var images: String? = null
    var records: String = ""
    var recordsTimes: String? = null
}
