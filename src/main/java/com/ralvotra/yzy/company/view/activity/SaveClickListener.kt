/*
 * On a click, posts a fixed-tag event with value 0 through RxBus, then asks
 * OrganizeSelectionHolder to finish every activity it holds.
 */
package com.ralvotra.yzy.company.view.activity

import android.view.View

import com.ralvotra.yzy.company.select.OrganizeSelectionHolder
import com.selrelor.lib.util.rxjava.RxBus

object SaveClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        RxBus.getInstance()
            .post(
                "员工审核选择管理部门",
               0
            )
        OrganizeSelectionHolder.finishAll()
    }
}
