/*
 * Requests the help list, parses the response's "data" field into a HelpEntity, stores its items
 * in HelpCenterCache, and then reports to the optional callback. The cache is filled before
 * onSuccess runs, so callback code can already read HelpCenterCache. A null callback still fills
 * the cache on success. Network errors pass their message through unchanged.
 */
package com.ralvotra.yzy.customer.sort

import com.ralvotra.yzy.usercenter.api.UserCenterParams
import com.ralvotra.yzy.usercenter.model.entity.HelpEntity
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToString
import com.selrelor.mvp.callback.CallbackHelper
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor
import org.json.JSONObject

fun getHelpCenterData(callback: HelpCenterCallback?) {
    val params = UserCenterParams.getHelpList()
    RequestExecutor().execute(params, object : RequestCallback<String> {
        override fun onLoading(msg: String) {

        }

        override fun onSuccess(response: String) {
            var entity: HelpEntity?
            entity = try {
                // Any failure while extracting or parsing "data" is printed and turned into null
                // rather than propagated.
                val dataJson = response.getJsonToString("data")
                GsonHolder.gsonFor("").fromJson(dataJson, HelpEntity::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (entity !== null) {
                HelpCenterCache.setHelpEntities(entity.data)
                callback?.onSuccess(entity)
            } else {
                // An unparsable response is reported as an error with a fixed message, and the
                // cache keeps its previous contents.
                callback?.onError("暂无数据")
            }
        }

        override fun onError(msg: String) {
            callback?.onError(msg)
        }

        override fun onResponseJson(json: JSONObject?) {
            // Passes the raw response JSON to CallbackHelper.notifyJson, which the other
            // RequestCallback users in this code also do.
            CallbackHelper.notifyJson(this, json)
        }

        override fun onComplete() {
        }
    })
}
