package com.selrelor.lib.http.easy

import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.HttpParams

/**
 * What JmOkgoPersenterHelper sends: full URL, headers, params and an optional JSON body.
 */
class JmEasyApi(
    val fullUrl: String,
    val headers: HttpHeaders = HttpHeaders(),
    val params: HttpParams = HttpParams(),
    val jsonBody: String? = null
)
