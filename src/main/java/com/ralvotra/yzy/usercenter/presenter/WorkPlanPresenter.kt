/*
 * Turns work plan actions into API requests and hands the parsed results to the IWorkPlan view.
 * Each method builds its request through ApiRequests2. Saving goes through requestSecondary, and
 * the others through requestPrimary. Raw response JSON always goes to CallbackHelper.notifyJson.
 * Loading, error and completion callbacks are empty, so a failed request never reaches the view.
 * Parse results that come back null also end quietly in the model and default-indicator methods,
 * while the count method reports null to the view. Save and delete ignore the response body and
 * call the view on any success.
 */
package com.ralvotra.yzy.usercenter.presenter

import android.content.Intent
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.params.AddWorkProjectParams
import com.ralvotra.yzy.usercenter.model.entity.IWorkPlan
import com.ralvotra.yzy.usercenter.model.entity.WorkEntnty
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.mvp.callback.CallbackHelper
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.ApiPresenter
import org.json.JSONException
import org.json.JSONObject

class WorkPlanPresenter : ApiPresenter<IWorkPlan>() {

    /**
     * Incoming intents are ignored; the presenter takes all its input through method arguments.
     */
    override fun onNewIntent(intent: Intent) {

    }

    /**
     * 获取企业用户工作计划模块
     */
    fun getCompanyUserWorkplanModel(related: Int) {
        // related is passed straight to the request builder.
        val params = ApiRequests2.getCompanyUserWorkplanModel(related)
        requestPrimary(params, object : RequestCallback<String> {
            override fun onLoading(msg: String) {

            }

            override fun onSuccess(response: String) {
                val entnty = JsonUtil.json2Entity(response, WorkEntnty::class.java)
                // A null parse result returns from onSuccess without a view call. The parsed
                // WorkEntnty goes to getCompanyUserIndicatorModel as named.
                view.getCompanyUserIndicatorModel(entnty ?: return)
            }

            override fun onResponseJson(json: JSONObject?) {
                CallbackHelper.notifyJson(this, json)
            }

            override fun onError(msg: String) {
            }

            override fun onComplete() {
            }
        })
    }


    /**
     * 获取计划的单数
     */
    fun getOddNumforCompanyUserWorkplan( related: Int) {
        // related selects which plan counts are requested.
        val params = ApiRequests2.getOddNumForCompanyUserWorkplan(related)
        requestPrimary(params, object : RequestCallback<String> {
            override fun onLoading(msg: String) {

            }

            override fun onSuccess(response: String) {
                var json = JsonUtil.root2Json(response)
                // Navigates from the response root into its "nums" object. A missing object yields
                // null.
                json = JsonUtil.json2Json(json, "nums")
                if (json != null) {
                    val iterator = json.keys()
                    // The array is sized to the key count and filled in keys() order. optInt turns
                    // values that are not numbers into 0, so {"a":3,"b":"x"} gives [3, 0].
                    val nums = IntArray(json.length())
                    var i = 0
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        nums[i] = json.optInt(key)
                        i++
                    }
                    view.getOddNumforCompanyUserIndicator(nums)
                } else {
                    // The view receives null when "nums" is missing, so it must handle a null
                    // array.
                    view.getOddNumforCompanyUserIndicator(null)
                }
            }

            override fun onResponseJson(json: JSONObject?) {
                CallbackHelper.notifyJson(this, json)
            }

            override fun onError(msg: String) {
            }

            override fun onComplete() {
            }

        })
    }

    /**
     * 获取企业用户默认指标，标题读取失败时传空字符串
     */
    fun getCompanyUserIndicatorDefault() {
        // The request is always built with the fixed argument 0.
        val params = ApiRequests2.getCompanyUserIndicatorDefault(0)
        requestPrimary(params, object : RequestCallback<String> {
            override fun onLoading(msg: String) {

            }

            override fun onSuccess(response: String) {
                var json = JsonUtil.root2Json(response)
                json = JsonUtil.json2Json(json, "list")
                // If "list" is missing, the view is not called at all.
                if (json != null) {
                    val title = try {
                        json.getString("title")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        ""
                    }
                    view.getCompanyUserIndicatorDefault(title)
                }
            }

            override fun onResponseJson(json: JSONObject?) {
                CallbackHelper.notifyJson(this, json)
            }
            override fun onError(msg: String) {
            }
            override fun onComplete() {
            }
        })
    }

    /**
     * 保存工作计划
     */
    fun saveCompanyUserWorkplan(params: AddWorkProjectParams) {
        val request = ApiRequests2.saveCompanyUserWorkplan(params)
        requestSecondary(request, object : RequestCallback<String> {

            override fun onSuccess(response: String) {
                // Any successful response counts as saved; its body is not read.
                view.savaSuccess()
            }

            override fun onLoading(msg: String) {

            }

            override fun onResponseJson(json: JSONObject?) {
                CallbackHelper.notifyJson(this, json)
            }

            override fun onError(msg: String) {

            }

            override fun onComplete() {

            }
        })

    }

    /**
     * 删除工作计划
     */
    fun deleteWorkPlan(id: Int) {
        val params = ApiRequests2.deleteCompanyUserWorkplan(id)
        requestPrimary(params, object : RequestCallback<String> {

            override fun onLoading(msg: String) {

            }

            override fun onSuccess(response: String) {
                // Any successful response counts as deleted; its body is not read.
                view.deleSuccess()
            }

            override fun onResponseJson(json: JSONObject?) {
                CallbackHelper.notifyJson(this, json)
            }

            override fun onError(msg: String) {

            }

            override fun onComplete() {

            }
        })
    }

}
