/*
 * Implements MultiItemEntity, so a multi-type adapter picks the row layout from getItemType. That
 * method returns multiType exactly as the list builder set it, and it is 0 when never set.
 */
package com.ralvotra.yzy.workbench.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 跟进审批列表的一项；multiType 0 我发起的，1 待我审批的
 */
class ApprovalEntity : MultiItemEntity {
    var id: Int = 0
    var lastid: Int = 0
    var type: Int = 0
    var title: String? = null
    var applicantname: String? = null
    var avatar: String? = null
    var client: String? = null
    var content: String? = null
    var images: String? = null
    /**
     * Kept as text here, while ApprovalDetailEntity holds issuccess as an Int.
     */
    var issuccess: String? = null
    var status: String? = null
    var addtime: String? = null
    var time: String? = null
    var updatetime: String? = null
    var user_nickname: String? = null
    var multiType: Int = 0

    override fun getItemType(): Int = multiType
}
