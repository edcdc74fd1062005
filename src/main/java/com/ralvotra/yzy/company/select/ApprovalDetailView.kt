/*
 * Callbacks a presenter uses to push approval detail, powers, company users, submit results and
 * loading state to a screen.
 */
package com.ralvotra.yzy.company.select

import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import com.ralvotra.yzy.usercenter.model.entity.ApprovalDetailEntity
import com.ralvotra.yzy.usercenter.model.entity.PowerEntity
import com.selrelor.mvp.jumeimvp.base.MvpView

interface ApprovalDetailView : MvpView {

    fun showPowers(powers: MutableList<PowerEntity>)

    fun showCompanyUsers(companyUsers: MutableList<CompanyUserEntity>)

    fun showSubmitResult(success:Boolean)

    /**
     * The detail may be null, so implementations must handle that case.
     */
    fun showApprovalDetail(approvalDetail: ApprovalDetailEntity?)

    fun hideLoading()

}
