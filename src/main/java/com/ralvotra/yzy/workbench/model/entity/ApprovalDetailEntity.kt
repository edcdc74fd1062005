/*
 * Holds one approval's detail as plain mutable fields. Being Serializable, the whole object can be
 * put into an Intent or Bundle, including the record list, whose entities are Serializable too.
 */
package com.ralvotra.yzy.workbench.model.entity

import java.io.Serializable

/**
 * 跟进审批详情；issuccess 0 待审批，1 通过，2 拒绝，3 撤销；list 是审批记录
 */
class ApprovalDetailEntity : Serializable {
    var id: Int = 0
    @JvmField
    var issuccess: Int = 0
    var posttype: String? = null
    var isrecall: Boolean = false
    var client_id: Int = 0
    var client: String? = null
    var follow_lastlevel: String? = null
    var source: String? = null
    var site: String? = null
    var content: String? = null
    var records: String? = null
    var recordsTimes: String? = null
    var images: String? = null
    var list: MutableList<ApprovalListEntity> = ArrayList()

    fun getIssuccess(): Int = issuccess
}
