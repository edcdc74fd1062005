/*
 * Builds RequestParams for the work report endpoints; each function starts a fresh object on
 * HostConfig.getGuanjiaAppUrl() with a fixed path and adds fields in call order through
 * putOrderedParam. Nearly every field goes through addNotNull, so a value that fails isValid is
 * left out instead of being added.
 */
package com.ralvotra.yzy.workreport.model

import com.ralvotra.yzy.api.HostConfig
import com.ralvotra.yzy.workreport.model.entity.WorkReportEntity
import com.selrelor.lib.f.text.isValid
import com.selrelor.mvp.params.RequestParams

//发表评论或回复评论
fun addComment(content: String, itemid: String?, commentid: String?): RequestParams =
    RequestParams(HostConfig.getGuanjiaAppUrl(), "/api/work/addcomment.html").apply {
        addNotNull("content" , content)
        addNotNull("typeid" , "1") //目前工作报告就写死 1
        addNotNull("itemid" , itemid)
        // Posting and replying share this path; commentid is added only when valid.
        addNotNull("commentid" , commentid)
    }

fun RequestParams.addNotNull(key: String, value: String?) {
    // A value that isValid rejects leaves the key absent, so optional fields can be passed
    // unchecked.
    if (value.isValid())
        putOrderedParam(key, value)
}

fun addWorkReport(entity: WorkReportEntity?, isEdit: Boolean): RequestParams {
    // isEdit only picks the path; the same fields are sent either way, and a null entity yields no
    // fields.
    val api = if (isEdit) "/api/work/edit.html" else "/api/work/add.html"
    return RequestParams(HostConfig.getGuanjiaAppUrl(),api).apply {
        entity?.let {
            addNotNull("id" , it.id)
            addNotNull("content" , it.content)
            addNotNull("typeid" , it.typeid)
            addNotNull("fromdate" , it.fromdate)
            addNotNull("todate" , it.todate)
            addNotNull("plancontent" , it.plancontent)
            if (!it.images.isNullOrEmpty()) {
                // Lists become indexed keys, e.g. images ["a","b"] give images[0]=a and
                // images[1]=b; an invalid element drops its key but later indexes keep their
                // numbers.
                it.images.forEachIndexed { index, s -> addNotNull("images[$index]" , s) }
            }
            if (!it.clientstatus.isNullOrEmpty()) {
                it.clientstatus.forEachIndexed { index, entity ->
                    addNotNull("clientstatus[$index][name]" , entity.name)
                    // num goes through toString before the isValid check.
                    addNotNull("clientstatus[$index][num]" , entity.num.toString())
                    addNotNull("clientstatus[$index][tip]" , entity.tip)
                }
            }
            addNotNull("voicesrc",it.voicesrc)
            addNotNull("voicetimes",it.voicetimes)
        }
    }
}

//删除评论
fun deleteComment(id: String?): RequestParams =
    RequestParams(HostConfig.getGuanjiaAppUrl(), "/api/work/deletecomment.html").apply {
        addNotNull("id" , id)
    }

fun deleteReport(id: String?): RequestParams =
    RequestParams(HostConfig.getGuanjiaAppUrl(), "/api/work/delete.html").apply {
        addNotNull("id" , id)
    }

fun getAddTj(entity: WorkReportEntity?): RequestParams =
    RequestParams(HostConfig.getGuanjiaAppUrl(), "/api/work/getusertj.html").apply {
       entity?.run {
           addNotNull("typeid" , typeid)
           // fromdate and todate go out as fromtime and totime here, unlike the other calls.
           addNotNull("fromtime" , fromdate)
           addNotNull("totime" , todate)
        }
    }

fun getSearchOption(typeid: String?, fromdate: String?, todate: String?,scope:String): RequestParams =
    RequestParams(HostConfig.getGuanjiaAppUrl(), "/api/work/searchOptions.html").apply {
        addNotNull("typeid" , typeid)
        addNotNull("fromdate" , fromdate)
        addNotNull("scope" , scope)
        addNotNull("todate" , todate)
    }

fun getWorkDetail(workid: String): RequestParams =
    RequestParams(HostConfig.getGuanjiaAppUrl(), "/api/work/detail.html").apply {
        addNotNull("workid" , workid)
    }

//获取工作报告列表
fun getWorkReportList(
    page: String?,
    typeid: String?,
    fromdate: String?,
    todate: String?,
    scope:String?,
    adduname: String?,
    userid: String?
): RequestParams =
    RequestParams(HostConfig.getGuanjiaAppUrl(), "/api/work/list.html").apply {
        addNotNull("typeid" , typeid)
        addNotNull("fromdate" , fromdate)
        addNotNull("scope" , scope)
        addNotNull("todate" , todate)
        addNotNull("add_uname" , adduname)
        addNotNull("userid" , userid)
        // page bypasses addNotNull and its isValid check, and is added last.
        putOrderedParam("page" , page)
    }

//已阅标记
fun setRead(workid: String): RequestParams =
    RequestParams(HostConfig.getGuanjiaAppUrl(), "/api/work/setlooked.html").apply {
        addNotNull("workid" , workid)
        // typeid is always DAY from TypeIdConfig, whatever report workid names.
        addNotNull("typeid",DAY)
    }
