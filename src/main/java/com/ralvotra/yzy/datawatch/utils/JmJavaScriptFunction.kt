/*
 * Opens detail screens for ids taken from briefing record links; each method builds an explicit
 * Intent on the stored context and starts it at once.
 */
package com.ralvotra.yzy.datawatch.utils

import android.content.Context
import android.content.Intent
import com.ralvotra.yzy.customer.view.activity.CustomerDetailActivity
import com.ralvotra.yzy.schedule.detail.DetailScheduleActivity
import com.ralvotra.yzy.usercenter.view.activity.MailUserInfoActivity
import com.ralvotra.yzy.usercenter.view.activity.WorkIndexDetailActivity
import com.ralvotra.yzy.workbench.approval.haveApprovalDetail.HaveApprovalDetailActivity

/**
 * 简报记录里的链接：按链接里的 id 打开客户、员工、日程、指标或审批详情
 */
class JmJavaScriptFunction(private val context: Context) {

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added here or in the other methods, so the context should be an
     * Activity.
     */
    fun starCustomDetail(id: Int) {
        // Only the customer screen also gets a from extra, set to 2.
        context.startActivity(Intent(context, CustomerDetailActivity::class.java).putExtra("id", id).putExtra("from", 2))
    }

    fun startUserCenter(id: Int) {
        context.startActivity(Intent(context, MailUserInfoActivity::class.java).putExtra("id", id))
    }

    fun starScheduleDetail(id: Int) {
        // The schedule screen reads its id under the itemid key, whereas the other screens use id.
        context.startActivity(Intent(context, DetailScheduleActivity::class.java).putExtra("itemid", id))
    }

    fun startWorkIndexDetail(id: Int) {
        context.startActivity(Intent(context, WorkIndexDetailActivity::class.java).putExtra("id", id))
    }

    fun starApprovalDetail(id: Int) {
        context.startActivity(Intent(context, HaveApprovalDetailActivity::class.java).putExtra("id", id))
    }
}
