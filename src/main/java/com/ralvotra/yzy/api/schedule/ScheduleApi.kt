/*
 * Builds the request descriptors for the schedule and work-plan pages on the host from
 * HostConfig.getGuanjiaAppUrl(). Each function returns a RequestParams naming one page on that
 * host. Every function except workPlanIndex also marks the request cacheable and attaches a
 * parameter map as weakParams. Nothing is shared between calls: each builds a fresh map and
 * RequestParams.
 */
package com.ralvotra.yzy.api.schedule

import com.ralvotra.yzy.api.HostConfig
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.http.easy.RequestFactory
import com.selrelor.mvp.params.RequestParams

fun workPlanIndex():RequestParams{
    return RequestParams(HostConfig.getGuanjiaAppUrl(),"workplanindex.html")
}

fun scheduleForEveryday(date:String,type:String):RequestParams{
    val paramMap= RequestFactory.newParamMap<String, Any>()
    paramMap.put("date",date)
    paramMap.put("type",type)

    val params=RequestParams(HostConfig.getGuanjiaAppUrl(),"getScheduleforEverydayNew.html")
    params.setCacheable(true)
    params.weakParams=paramMap
    return params
}

fun scheduleListByDate(date: String):RequestParams{
    val paramMap= RequestFactory.newParamMap<String, Any>()
    paramMap.put("date",date)
    // Page size and the status filter are fixed literals, so callers can only choose the date.
    paramMap.put("pagesize",3)
    paramMap.put("timestatus","未完成")
    val params=RequestParams(HostConfig.getGuanjiaAppUrl(),"getScheduleListbydate.html")
    params.setCacheable(true)
    params.weakParams=paramMap
    return params
}

fun workPlanDynamic(startId:Int,addtime:String,userid:String):RequestParams{
    val paramMap=RequestFactory.newParamMap<String, Any>()
    // The start id is sent under the key "id".
    paramMap.put("id",startId)
    paramMap.put("userid",userid)
    // addtime is left out of the map entirely when isValid() fails, so the server gets only id and
    // userid.
    if(addtime.isValid()){
        paramMap.put("addtime",addtime)
    }
    val params=RequestParams(HostConfig.getGuanjiaAppUrl(),"getworkplandynamic.html")
    params.setCacheable(true)
    params.weakParams=paramMap
    return params
}
