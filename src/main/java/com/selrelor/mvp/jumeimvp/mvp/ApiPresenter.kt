/*
 * Gives presenters an HttpModel built by createModel and two entry points that pass a request and
 * its string callback to the inherited request, tagged 1 or 2.
 */
package com.selrelor.mvp.jumeimvp.mvp

import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.base.MvpView
import com.selrelor.mvp.params.RequestParams

abstract class ApiPresenter<V : MvpView> : SelreLorPresenter<V, HttpModel>() {
    fun requestPrimary(apiRequest: RequestParams, client: RequestCallback<String>) {
        request(1, apiRequest, client)
    }

    fun requestSecondary(apiRequest: RequestParams, client: RequestCallback<String>) {
        request(2, apiRequest, client)
    }

    override fun createModel(): HttpModel {
        return HttpModel()
    }
}
