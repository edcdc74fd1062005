/*
 * Decides which recruit screen to open for a client. It fetches credentials with a GET, stores
 * four of them in preferences, then POSTs an access check. When that check reports hasright as
 * true, it records an event, sets the recruit version to 2 and opens the recruit detail screen;
 * otherwise, and on every failure path, it opens the recruit chat screen. Loading is switched on
 * at the start and off on each ending path before navigation, so a null context still clears
 * loading but opens nothing.
 */
package com.ralvotra.yzy.customer.utils

import android.content.Context
import com.ralvotra.yzy.app.utils.PrefsHelper
import com.ralvotra.yzy.app.utils.UmengUtils
import com.ralvotra.yzy.customer.entity.ClientEntity
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.api.request.RequestFactory
import com.ralvotra.yzy.callback2.RecruitNavigator
import com.ralvotra.yzy.callback2.setRecuitVersion as setRecruitVersion
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor

fun checkAuto(entity: ClientEntity?, context: Context?, loadingCallback: LoadingCallback){
    loadingCallback.setLoading(true)
    val callback = object : RequestCallback<String> {
        override fun onSuccess(response: String) {
            // Only the model object of the response is read; if it is missing, the user goes
            // straight to chat.
            val json = JsonUtil.getJsonObject(JsonUtil.parse(response), "model")
            if (json != null) {
                // Store the returned credentials, then check the access right
                PrefsHelper.getInstance().putString("yzy_mobile", json.optString("mobile"))
                PrefsHelper.getInstance().putString("yzy_timestamp", json.optString("timestamp"))
                PrefsHelper.getInstance().putString("yzy_expiredtime", json.optString("expiredtime"))
                PrefsHelper.getInstance().putString("yzy_yizhaoying_token", json.optString("yizhaoying_token"))
                val requestExecutor = RequestExecutor()
                requestExecutor.post(RequestFactory.hasAuthRequest(), object : RequestCallback<String?> {
                    override fun onSuccess(result: String?) {
                        loadingCallback.setLoading(false)
                        // hasright is read from the raw result string; any other answer counts as
                        // no access.
                        if (JsonUtil.getBoolean(result, "hasright")){
                            context?.apply {
                                UmengUtils.trackEvent(this,"Customer2")
                            }
                            setRecruitVersion(2)
                            context?.apply {
                                // The ids go through toString() on nullable values, so a null
                                // entity passes the text "null" for both ids.
                                RecruitNavigator.startRecruitDetail(this,entity?.yizhaoyingcompanyid.toString(), entity?.yizhaoyingid.toString(),"","易招赢","1", entity?.hangye)
                            }
                        }else {
                            context?.apply {
                                RecruitNavigator.startRecruitChat(this,entity)
                            }
                        }
                    }

                    // A failed access check falls back to chat, the same as a missing model.
                    override fun onError(msg: String) {
                        loadingCallback.setLoading(false)
                        context?.apply {
                            RecruitNavigator.startRecruitChat(this,entity)
                        }
                    }
                })
            }else{
                loadingCallback.setLoading(false)
                context?.apply {
                    RecruitNavigator.startRecruitChat(this,entity)
                }
            }

        }

        // onLoading and onComplete do nothing; the loading state is driven only by the success and
        // error branches.
        override fun onLoading(msg: String) {

        }

        override fun onError(msg: String) {
            loadingCallback.setLoading(false)
            context?.apply {
                RecruitNavigator.startRecruitChat(this,entity)
            }
        }


        override fun onComplete() {

        }
    }
    // This GET starts the chain, and its success branch issues the nested POST.
    RequestExecutor().get(ApiRequests2.getYiZhaoYingAuth(), callback)
}
