/*
 * Builds RequestParams for pages on the data API host. Each builder takes a fresh WeakHashMap from
 * RequestFactory.newParamMap and adds only the arguments that pass isValid, plus any extras for
 * that page. It then hands the time argument to putTimeParams and wraps the map as weakParams of a
 * RequestParams made from HostConfig.getDataApiUrl() and a fixed page name. putTimeParams is the
 * one shared helper; it turns a time code or a "from#to" range into query keys.
 */
package com.ralvotra.yzy.common

import com.ralvotra.yzy.api.HostConfig
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.http.easy.RequestFactory
import com.selrelor.mvp.params.RequestParams
import java.util.WeakHashMap

fun workPlanUrl(
    structureId: String,
    userID: String,
    times: String,
    isPersonal: Boolean
): RequestParams {
    val paramMap: WeakHashMap<String, Any> = RequestFactory.newParamMap()
    if (structureId.isValid()) {
        paramMap.put("structureId", structureId)
    }
    // userid is sent only when isPersonal is true, so a valid userID is dropped for the
    // non-personal plan.
    if (userID.isValid() && isPersonal) {
        paramMap.put("userid", userID)
    }
    putTimeParams(times, paramMap)
    // The type key is always present: "2" when isPersonal, "1" otherwise.
    if (isPersonal)
        paramMap.put("type", "2")
    else paramMap.put("type", "1")

    val params = RequestParams(HostConfig.getDataApiUrl(), "workplanindex.html")
    params.weakParams = paramMap
    return params
}


fun zhibiaoIndexUrl(mubiaoselect: String, structureId: String, times: String): RequestParams {
    val paramMap: WeakHashMap<String, Any> = RequestFactory.newParamMap()
    if (mubiaoselect.isValid()) {
        paramMap.put("mubiaoselect", mubiaoselect)
    }
    if (structureId.isValid()) {
        paramMap.put("structureId", structureId)
    }
    putTimeParams(times, paramMap)

    val params = RequestParams(HostConfig.getDataApiUrl(), "zhibiaoindex.html")
    params.weakParams = paramMap
    return params
}

fun rankUserUrl(structureId: String, times: String, hassign: String): RequestParams {
    val paramMap: WeakHashMap<String, Any> = RequestFactory.newParamMap()
    if (structureId.isValid()) {
        paramMap.put("structureId", structureId)
    }
    // hassign is put whatever isValid says about it, so the key is present even for an invalid
    // value.
    paramMap.put("hassign", hassign)
    putTimeParams(times, paramMap)
    if (hassign.isValid()) {
        paramMap.put("hassign", hassign)
    }

    val params = RequestParams(HostConfig.getDataApiUrl(), "rankuser.html")
    params.weakParams = paramMap
    return params
}

fun userRecordUrl(userid: String, page: String, times: String): RequestParams {
    val paramMap: WeakHashMap<String, Any> = RequestFactory.newParamMap()
    if (userid.isValid()) {
        paramMap.put("userid", userid)
    }
    if (page.isValid()) {
        paramMap.put("page", page)
    }
    putTimeParams(times, paramMap)
    val params = RequestParams(HostConfig.getDataApiUrl(), "getUserRecord.html")
    params.weakParams = paramMap
    return params
}


fun indexUrl(structureId: String, times: String): RequestParams {
    val paramMap: WeakHashMap<String, Any> = RequestFactory.newParamMap()
    // A structureId of "0" is handled like a missing one and is left out of the query.
    if (structureId.isValid() && !structureId.equals("0")) {
        paramMap.put("structureId", structureId)
    }
    putTimeParams(times, paramMap)

    val params = RequestParams(HostConfig.getDataApiUrl(), "index.html")
    // Of these builders, only the index page is marked cacheable.
    params.setCacheable(true)
    params.weakParams = paramMap
    return params
}

fun zhibiaoAjaxUrl(type: String, structureId: String, times: String): RequestParams {
    val paramMap: WeakHashMap<String, Any> = RequestFactory.newParamMap()
    if (type.isValid()) {
        paramMap.put("type", type)
    }
    if (structureId.isValid()) {
        paramMap.put("structureId", structureId)
    }
    putTimeParams(times, paramMap)

    val params = RequestParams(HostConfig.getDataApiUrl(), "zhibiaoindexajax.html")
    params.weakParams = paramMap
    return params
}

/**
 * Writes time keys into paramMap in place and does nothing when times fails isValid. A value
 * containing "#" is read as from#to: "20#30" puts fromtime=20, totime=30 and times=99, while
 * "0#30" puts only totime and times=99, because a bound equal to "0" is skipped. Any other valid
 * value, such as "3", is sent unchanged as times=3.
 */
private fun putTimeParams(times: String, paramMap: WeakHashMap<String, Any>) {
    if (times.isValid()) {
        if (times.contains("#")) {
            val split = times.split("""#""".toRegex()).dropLastWhile { it.isEmpty() }
                    .toMutableList()
            val before = split[0]
            val after = split[1]
            if (before != "0") {
                paramMap.put("fromtime", before)
            }
            if (after != "0") {
                paramMap.put("totime", after)
            }
            paramMap.put("times", "99")//自定义时间
        } else {
            paramMap.put("times", times)
        }
    }
}

fun kehuloudouUrl(structureId: String, times: String): RequestParams {
    val paramMap: WeakHashMap<String, Any> = RequestFactory.newParamMap()
    // As in indexUrl, a structureId of "0" is not sent.
    if (structureId.isValid() && !structureId.equals("0")) {
        paramMap.put("structureId", structureId)
    }
    putTimeParams(times, paramMap)

    val params = RequestParams(HostConfig.getDataApiUrl(), "kehuloudou.html")
    params.weakParams = paramMap
    return params
}
