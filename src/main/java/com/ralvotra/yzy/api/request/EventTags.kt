/*
 * String constants that serve as tags for the event buses: RecruitChatPresenter posts to EventBus
 * tagged chatMsg and passes refreshEvent and chatMsg to RxBus.
 */
package com.ralvotra.yzy.api.request

object EventTags {
    /**
     * Senders and subscribers match these values as exact strings, so changing any value, spelling
     * included, separates them.
     */
    const val selectEvent = "rx_recruit_select"
    const val collectEvent = "rx_recruit_collect"
    const val refuseEvent = "rx_recruit_refuse"
    const val refreshEvent = "rx_recruit_refresh"
    const val resetInfoEvent = "rx_recruit_resetinfo"
    const val loadRecruitListMsg = "msg_load_recruit_list"
    const val yuyueMsg = "msg_recruit_yuyue"
    const val collectMsg = "msg_collect"
    const val protectMsg = "msg_recruit_protect"
    const val timerMsg = "msg_timmer"
    const val setPagerMsg = "msg_set_pagerh"
    const val notFirstMsg = "msg_not_frist"
    const val chatMsg = "msg_chat"
    const val chatRxEvent = "rx_chat_msg"
}
