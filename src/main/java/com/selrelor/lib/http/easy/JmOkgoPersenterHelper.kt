/*
 * Builds RxJava Observables of OkGo string responses for the GET, form POST and JSON POST requests
 * that a JmEasyApi describes. Each method first checks connectivity. When online it returns the
 * adapted OkGo request; otherwise it returns an Observable that emits one locally built error
 * Response. Both branches subscribe on the io scheduler and deliver on the Android main thread, so
 * callers receive results on the UI thread.
 */
package com.selrelor.lib.http.easy

import com.lzy.okgo.convert.StringConvert
import com.lzy.okrx2.adapter.ObservableResponse
import com.selrelor.lib.application.JmApplication
import com.selrelor.lib.app.CoreHelper
import com.selrelor.lib.util.network.NetworkUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class JmOkgoPersenterHelper {

    fun getDataObserverToGet(apiRequest: JmEasyApi): Observable<Response<String>> {
        // Connectivity is checked when this method is called, not when the Observable is
        // subscribed.
        return if (NetworkUtils.isNetworkAvailable(JmApplication.mContext))
            // Uses the full URL, headers and params from the api object, converts the body to a
            // String, and retries a failed request up to 3 times.
            OkGo.get<String>(apiRequest.fullUrl)
                .headers(apiRequest.headers)
                .params(apiRequest.params)
                .converter(StringConvert())
                .retryCount(3)
                .adapt(ObservableResponse<String>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        else {
            // The offline path emits a single error Response through onNext and calls neither
            // onComplete nor onError, so subscribers receive it as an ordinary item.
            Observable.create(ObservableOnSubscribe<Response<String>> { e ->
                e.onNext(netErrorResponse())
            }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        }
    }

    fun getDataObserverToPost(apiRequest: JmEasyApi): Observable<Response<String>> {
        return if (NetworkUtils.isNetworkAvailable(JmApplication.mContext))
            OkGo.post<String>(apiRequest.fullUrl)
                .headers(apiRequest.headers)
                .params(apiRequest.params)
                    .converter(StringConvert())
                .retryCount(3)
                .adapt(ObservableResponse<String>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        else {
            Observable.create(ObservableOnSubscribe<Response<String>> { e ->
                e.onNext(netErrorResponse())
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
        }
    }

    fun getDataObserverUpJsonToPost(apiRequest: JmEasyApi): Observable<Response<String>> {

        // Connectivity here is checked against CoreHelper.getContext() instead of
        // JmApplication.mContext.
        return if (NetworkUtils.isNetworkAvailable(CoreHelper.getContext()))
            // Sends jsonBody through upJson together with the params, and sets no per-request
            // retryCount, unlike the GET and form POST variants.
            OkGo.post<String>(apiRequest.fullUrl)
                    .headers(apiRequest.headers)
                    .upJson(apiRequest.jsonBody)
                    .params(apiRequest.params)
                    .converter(StringConvert())
                    .adapt(ObservableResponse<String>())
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
     * The same message is put in both the exception and the body, so callers that inspect either
     * one see the offline error.
     */
    private fun netErrorResponse(): Response<String> {
        val response = Response<String>()
        response.setException(Exception("网络错误"))
        response.setBody("网络错误")
        return response
    }
}
