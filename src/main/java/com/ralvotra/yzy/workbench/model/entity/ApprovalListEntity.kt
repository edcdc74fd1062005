/*
 * One record with its own author, text and media. getItemType computes the row type from which
 * fields are filled instead of storing it, so changing images, records or start changes the type.
 */
package com.ralvotra.yzy.workbench.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * 审批详情里的一条审批记录；有 start 的是发起记录，其余按有无图片、录音分类型
 */
class ApprovalListEntity : Serializable, MultiItemEntity {
    var avatar: String? = null
    var user_nickname: String? = null
    var content: String? = null
    var images: String? = null
    var records: String? = null
    var recordsTimes: String? = null
    var status: String? = null
    var start: String? = null
    var updatetime: String? = null

    /**
     * Checked in order, so a non-empty start wins over any media. Then image and record together
     * give 4, images only 2, records only 3, and neither 1. Example: empty start, images "a.jpg",
     * empty records gives 2.
     */
    override fun getItemType(): Int {
        val hasImage = !images.isNullOrEmpty()
        val hasRecord = !records.isNullOrEmpty()
        return when {
            !start.isNullOrEmpty() -> 0
            hasImage && hasRecord -> 4
            hasImage -> 2
            hasRecord -> 3
            else -> 1
        }
    }
}
