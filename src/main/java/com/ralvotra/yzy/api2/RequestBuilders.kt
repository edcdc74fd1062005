/*
 * Builds RequestParams objects, each pointing a page name at HostConfig.getGuanjiaAppUrl() and
 * carrying that page's weak params. Some builders add keys one at a time with putWeakParam. Others
 * fill a RequestFactory.newParamMap map and hand it over with setWeakParams. Several first set an
 * empty map and then add keys. Int arguments are passed as strings in putWeakParam calls but
 * stored as Int values in maps.
 */
package com.ralvotra.yzy.api2

import android.text.TextUtils
import com.ralvotra.yzy.api.HostConfig
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.http.easy.RequestFactory
import com.selrelor.mvp.params.RequestParams
import java.util.Random

/**
 * Both values are passed as given, so a null source still reaches putWeakParam.
 */
fun newSaveClientSource(clientId: String, source: String?): RequestParams {
    val params = RequestParams(HostConfig.getGuanjiaAppUrl(), "saveClientSource.html")
    params.putWeakParam("clientid", clientId)
    params.putWeakParam("source", source)
    return params
}

/**
 * 库圆列表
 */
fun newKuyuanList(): RequestParams {
    val params = RequestParams(HostConfig.getGuanjiaAppUrl(), "getKuyuanList.html")
    // Sets a fresh empty map and adds no keys.
    params.setWeakParams(RequestFactory.newParamMap<String, Any>())
    return params
}

/**
 * 角色列表
 */
fun newRoleList(): RequestParams {
    val params = RequestParams(HostConfig.getGuanjiaAppUrl(), "getRoleList.html")
    params.setWeakParams(RequestFactory.newParamMap<String, Any>())
    return params
}

fun newCheckedDetail(id: Int): RequestParams {
    val params = RequestParams(HostConfig.getGuanjiaAppUrl(), "getCheckedDetail.html")
    val map = RequestFactory.newParamMap<String, Any>()
    // The id is stored as an Int here, while newEmployeeReview sends it as text.
    map["id"] = id
    params.setWeakParams(map)
    return params
}

fun newCompanyManageInfo(): RequestParams {
    val params = RequestParams(HostConfig.getGuanjiaAppUrl(), "companyManageInfo.html")
    params.setWeakParams(RequestFactory.newParamMap<String, Any>())
    return params
}

fun newSaveCompanyName(companyName: String): RequestParams {
    val params = RequestParams(HostConfig.getGuanjiaAppUrl(), "saveCompanyName.html")
    params.putWeakParam("companyname", companyName)
    return params
}

fun newEmployeeReview(id: Int): RequestParams {
    val params = RequestParams(HostConfig.getGuanjiaAppUrl(), "employeeReview.html")
    params.setWeakParams(RequestFactory.newParamMap<String, Any>())
    // The id is sent as its decimal string, so 42 becomes "42".
    params.putWeakParam("id", "$id")
    return params
}

fun newStaffReject(id: Int, errContent: String): RequestParams {
    val params = RequestParams(HostConfig.getGuanjiaAppUrl(), "staffReject.html")
    params.setWeakParams(RequestFactory.newParamMap<String, Any>())
    params.putWeakParam("id", "$id")
    params.putWeakParam("err_content", errContent)
    return params
}

fun newCheckPass(
        id: Int,
        post: String?,
        structureId: Int,
        roleIds: String?,
        areaJson: String?,
        allCity: Int,
        headStructureIds:String?,
        companyId:String?
): RequestParams {
    // The three Int arguments go in as strings, for example allCity 1 becomes "1". The nullable
    // strings are passed unchanged.
    val params = RequestParams(HostConfig.getGuanjiaAppUrl(), "CheckPass.html")
    params.setWeakParams(RequestFactory.newParamMap<String, Any>())
    params.putWeakParam("id", "$id")
    params.putWeakParam("post", post)
    params.putWeakParam("structureId", "$structureId")
    params.putWeakParam("areajson", areaJson)
    params.putWeakParam("roleids", roleIds)
    params.putWeakParam("allcity", "$allCity")
    params.putWeakParam("headstructureIds", headStructureIds)
    // The companyid key is added only when isValid(companyId) holds; otherwise the key is left
    // out.
    if (isValid(companyId)) {
        params.putWeakParam("companyid", companyId)
    }
    return params
}

fun newEditStaff(
        id: Int,
        nickname: String?,
        post: String?,
        structureId: Int,
        roleIds: String?,
        transferUid: Int,
        log: String?,
        areaJson: String?,
        areas: String?,
        allCity: Int,
        headStructureIds:String?,
        companyId:String?,
        isLock:Int
): RequestParams {
    val params = RequestParams(HostConfig.getGuanjiaAppUrl(), "editStaff.html")
    val map = RequestFactory.newParamMap<String, Any>()
    map["id"] = id
    map["post"] = post
    map["structureId"] = structureId
    map["user_nickname"] = nickname
    map["roleids"] = roleIds
    // transfer_uid and log are added together and only for a non-zero transferUid. With 0, neither
    // key is sent.
    if (transferUid != 0) {
        map["transfer_uid"] = transferUid
        map["log"] = log
    }
    map["allcity"] = allCity
    // Exactly one of areajson or areas is sent. A non-empty areaJson wins; null or "" sends areas
    // instead.
    if (!TextUtils.isEmpty(areaJson)) {
        map["areajson"] = areaJson
    } else {
        map["areas"] = areas
    }
    map["islock"] = isLock
    // companyid goes through putIfNotEmpty rather than a plain assignment like the other keys.
    RequestFactory.putIfNotEmpty(map, "companyid", companyId)
    map["headstructureIds"] = headStructureIds
    // A new Random().nextInt() is added on each call, possibly negative, so two identical edits
    // still carry different values.
    map["random"] = Random().nextInt()
    params.setWeakParams(map)
    return params
}
