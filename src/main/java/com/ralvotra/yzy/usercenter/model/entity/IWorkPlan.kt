package com.ralvotra.yzy.usercenter.model.entity

import com.selrelor.mvp.jumeimvp.base.MvpView

/**
 * The work-plan screens (add, detail, edit), told by WorkPlanPresenter what it loaded or saved.
 */
interface IWorkPlan : MvpView {
    fun getCompanyUserIndicatorModel(entity: WorkEntnty)

    fun getCompanyUserIndicatorDefault(title: String)

    fun getOddNumforCompanyUserIndicator(nums: IntArray?)

    fun savaSuccess()

    fun deleSuccess()
}
