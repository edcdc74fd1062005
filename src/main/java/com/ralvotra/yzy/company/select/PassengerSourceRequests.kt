/*
 * Two network helpers: getOptionList fetches options, parses the "list" array under "data" into
 * PassengerOptionEntity objects, replaces the locally stored sources with them and then hands the
 * list to the caller; saveClientSource sends a source change for one client. Both wrap the
 * caller's RequestCallback in an inner one that forwards errors unchanged and reduces success to a
 * parsed list or a fixed message.
 */
package com.ralvotra.yzy.company.select

import com.ralvotra.yzy.api2.newKuyuanList
import com.ralvotra.yzy.api2.newSaveClientSource
import com.ralvotra.yzy.app.model.db.deleteSource
import com.ralvotra.yzy.app.model.db.insertSource
import com.ralvotra.yzy.company.model.entity.PassengerOptionEntity
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.lib.util.GsonHolder
import com.selrelor.mvp.request.RequestExecutor

import org.json.JSONObject

/**
 * 获取客源来源选项列表，并保存到本地
 */
fun getOptionList(requestCallback: RequestCallback<MutableList<PassengerOptionEntity>>) {
    RequestExecutor().execute(
        newKuyuanList(),
        object : RequestCallback<String> {
            override fun onError(msg: String) {
                requestCallback.onError(msg)
            }

            override fun onSuccess(response: String) {
                // Stored sources are replaced only when the response carries a list.
                val optionList = mutableListOf<PassengerOptionEntity>()
                var hasList = false
                //网络返回的来源列表
                val data = response.getJsonToObject("data")
                // With no "data" object, the store is kept and an empty list is passed to onSuccess.
                if (data != null) {
                    // If parsing throws partway, hasList is already true, so the items parsed so
                    // far are still stored and returned; for example, a failure on the third item
                    // keeps the first two.
                    try {
                        val optArray = data.optJSONArray("list")
                        if (optArray != null) {
                            hasList = true
                            val size: Int = optArray.length()
                            var jsonItemObject: JSONObject
                            for (index in 0 until size) {
                                // Each element is turned back into a string and parsed with the
                                // shared Gson instance into one entity.
                                jsonItemObject = optArray.getJSONObject(index)

                                val entity: PassengerOptionEntity = GsonHolder.gsonFor().fromJson(jsonItemObject.toString(), PassengerOptionEntity::class.java)
                                optionList.add(entity)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // When a list came back, the store is written before the caller is told, so it
                // already holds this list when onSuccess runs.
                if (hasList) {
                    //删除以存在的
                    deleteSource()
                    // insertSource receives the same list object that is then given to onSuccess.
                    insertSource(optionList)
                }
                requestCallback.onSuccess(optionList)
            }

            // Loading and completion events are not passed on to the caller's callback.
            override fun onLoading(msg: String) {
            }

            override fun onResponseJson(responseJson: JSONObject?) {
                super.onResponseJson(responseJson)
            }

            override fun onComplete() {
            }
        })
}

/**
 * 保存客源的来源修改
 */
fun saveClientSource(clentid:String,source:String?,requestCallback: RequestCallback<String>) {
    // clentid and source go straight to newSaveClientSource; a null source is passed through as
    // is.
    RequestExecutor().execute(
        newSaveClientSource(clentid,source),
        object : RequestCallback<String> {
            override fun onError(msg: String) {
                requestCallback.onError(msg)
            }

            // The response body is ignored, and the caller always receives the fixed success text.
            override fun onSuccess(response: String) {
                requestCallback.onSuccess("修改成功")
            }

            override fun onLoading(msg: String) {
            }

            override fun onResponseJson(responseJson: JSONObject?) {
                super.onResponseJson(responseJson)
            }

            override fun onComplete() {
            }
        })
}
