/*
 * Callbacks the approval presenter uses to deliver parsed lists and end loading.
 */
package com.ralvotra.yzy.workbench.approval

import com.ralvotra.yzy.workbench.model.entity.ApprovalEntity
import com.selrelor.mvp.jumeimvp.base.MvpView

interface IApprovalView: MvpView{

    fun refreshExamineList(list: List<ApprovalEntity>, nums: Int)
    fun refreshApplyList(list:List<ApprovalEntity>)
    fun onComplete()

}
