/*
 * Callbacks the presenter uses to deliver company users and refuse or pass results; completion
 * arrives through the inherited listener interface.
 */
package com.ralvotra.yzy.workbench.approval.noApprovalDetail

import com.ralvotra.yzy.listener.OnCompleteListener
import com.ralvotra.yzy.customer.entity.CompanyUserEntity

interface IOpinionView : OnCompleteListener {
    fun showCompanyUsers(companyUserList: List<CompanyUserEntity>)
    fun onRefuseSuccess()
    fun onApprovePassSuccess()
}
