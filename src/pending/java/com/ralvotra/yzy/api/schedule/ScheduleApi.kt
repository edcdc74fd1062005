package com.ralvotra.yzy.api.schedule

import com.ralvotra.yzy.api.HostConfig
import com.selrelor.lib.common.text.isValid
import com.selrelor.lib.http.easy.requestData
import com.selrelor.mvp.params.RequestParams

fun workPlanIndex():RequestParams{
    return RequestParams(HostConfig.guanjiaAppUrl,"workplanindex.html")
}

fun scheduleForEveryday(date:String,type:String):RequestParams{
    val requestParams= requestData
    requestParams.put("date",date)
    requestParams.put("type",type)

    val rq=RequestParams(HostConfig.guanjiaAppUrl,"getScheduleforEverydayNew.html")
    rq.cacheable=true
    rq.weakParams=requestParams
    return rq
}

fun scheduleListByDate(date: String):RequestParams{
    val requestParams= requestData
    requestParams.put("date",date)
    // Page size is fixed at 3 and the list is filtered to unfinished items.
    requestParams.put("pagesize",3)
    requestParams.put("timestatus","未完成")
    val rq=RequestParams(HostConfig.guanjiaAppUrl,"getScheduleListbydate.html")
    rq.cacheable=true
    rq.weakParams=requestParams
    return rq
}

fun workPlanDynamic(pageNum:Int,addtime:String,userid:String):RequestParams{
    val params=requestData
    // The page number is sent under the key "id".
    params.put("id",pageNum)
    params.put("userid",userid)
    // addtime is added only when isValid() holds; otherwise the key is left out of the request.
    if(addtime.isValid()){
        params.put("addtime",addtime)
    }
    val rq=RequestParams(HostConfig.guanjiaAppUrl,"getworkplandynamic.html")
    rq.cacheable=true
    rq.weakParams=params
    return rq
}
