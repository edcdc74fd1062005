/*
 * Routes a tapped message to a screen chosen by its numeric messagetype, passing the message's
 * infoid as an extra where the target screen needs one. One shared Intent is built first, so an
 * optional caller flag reaches most branches; a few branches call other navigation helpers instead
 * and never use that intent. Types with no branch start nothing when SystemUtil.isRunning reports
 * 1, and otherwise start the splash screen in a new task.
 */
package com.ralvotra.yzy.message

import android.content.Context
import android.content.Intent

import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.app.view.activity.SplashActivity
import com.ralvotra.yzy.callback2.startRecruitNote
import com.ralvotra.yzy.company.view.activity.StaffExamineActivity
import com.ralvotra.yzy.customer.utils.startCustomerList
import com.ralvotra.yzy.customer.utils.startFolDiscuss
import com.ralvotra.yzy.customer.view.activity.CustomerDetailActivity
import com.ralvotra.yzy.customer.view.activity.CustomerListActivity
import com.ralvotra.yzy.message.model.entity.MessageListTypeEntity
import com.ralvotra.yzy.message.view.activity.MessageListActivity
import com.ralvotra.yzy.schedule.detail.DetailScheduleActivity
import com.ralvotra.yzy.unionwater.view.activity.UnionWaterActivity
import com.ralvotra.yzy.usercenter.view.activity.WorkIndexActivity
import com.ralvotra.yzy.workbench.approval.haveApprovalDetail.HaveApprovalDetailActivity
import com.ralvotra.yzy.workbench.approval.noApprovalDetail.NoApprovalDetailActivity
import com.selrelor.lib.util.system.SystemUtil

/**
 * 消息 跳转处理
 */
fun Context.startMessageIntent(entity: MessageListTypeEntity, flag: Int = 0) {
    val i = Intent()
    // The default flag of 0 means no extra flags are added; any other value is set before a branch
    // picks the target class, so it travels with every branch that starts this intent.
    if (flag != 0) i.addFlags(flag)
    when (entity.messagetype) {
        1 -> {
            i.setClass(this, NoApprovalDetailActivity::class.java)
            i.putExtra("type", 2)
            i.putExtra("id", entity.infoid)
            startActivity(i)
        }
        2 -> {
            i.setClass(this, HaveApprovalDetailActivity::class.java)
            i.putExtra("id", entity.infoid)
            startActivity(i)
        }
        4 -> {
            i.setClass(this, StaffExamineActivity::class.java)
            i.putExtra("id", entity.infoid)
            startActivity(i)
        }
        5 -> {
            i.setClass(this, CustomerDetailActivity::class.java)
            i.putExtra("id", entity.infoid)
            i.putExtra("from", 2)
            startActivity(i)
        }
        6 -> {
            // An infoid of 0 opens the customer list instead of a detail page; for example, infoid
            // 0 gives CustomerListActivity with an empty from, while infoid 57 gives
            // CustomerDetailActivity with id 57 and from 2.
            if (entity.infoid == 0) {
                i.setClass(this, CustomerListActivity::class.java)
                i.putExtra("from", "")
            } else {
                i.setClass(this, CustomerDetailActivity::class.java)
                i.putExtra("id", entity.infoid)
                i.putExtra("from", 2)
            }
            startActivity(i)
        }
        8 -> {
            i.setClass(this, DetailScheduleActivity::class.java)
            i.putExtra("itemid", entity.infoid)
            startActivity(i)
        }
        9, 10 -> {
            i.setClass(this, WorkIndexActivity::class.java)
            startActivity(i)
        }
        12 -> {
            i.setClass(this, MainFragmentActivity::class.java)
            startActivity(i)
        }
        14 -> {
            // This branch goes through the customer list helper rather than the shared intent, so
            // a caller flag is not passed on.
            startCustomerList(this, "", "1")
        }
        19 -> {
            startRecruitNote(0)
        }
        36 -> {
            // A new intent shadows the shared one here, so a caller flag is not carried over; it
            // opens the message list with msgType 8 and its display name.
            val i = Intent(this, MessageListActivity::class.java)
            i.putExtra("msgType", 8)
            i.putExtra("msgTypeName", "系统消息")
            startActivity(i)
        }
        31 -> {
            i.setClass(this, CustomerDetailActivity::class.java)
            i.putExtra("id", entity.infoid)
            i.putExtra("location", 4)
            startActivity(i)
        }
        // The discussion helper takes the infoid as a string, so an id of 15 is passed as "15".
        32, 33 -> startFolDiscuss(entity.infoid.toString())
        22, 23 -> {
            i.setClass(this, UnionWaterActivity::class.java)
            i.putExtra("uniontype", 4)
            startActivity(i)
        }
        else -> {
            // When isRunning returns 1, this branch only adds the noStart extra and starts no
            // activity; any other result falls through to the splash screen.
            if (SystemUtil.isRunning(this) == 1) {
                i.putExtra("noStart", 1)
            } else {
                // Assigning flags replaces any caller flag added earlier, so the splash screen
                // always starts with exactly these two flags.
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                i.setClass(this, SplashActivity::class.java)
                startActivity(i)
            }
        }
    }
}
