package com.selrelor.lib.http.easy

import c.b.a.f.d_2
import c.b.b.c.j
import com.selrelor.lib.application.JmApplication
import com.selrelor.lib.app.CoreHelper
import com.selrelor.lib.tools.net.NetworkUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class JmOkgoPersenterHelper {

    fun getDataObserverToGet(apiRequest: JmEasyApi): Observable<Response<String>> {
        // Offline, no request is made; subscribers get a built error Response on the same stream
        // instead.
        return if (NetworkUtil.isNetworkAvailable(JmApplication.mContext))
            OkGo.get<String>(apiRequest.fullUrl)
                .headers(apiRequest.headers)
                .params(apiRequest.params)
                .converter(d_2())
                .retryCount(3)
                .adapt(j())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        else {
            // Emits that single error response.
            Observable.create(ObservableOnSubscribe<Response<String>> { e ->
                e.onNext(netErrorResponse())
            }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        }
    }

    fun getDataObserverToPost(apiRequest: JmEasyApi): Observable<Response<String>> {
        return if (NetworkUtil.isNetworkAvailable(JmApplication.mContext))
            OkGo.post<String>(apiRequest.fullUrl)
                .headers(apiRequest.headers)
                .params(apiRequest.params)
                    .converter(d_2())
                .retryCount(3)
                .adapt(j())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        else {
            Observable.create(ObservableOnSubscribe<Response<String>> { e ->
                e.onNext(netErrorResponse())
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
        }
    }

    /**
     * Sends jsonBody as a JSON body plus params. Unlike the two methods above, it sets no
     * retryCount and checks the network with CoreHelper's context.
     */
    fun getDataObserverUpJsonToPost(apiRequest: JmEasyApi): Observable<Response<String>> {

        return if (NetworkUtil.isNetworkAvailable(CoreHelper.getContext()))
            OkGo.post<String>(apiRequest.fullUrl)
                    .headers(apiRequest.headers)
                    .upJson(apiRequest.jsonBody)
                    .params(apiRequest.params)
                    .converter(d_2())
                    .adapt(j())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
        else {
            Observable.create(ObservableOnSubscribe<Response<String>> { e ->
                e.onNext(netErrorResponse())
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
        }
    }

    /**
     * Offline response that carries both an exception and the message text.
     */
    private fun netErrorResponse(): Response<String> {
        val response = Response<String>()
        response.a(Exception("网络错误"))
        response.a("网络错误")
        return response
    }
}
