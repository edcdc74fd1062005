/*
 * Contract for a request that supplies its URL and hosts. isLogin reads the stored login flag, and
 * getApiRequest passes this object to JmBaseApiParam.fieldApiRequest to build the JmEasyApi.
 */
package com.ralvotra.yzy.app.http.easy

import com.selrelor.lib.http.easy.JmBaseApiParam
import com.selrelor.lib.http.easy.JmEasyApi
import com.selrelor.lib.preferences.PreferenceStore

interface JmEasyRequest {
    /**
     * get request url
     */
    fun getUrl(): String

    /**
     * get request host
     */
    fun getHost(): String?

    fun getNotLoginHost(): String?

    fun isPostEmpty(): Boolean = true

    fun isLogin(): Boolean = PreferenceStore.getInstance().isLoggedIn

    /**
     * get api request
     */
    fun getApiRequest(): JmEasyApi {
        return JmBaseApiParam.fieldApiRequest(this)
    }
}
