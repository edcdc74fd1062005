/*
 * Callback through which a presenter delivers loaded approvals to a screen.
 */
package com.ralvotra.yzy.company.select

import com.ralvotra.yzy.usercenter.model.entity.ApprovalEntity
import com.selrelor.mvp.jumeimvp.base.MvpView

interface ApprovalListView : MvpView {

    fun showApprovals(approvals: List<ApprovalEntity>)

}
