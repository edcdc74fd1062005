/*
 * Extension functions on Context open each recruit screen: each builds an explicit Intent for one
 * activity, puts its arguments in as extras under fixed string keys, and starts that activity at
 * once. The target activities must read the same keys, so renaming a key here needs the same
 * change in the receiving screen. A few functions choose between two activities from a type
 * argument, and the other extras stay the same either way. RecruitNavigator at the end passes the
 * Context in as a parameter and forwards to five of these functions.
 */
package com.ralvotra.yzy.callback2

import android.content.Context
import android.content.Intent
import com.ralvotra.yzy.app.model.entity.TabSelectEntity
import com.ralvotra.yzy.customer.entity.ClientEntity
import com.ralvotra.yzy.recruit.model.entity.RecruitListEntity
import com.ralvotra.yzy.recruit.model.entity.RecruitSelectEntity
import com.ralvotra.yzy.recruit.model.entity.RecruitSelectReultEntity
import com.ralvotra.yzy.recruit.model.entity.VisitStatus
import com.ralvotra.yzy.recruit.view.activity.RecruitActiviy
import com.ralvotra.yzy.recruit.view.activity.RecruitChatActivity
import com.ralvotra.yzy.recruit.view.activity.RecruitClientCollectActivity
import com.ralvotra.yzy.recruit.view.activity.RecruitClientListActivity
import com.ralvotra.yzy.recruit.view.activity.RecruitClientSelectActivity
import com.ralvotra.yzy.recruit.view.activity.RecruitFeedFristActivity
import com.ralvotra.yzy.recruit.view.activity.RecruitFeedSuccessActivity
import com.ralvotra.yzy.recruit.view.activity.RecruitInfoActivity
import com.ralvotra.yzy.recruit.view.activity.RecruitNoteActivity
import com.ralvotra.yzy.recruit.view.activity.RecruitV2SelectInfoActivity

/*
 * Recruit（招商）模块页面跳转
 */

/**
 * 打开招商客户列表
 */
fun Context.startRecruitClientList(title: String, brandid: String, tabs: Array<String>?) {
    // A null tabs array is still put, so the list screen gets a null extra under "tabs" rather
    // than no key at all.
    val intent = Intent(this, RecruitClientListActivity::class.java)
    intent.putExtra("title", title)
    intent.putExtra("tabs", tabs)
    intent.putExtra("brandid", brandid)
    startActivity(intent)
}

/**
 * 打开招商便签
 */
fun Context.startRecruitNote(type: Int) {
    // Only type 1 opens the note screen. Any other value opens RecruitActiviy with no extras, so
    // unlike startRecruit the "close" extra is absent there.
    val intent = if (type == 1) {
        Intent(this, RecruitNoteActivity::class.java)
    } else {
        Intent(this, RecruitActiviy::class.java)
    }
    startActivity(intent)
}

/**
 * 打开selsect选择页面
 */
fun Context.startRecruitSelect(type: String, select: RecruitSelectEntity?, result: RecruitSelectReultEntity?, title: String) {
    // select and result are nullable and are put as they are under "entity" and "result"; the
    // select screen must handle either being null.
    val intent = Intent(this, RecruitClientSelectActivity::class.java)
    intent.putExtra("type", type)
    intent.putExtra("entity", select)
    intent.putExtra("title", title)
    intent.putExtra("result", result)
    startActivity(intent)
}

/**
 * 打开招商信息详情页面
 */
fun Context.startRecruitDetail(brandid: String, id: String, src: String = "", title: String = "易招赢", type: String = "0", hangye: String? = "") {
    // Only the exact string "1" picks the V2 screen. The default "0", or any other value, opens
    // RecruitInfoActivity. Both screens get the same six extras, including type itself.
    val intent = if (type == "1") {
        Intent(this, RecruitV2SelectInfoActivity::class.java)
    } else {
        Intent(this, RecruitInfoActivity::class.java)
    }
    intent.putExtra("brandid", brandid)
    intent.putExtra("id", id)
    intent.putExtra("title", title)
    // hangye defaults to an empty string, but a caller may pass null, and that is put as a null
    // String extra.
    intent.putExtra("hangye", hangye)
    intent.putExtra("type", type)
    intent.putExtra("src", src)
    startActivity(intent)
}

/**
 * 打开收藏夹
 */
fun Context.startCollectActivity(id: String, brandid: String) {
    val intent = Intent(this, RecruitClientCollectActivity::class.java)
    intent.putExtra("brandid", brandid)
    intent.putExtra("id", id)
    startActivity(intent)
}

/**
 * 打开招商反馈成功页
 */
fun Context.startFeedSuccess(info: RecruitListEntity?) {
    val intent = Intent(this, RecruitFeedSuccessActivity::class.java)
    intent.putExtra("info", info)
    startActivity(intent)
}

/**
 * 打开招商反馈信息反馈页面
 */
fun Context.startFeedFrist(info: RecruitListEntity?, visitStatus: ArrayList<VisitStatus>?, type: String, dissent: ArrayList<TabSelectEntity>? = arrayListOf()) {
    // dissent defaults to an empty list rather than null, so the feedback screen gets a list
    // unless a caller passes null on purpose. Visit status goes under the key "status", not
    // "visitStatus".
    val intent = Intent(this, RecruitFeedFristActivity::class.java)
    intent.putExtra("info", info)
    intent.putExtra("status", visitStatus)
    intent.putExtra("type", type)
    intent.putExtra("dissent", dissent)
    startActivity(intent)
}

/**
 * 打开招商聊天页面
 */
fun Context.startRecruitChat(clientEntity: ClientEntity?) {
    val intent = Intent(this, RecruitChatActivity::class.java)
    intent.putExtra("clientEntity", clientEntity)
    startActivity(intent)
}

/**
 * 打开招商页面
 */
fun Context.startRecruit(close: Int = 0) {
    // close is always put, with 0 when the caller omits it, so the screen can always read the key.
    val intent = Intent(this, RecruitActiviy::class.java)
    intent.putExtra("close", close)
    startActivity(intent)
}

/**
 * The same screens for callers that pass the Context first.
 */
object RecruitNavigator {
    /**
     * Each member only forwards its arguments. The defaults are declared again here with the same
     * values, so omitting an argument gives the same extras as calling the extension directly.
     */
    fun startRecruit(context: Context, close: Int = 0) = context.startRecruit(close)

    fun startRecruitChat(context: Context, clientEntity: ClientEntity?) = context.startRecruitChat(clientEntity)

    fun startRecruitNote(context: Context, type: Int) = context.startRecruitNote(type)

    fun startRecruitClientList(context: Context, title: String, brandid: String, tabs: Array<String>?) =
        context.startRecruitClientList(title, brandid, tabs)

    fun startRecruitDetail(context: Context, brandid: String, id: String, src: String = "", title: String = "易招赢",
                           type: String = "0", hangye: String? = "") =
        context.startRecruitDetail(brandid, id, src, title, type, hangye)
}
