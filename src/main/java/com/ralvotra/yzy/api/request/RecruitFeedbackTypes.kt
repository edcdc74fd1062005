/*
 * Chinese labels for two feedback kinds and two list-declaration kinds, kept as constants.
 */
package com.ralvotra.yzy.api.request

object RecruitFeedbackTypes {
    const val followUpFeedback = "跟进反馈"
    const val firstRoundFeedback = "首轮反馈"
    const val repeatListApply = "重名单申报"
    const val disputeListApply = "异议名单申报"
}
