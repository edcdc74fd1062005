/*
 * Posts the deleteKuyuan request for one id and reports the outcome as a DeleteEntity on the RxBus
 * under EVENT_TAG, so subscribers to that tag learn the result rather than the caller.
 */
package com.ralvotra.yzy.company.select

import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.company.model.entity.DeleteEntity
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor

import org.json.JSONObject

class PassengerDeleteUtil {

    fun startDelete(id: Int, tosource: String?) {
        RequestExecutor().post(ApiRequests2.deleteKuyuan(id, tosource), DeleteCallback(id))
    }

    /**
     * 删除回调
     */
    class DeleteCallback(private val id: Int) : RequestCallback<String> {
        override fun onError(msg: String?) {
            // Both outcomes carry the requested id, so a subscriber can match the event to the row
            // it asked to delete.
            val entity = DeleteEntity(ERROR_CODE, id, msg)
            RxBus.getInstance().post(EVENT_TAG, entity)
        }

        override fun onSuccess(response: String?) {
            val entity = DeleteEntity(SUCCESS_CODE, id, "删除成功")
            RxBus.getInstance().post(EVENT_TAG, entity)
        }

        override fun onLoading(msg: String?) {
        }

        override fun onResponseJson(responseJson: JSONObject?) {
            super.onResponseJson(responseJson)
        }

        override fun onComplete() {
        }
    }

    companion object {
        /**
         * Subscribers tell the two outcomes apart by these codes in the posted entity.
         */
        const val SUCCESS_CODE = 1
        const val ERROR_CODE = 2
        const val EVENT_TAG = "PassengerDelete"
    }
}
