/*
 * Buffers analytics events in a local SQLite table and sends them in a batch. init must run before
 * anything else, since helper is lateinit. save stores an event stamped with the current Unix time
 * in seconds. getConvertJson serializes all stored rows and records whether any exist. upload
 * sends only when that last check found data, and it clears the table after a successful request.
 */
package com.selrelor.mvp.analytics

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrelor.mvp.analytics.entity.AnalyticsEntity
import com.selrelor.mvp.analytics.db.AnalyticsDataHelper
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.params.RequestParams
import com.selrelor.mvp.request.RequestExecutor

/**
 * 数据埋点
 */
object JmClickAgent {

    private lateinit var  helper:AnalyticsDataHelper
    private var hasValue = false

    @JvmStatic
    fun init(mContext: Context) {
        helper = AnalyticsDataHelper(mContext)
    }

    @JvmStatic
    fun getConvertJson(): String {
        val list = helper.allEvents
        var json = ""
        try {
            json = Gson().toJson(list, object : TypeToken<List<AnalyticsEntity>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Gson writes an empty list as "[]", so that string counts as having no data.
        hasValue = !json.isNullOrEmpty() && json != "[]"
        return json
    }

    @JvmStatic
    fun save(event: String) {
        helper.insertEvent(event, ((System.currentTimeMillis() / 1000).toInt()).toString())
    }

    fun clearData() {
        helper.clearData()
    }

    @JvmStatic
    fun upload(api: RequestParams) {
        if (hasValue) {
            RequestExecutor().execute(api, object : RequestCallback<String> {
                override fun onError(error: String?) {}
                override fun onSuccess(data: String?) {
                    clearData()
                }
                override fun onLoading(message: String?) {}
                override fun onComplete() {}
            })
        }
    }
}
