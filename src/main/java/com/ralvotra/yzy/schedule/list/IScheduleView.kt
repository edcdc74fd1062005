/*
 * View contract for the schedule list: ScheduleListPresenter passes it the parsed users, then the
 * sectioned schedule rows, and signals the end of each request through OnCompleteListener.
 */
package com.ralvotra.yzy.schedule.list

import com.ralvotra.yzy.listener.OnCompleteListener
import com.ralvotra.yzy.schedule.model.Users
import com.ralvotra.yzy.workbench.model.entity.ScheduleListSection

interface IScheduleView : OnCompleteListener {
    fun showScheduleList(data: MutableList<ScheduleListSection>)
    fun showUsers(userList: List<Users>)
}
