/*
 * Builds RequestParams on the guanjiaapp base URL from HostConfig, so the debug switch picks the
 * host; the banner request also carries modelid in weakParams.
 */
package com.ralvotra.yzy.api

import com.selrelor.lib.http.easy.RequestFactory
import com.selrelor.mvp.params.RequestParams

fun newQiniuUploadToken(): RequestParams {
    return RequestParams(HostConfig.getGuanjiaAppUrl(), "qiniuuploadToken.html")
}

fun newBannerInfo(modelid: String): RequestParams {
    val params = RequestParams(HostConfig.getGuanjiaAppUrl(), "getBannerInfo.html")
    val paramMap = RequestFactory.newParamMap<String, Any>()
    paramMap.put("modelid", modelid)
    params.weakParams = paramMap
    return params
}
