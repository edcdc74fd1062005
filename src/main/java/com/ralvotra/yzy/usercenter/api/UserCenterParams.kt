/*
 * Builds the request parameters for the user-center endpoints. Each function targets a page under
 * HostConfig.getGuanjiaAppUrl() and adds its arguments as weak params, leaving some of them out
 * when they are empty or "0".
 */
package com.ralvotra.yzy.usercenter.api

import com.ralvotra.yzy.api.HostConfig
import com.selrelor.lib.f.text.isValid
import com.selrelor.mvp.params.RequestParams

object UserCenterParams {

fun getMyInfo(): RequestParams {
    val params = RequestParams(HostConfig.getGuanjiaAppUrl(), "myinfo.html")
    // Of the requests built here, only the profile request is marked cacheable.
    params.setCacheable(true)
    return params
}

fun getHelpList(): RequestParams {
    return RequestParams(HostConfig.getGuanjiaAppUrl(), "getHelpListNew.html")
}

fun getStructureCity(id: String?): RequestParams {
    val params = RequestParams(HostConfig.getGuanjiaAppUrl(), "getStructureCity.html")
    params.putWeakParam("id", id)
    return params
}

fun getCompanyUserList(isNeishen: Int,type: String,userid: String,isShowCity : String = ""): RequestParams {
    val params = RequestParams(HostConfig.getGuanjiaAppUrl(), "getMCompanyUserList.html")
    params.putWeakParam("isneishen", isNeishen.toString())
    params.putWeakParam("type", type)
    // The isaddcitys flag is sent only when the caller passes a valid value, so the default ""
    // leaves it out.
    if (isShowCity.isValid()) {
        params.putWeakParam("isaddcitys", isShowCity)
    }
    // A userid of "0" leaves the parameter out of the request.
    if (userid != "0") {
        params.putWeakParam("userid", userid)
    }

    return params
}

fun getMessagePushSettingList(): RequestParams {
    return RequestParams(HostConfig.getGuanjiaAppUrl(), "messagePushSetingList.html")
}
fun saveMessagePushSetting(id:String,status:String): RequestParams {
    val params = RequestParams(HostConfig.getGuanjiaAppUrl(), "messagePushSetingSave.html")
    params.putWeakParam("id",id)
    params.putWeakParam("status",status)
    return params
}
}
