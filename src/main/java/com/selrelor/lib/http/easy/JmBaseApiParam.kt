package com.selrelor.lib.http.easy

import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.HttpParams
import com.ralvotra.yzy.api.ObjectFieldCollector
import com.ralvotra.yzy.app.http.easy.JmEasyRequest
import com.selrelor.lib.app.ConfigKeys
import java.util.WeakHashMap

/**
 * Builds a JmEasyApi from a request object: URL from its host and path, params from its fields
 * plus HttpConfig's common params, headers from HttpConfig.
 */
object JmBaseApiParam {

    @JvmStatic
    fun fieldApiRequest(request: JmEasyRequest): JmEasyApi {
        val host = (if (request.isLogin()) request.getHost() else request.getNotLoginHost()) ?: ""
        val fields = WeakHashMap<String, Any>()
        object : ObjectFieldCollector(fields, request) {
            init {
                cacheAllFields(request.isPostEmpty())
            }
        }
        val params = HttpParams()
        ApiRequest.config<Map<String, Any?>>(ConfigKeys.COMMON_PARAMS)?.forEach { (k, v) -> params.put(k, v?.toString() ?: "") }
        fields.forEach { (k, v) -> params.put(k, v?.toString() ?: "") }
        val headers = HttpHeaders()
        ApiRequest.config<Map<String, String?>>(ConfigKeys.HEADERS)?.forEach { (k, v) -> headers.put(k, v ?: "") }
        return JmEasyApi(host + request.getUrl(), headers, params)
    }
}
