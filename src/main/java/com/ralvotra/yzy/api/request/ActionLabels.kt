/*
 * Holds the fixed Chinese button captions as compile-time constants, so every screen refers to one
 * shared literal for each action instead of repeating the text.
 */
package com.ralvotra.yzy.api.request

/** 按钮操作标签 */
object ActionLabels {

    const val collectNow = "立即采集"
    const val rejectCollect = "拒采"
    const val contactCustomer = "联系客户"
    const val favorite = "收藏"
    const val protectCustomer = "保护客户"
    const val cancelFavorite = "取消收藏"
    const val firstFeedback = "首轮反馈"
    const val followFeedback = "跟进反馈"
    const val successReport = "成功提报"


    const val more = "更多"
    const val next = "下一个"
    const val duplicateReport = "重名单申报"
    const val objectionReport = "异议名单申报"

    const val appFeedback = "易招赢反馈"
}
