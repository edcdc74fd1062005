/*
 * Plain holder for one message category, filled from the category list response.
 */
package com.ralvotra.yzy.message.model.entity

/**
 * 一类消息：类型、名称、说明、未读数，以及推送设置里是否开启(isSelect)
 */
class MessageGroupEntity {
    var id: String = ""
    var msgType: Int = 0
    var msgTypeName: String = ""
    var subsubtitle: String = ""
    var num: Int = 0
    var isSelect: Boolean = false
}
