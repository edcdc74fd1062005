/*
 * Builds RequestParams objects for client-management endpoints, each pairing a base URL from
 * HostConfig with a page name. Simple calls attach single values through putWeakParam. Calls with
 * several fields first fill a map from RequestFactory.newParamMap and then hand it over with
 * setWeakParams. The functions only describe requests; sending them is left to the caller.
 */
package com.ralvotra.yzy.api3

import com.ralvotra.yzy.api.HostConfig
import com.ralvotra.yzy.api.params.buildRequestHeaders
import com.ralvotra.yzy.companysea.model.CompanySelectResultEntity
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.http.easy.RequestFactory
import com.selrelor.lib.util.toConnectString
import com.selrelor.mvp.params.RequestParams
import java.util.WeakHashMap

fun getClientIndexStatusCount(): RequestParams {
    return RequestParams(HostConfig.getGuanjiaAppUrl(), "clientindexstatuscount.html", true)
}

fun getClientGroupStatusCount(): RequestParams {
    return RequestParams(HostConfig.getGuanjiaAppUrl(), "getClientGroupStatusCount.html")
}

fun getYiZhaoYingAuth(): RequestParams {
    return RequestParams(HostConfig.getGuanjiaAppUrl(), "getYiZhaoYingAuth.html")
}

fun hasAuth(): RequestParams {
    return RequestParams(HostConfig.getYzyDataUrl(), "hasAuth.html").apply {
        // For hasAuth the parameters are the headers from buildRequestHeaders rather than
        // request-specific fields.
        setWeakParams(buildRequestHeaders())
    }
}

fun getGongHaiClient(clientid: String): RequestParams {
    return RequestParams(HostConfig.getClientUrl(), "getGongHaiClient.html").apply {
        putWeakParam("clientid", clientid)
    }
}

fun saveClientModel(
    id: Int,
    areaId: Int,
    hangye: String?,
    list: List<String>?,
    other: String?,
    bestTime: String?,
    otherData: Map<String, String>,
): RequestParams {
    val params =
        RequestFactory.newParamMap<String, Any?>().apply {
            put("id", id)
            put("areaid", areaId)
            // hangye, other, besttime and product always appear as keys, as empty strings when
            // missing.
            putOrEmpty(this, "hangye", hangye)
            putOrEmpty(this, "other", other)
            putOrEmpty(this, "besttime", bestTime)
            putOrEmpty(this, "product", list?.toConnectString(","))
            // otherData is added last, so any key it shares with the fields above, such as "id",
            // replaces that field's value.
            putAll(otherData)
        }
    return RequestParams(HostConfig.getGuanjiaAppUrl(), "saveClientModel.html").apply {
        setWeakParams(params)
    }
}

fun deleteFollowComment(id: String): RequestParams {
    return RequestParams(HostConfig.getGuanjiaAppUrl(), "deleteFollowComment.html").apply {
        putWeakParam("id", id)
    }
}

fun getFollowCommentList(followId: String): RequestParams {
    return RequestParams(HostConfig.getGuanjiaAppUrl(), "getFollowCommentList.html").apply {
        putWeakParam("followid", followId)
    }
}

fun changeGonghai(clientid: String): RequestParams {
    return RequestParams(HostConfig.getClientUrl(), "changegonghai.html").apply {
        putWeakParam("clientid", clientid)
    }
}

/**
 * Writes value under key when isValid() accepts it and an empty string otherwise, so the key is
 * never left out of requestData.
 */
fun putOrEmpty(requestData: WeakHashMap<String, Any?>, key: String, value: String?) {
    if (value.isValid()) {
        requestData[key] = value
    } else {
        requestData[key] = ""
    }
}

fun getClientListSearchOptions(expired: Boolean): RequestParams {
    return RequestParams(HostConfig.getGuanjiaAppUrl(), "getClientListSearchOptions.html").apply {
        if (expired) {
            // When expired is false, no isguoqi key is sent at all.
            putWeakParam("isguoqi", "1")
        }
    }
}

fun saveFollowComment(followid: String, clientid: String, content: String, huifuid: String?, followUid: String?): RequestParams {
    val params =
        RequestFactory.newParamMap<String, Any?>().apply {
            // followuid and huifuid are left out entirely when not valid, unlike the empty strings
            // putOrEmpty would send.
            if (followUid.isValid()) {
                put("followuid", followUid)
            }
            put("followid", followid)
            put("clientid", clientid)
            put("content", content)
            if (huifuid.isValid()) {
                put("huifuid", huifuid)
            }
        }
    return RequestParams(HostConfig.getGuanjiaAppUrl(), "saveFollowComment.html").apply {
        setWeakParams(params)
    }
}

fun changeMainAccount(newUserid: String): RequestParams {
    return RequestParams(HostConfig.getGuanjiaAppUrl(), "changeMainAccount.html").apply {
        putWeakParam("newuserid", newUserid)
    }
}

fun getGonghaiList(entity: CompanySelectResultEntity?, page: Int): RequestParams {
    val params = RequestParams(HostConfig.getClientUrl(), "gonghailist.html")
    entity?.let {
        val requestData = WeakHashMap<String, Any>()
        // RequestFactory.addFields fills requestData from the selection entity, and the result
        // becomes the filter parameters.
        RequestFactory.addFields(it, requestData, false)
        params.setWeakParams(requestData)
    }
    // page is added whether or not entity is null, and after the filter map has been set.
    params.putWeakParam("page", page.toString())
    return params
}
