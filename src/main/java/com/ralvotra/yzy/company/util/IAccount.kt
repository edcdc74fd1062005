package com.ralvotra.yzy.company.util

import com.ralvotra.yzy.company.select.ApprovalDetailView

/**
 * The staff screens (examine, detail) that AccountPowerPresenter reports to.
 */
interface IAccount : ApprovalDetailView {
    fun saveDetailSuccess()
}
