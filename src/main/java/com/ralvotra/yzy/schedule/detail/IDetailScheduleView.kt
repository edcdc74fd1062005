/*
 * Callbacks through which DetailSchedulePresenter returns the loaded item (possibly null), a
 * finished delete, and a changed finish state.
 */
package com.ralvotra.yzy.schedule.detail

import com.ralvotra.yzy.schedule.model.ScheduleItem
import com.selrelor.mvp.jumeimvp.base.MvpView

interface IDetailScheduleView : MvpView {
    fun onScheduleFinishChanged(finishState: Int, isProceed: Boolean)
    fun showScheduleDetail(bean: ScheduleItem?)
    fun onScheduleDeleted()
}
