package com.ralvotra.yzy.api.schedule

import com.ralvotra.yzy.api.HostConfig
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.http.easy.RequestFactory
import com.selrelor.mvp.params.RequestParams

fun workPlanIndex():RequestParams{
    return RequestParams(HostConfig.getGuanjiaAppUrl(),"workplanindex.html")
}

fun scheduleForEveryday(date:String,type:String):RequestParams{
    val requestParams= RequestFactory.newParamMap<String, Any>()
    requestParams.put("date",date)
    requestParams.put("type",type)

    val rq=RequestParams(HostConfig.getGuanjiaAppUrl(),"getScheduleforEverydayNew.html")
    rq.setCacheable(true)
    rq.weakParams=requestParams
    return rq
}

fun scheduleListByDate(date: String):RequestParams{
    val requestParams= RequestFactory.newParamMap<String, Any>()
    requestParams.put("date",date)
    // Page size is fixed at 3 and the list is filtered to unfinished items.
    requestParams.put("pagesize",3)
    requestParams.put("timestatus","未完成")
    val rq=RequestParams(HostConfig.getGuanjiaAppUrl(),"getScheduleListbydate.html")
    rq.setCacheable(true)
    rq.weakParams=requestParams
    return rq
}

fun workPlanDynamic(pageNum:Int,addtime:String,userid:String):RequestParams{
    val params=RequestFactory.newParamMap<String, Any>()
    // The page number is sent under the key "id".
    params.put("id",pageNum)
    params.put("userid",userid)
    // addtime is added only when isValid() holds; otherwise the key is left out of the request.
    if(addtime.isValid()){
        params.put("addtime",addtime)
    }
    val rq=RequestParams(HostConfig.getGuanjiaAppUrl(),"getworkplandynamic.html")
    rq.setCacheable(true)
    rq.weakParams=params
    return rq
}
