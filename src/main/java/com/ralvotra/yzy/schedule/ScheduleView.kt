/*
 * Declares the three callbacks that SchedulePresenter drives, plus onComplete inherited from
 * OnCompleteListener; showDayCounts receives null when counts are unavailable.
 */
package com.ralvotra.yzy.schedule

import com.ralvotra.yzy.listener.OnCompleteListener
import com.ralvotra.yzy.schedule.model.ScheduleItem

interface ScheduleView:OnCompleteListener {
    /**
     * 展示本月每天的日程数量
     */
    fun showDayCounts(dayCounts: Map<String, Int>?)

    /**
     * 展示某月某天的日程
     */
    fun showScheduleList(scheduleList: List<ScheduleItem>)

    /**
     * 日程完成状态保存回调
     */
    fun onFinishSaved()
}
