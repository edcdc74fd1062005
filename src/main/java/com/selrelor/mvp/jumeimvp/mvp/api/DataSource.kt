/*
 * Declares an Observable fetch of string responses and a callback for error messages.
 */
package com.selrelor.mvp.jumeimvp.mvp.api

import com.lzy.okgo.model.Response
import io.reactivex.Observable

interface DataSource {
    /**
     * 抓取网络数据
     */
    fun fetchData(): Observable<Response<String>>

    /**
     * 网络异常
     */
    fun showError(msg: String)
}
