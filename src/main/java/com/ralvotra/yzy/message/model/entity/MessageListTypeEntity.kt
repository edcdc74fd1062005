/*
 * Plain model of one message, with every field defaulting to empty or 0. Being Serializable lets
 * GetuiProgressService put it in an Intent as the data extra for the notification tap.
 */
package com.ralvotra.yzy.message.model.entity

import java.io.Serializable

/**
 * 一条消息（gj/messageTypeLists.html 的列表项）；date 是分组标签，只设在每组第一条上
 */
class MessageListTypeEntity : Serializable {
    var id: Int = 0
    var messagetype: Int = 0
    var title: String = ""
    var content: String = ""
    var approvalcontent: String = ""
    var agenda: String = ""
    var proposer: String = ""
    var inviter: String = ""
    var time: String = ""
    var showtime: String = ""
    var infoid: Int = 0
    var type: String = ""
    var scheduletype: String = ""
    var client: String = ""
    var islook: Int = 0
    var startingtime: String = ""
    var formTime: String = ""
    var totime: String = ""
    var date: String = ""
}
