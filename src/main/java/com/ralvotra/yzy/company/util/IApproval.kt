package com.ralvotra.yzy.company.util

import com.ralvotra.yzy.usercenter.model.entity.ApprovalEntity
import com.selrelor.mvp.jumeimvp.base.MvpView

/**
 * The staff approval lists (pending, done) that ApprovalPresenter fills.
 */
interface IApproval : MvpView {
    fun loadApprovalListData(data: List<ApprovalEntity>)
}
