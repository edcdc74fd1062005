/*
 * Context extension functions that each build an explicit Intent for one screen, attach the
 * arguments that screen reads as extras under fixed string keys, and start it from the receiving
 * Context.
 */
package com.ralvotra.yzy.approval

import android.content.Context
import android.content.Intent
import com.ralvotra.yzy.schedule.add.AddScheduleActivity
import com.ralvotra.yzy.schedule.detail.DetailScheduleActivity
import com.ralvotra.yzy.workbench.approval.ApprovalManagerActivity
import com.ralvotra.yzy.workbench.view.activity.SignTodayActivity

fun Context.startScheduleDetail(itemId: Int) {
    val intent = Intent(this, DetailScheduleActivity::class.java)
    // The key names are the contract with the receiving activity, so renaming one here drops that
    // value there.
    intent.putExtra("itemid", itemId)
    startActivity(intent)
}

fun Context.startScheduleAdd(year: Int, month: Int, day: Int) {
    val intent = Intent(this, AddScheduleActivity::class.java)
    intent.putExtra("year", year)
    intent.putExtra("month", month)
    intent.putExtra("day", day)
    // The title is fixed here rather than passed in, unlike startSign, where the caller supplies
    // it.
    intent.putExtra("title", "新建日程")
    startActivity(intent)
}

fun Context.startApprovalManager() {
    startActivity(Intent(this, ApprovalManagerActivity::class.java))
}

fun Context.startSign(title: String, id: Int) {
    val intent = Intent(this, SignTodayActivity::class.java)
    intent.putExtra("id", id)
    intent.putExtra("title", title)
    startActivity(intent)
}
