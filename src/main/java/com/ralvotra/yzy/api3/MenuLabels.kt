/*
 * Chinese display labels for client menu actions, held as constants so the same text is shared
 * wherever the menus are built.
 */
package com.ralvotra.yzy.api3

object MenuLabels {
    const val newLog: String = "新建日志"
    const val contactClient: String = "联系客户"
    const val feedback: String = "易招赢反馈"
    const val more: String = "更多"
    const val claimNow: String = "立即领取"
    const val assignFollower: String = "指派跟进人"
    const val newContact: String = "新建联系人"
    const val editAgentDemand: String = "编辑代理需求"
    const val editSource: String = "修改来源"
    const val moveToSea: String = "移入公海"
}
