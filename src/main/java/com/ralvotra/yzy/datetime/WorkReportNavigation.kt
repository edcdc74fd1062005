/*
 * Extension functions on Context that each open one work-report screen by building an explicit
 * Intent, attaching the arguments as extras under fixed string keys and starting it at once. The
 * search and add screens use the same key, reportEntity, for their entity; the detail screen takes
 * two plain strings.
 */
package com.ralvotra.yzy.datetime

import android.content.Context
import android.content.Intent
import com.ralvotra.yzy.workreport.model.entity.WorkReportDayEntity
import com.ralvotra.yzy.workreport.model.entity.WorkReportEntity
import com.ralvotra.yzy.workreport.model.entity.WorkReportSubmitMenber
import com.ralvotra.yzy.workreport.view.activity.WorkReportAddActivity
import com.ralvotra.yzy.workreport.view.activity.WorkReportCollectionActiviry
import com.ralvotra.yzy.workreport.view.activity.WorkReportDetailActivity
import com.ralvotra.yzy.workreport.view.activity.WorkReportSearchActivity

/**
 * 工作日志汇总
 */
fun Context.openReportCollect(
    entity: WorkReportDayEntity?,
    hassubmitusers: ArrayList<WorkReportSubmitMenber>?,
    notsubmitusers: ArrayList<WorkReportSubmitMenber>?
) {
    // Nothing is started when entity is null; the two member lists are attached as they are, even
    // when null, and only the entity is required.
    entity?.let {
        val intent = Intent(this, WorkReportCollectionActiviry::class.java)
        intent.putExtra("timeEntity", it)
        intent.putExtra("hassubmitusers", hassubmitusers)
        intent.putExtra("notsubmitusers", notsubmitusers)
        this.startActivity(intent)
    }
}

/**
 * 工作日志搜索
 */
fun Context.openReportSeach(entity: WorkReportEntity?) {
    // Unlike the collection screen, this one starts even when entity is null, in which case the
    // extra carries null.
    val intent = Intent(this, WorkReportSearchActivity::class.java)
    intent.putExtra("reportEntity", entity)
    this.startActivity(intent)
}

/**
 * 新增工作日志
 */
fun Context.openAddReport(entity: WorkReportEntity?) {
    // Same shape as the search launcher: a null entity still opens the add screen with a null
    // reportEntity extra.
    val intent = Intent(this, WorkReportAddActivity::class.java)
    intent.putExtra("reportEntity", entity)
    this.startActivity(intent)
}

/**
 * 工作日志详情
 */
fun Context.openReportDetaik(workid: String, scope: String) {
    // Both arguments are non-null strings and go in unchanged; the caller decides their values.
    val intent = Intent(this, WorkReportDetailActivity::class.java)
    intent.putExtra("scope", scope)
    intent.putExtra("workid", workid)
    this.startActivity(intent)
}
