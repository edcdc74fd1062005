/*
 * Extension functions on Context that each build an explicit Intent for one activity, attach any
 * arguments as extras under fixed keys, and start it through this context's startActivity. No
 * shared state is kept. The target activities must read the same keys with matching types. None of
 * these calls adds FLAG_ACTIVITY_NEW_TASK, so callers need an Activity context.
 */
package com.ralvotra.yzy.customer.sort

import android.content.Context
import android.content.Intent
import com.ralvotra.yzy.app.model.db.setUnselectAll
import com.ralvotra.yzy.app.utils.UmengUtils
import com.ralvotra.yzy.usercenter.view.activity.AreaSelectActivity
import com.ralvotra.yzy.usercenter.view.activity.HelpCenterSecandActivity
import com.ralvotra.yzy.usercenter.view.activity.MailUserInfoActivity
import com.ralvotra.yzy.usercenter.view.activity.SettingNoticeActivity
import com.ralvotra.yzy.usercenter.view.activity.UserCenterInfoActivity
import com.ralvotra.yzy.usercenter.view.activity.WorkIndexInnerActicity
import com.ralvotra.yzy.usercenter.view.activity.WorkPlanAddActivity

/**
 * Sends type as a String extra and related as an Int extra, so the target must read them with
 * getStringExtra and getIntExtra.
 */
fun Context.startWorkIndexInner(type: String, related: Int) {
    val intent = Intent(this, WorkIndexInnerActicity::class.java)
    intent.putExtra("type", type)
    intent.putExtra("related", related)
    startActivity(intent)
}

fun Context.startUserCenterInfo() {
    // Calls UmengUtils.trackEvent with a fixed event key before launching, so each open of the
    // screen is recorded once.
    UmengUtils.trackEvent(this, "Dersonal2")
    startActivity(Intent(this, UserCenterInfoActivity::class.java))
}

fun Context.startUserHelper() {
    startActivity(Intent(this, HelpCenterSecandActivity::class.java))
}

fun Context.startWorkPlanAdd() {
    startActivity(Intent(this, WorkPlanAddActivity::class.java))
}

fun Context.startMailUserInfo(id: Int) {
    val intent = Intent(this, MailUserInfoActivity::class.java)
    intent.putExtra("id", id)
    startActivity(intent)
}

/**
 * Defaults mean a plain call sends areaid as the string "0" and departAllcity as false.
 */
fun Context.openAreaSelect(
    type: Int,
    area: String?,
    sturctureid: String,
    allcity: String,
    areaid: String = "0",
    departAllcity: Boolean = false
) {
    // Only type 1 first calls setUnselectAll(true), before the screen opens. Other types leave
    // that state unchanged.
    if (type == 1) {
        setUnselectAll(true)
    }
    val intent = Intent(this, AreaSelectActivity::class.java)

    intent.putExtra("type", type)
    intent.putExtra("sturctureid", sturctureid)
    intent.putExtra("areaid", areaid)
    // A null area is sent as an empty string, so the receiver always gets a non-null String under
    // "area".
    intent.putExtra("area", area.orEmpty())
    intent.putExtra("allcity", allcity)
    intent.putExtra("departAllcity", departAllcity)
    startActivity(intent)
}

fun Context.startNoticeSetting() {
    startActivity(Intent(this, SettingNoticeActivity::class.java))
}
