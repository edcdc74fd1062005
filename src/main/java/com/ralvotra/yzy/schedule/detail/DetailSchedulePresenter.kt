/*
 * Loads a single schedule entry, deletes one, and saves its completion state through ApiRequests2,
 * then reports each result to an IDetailScheduleView. Each method builds request parameters and
 * sends them with requestSecondary. Each acts only in onSuccess: the error, raw-JSON and
 * completion callbacks add nothing beyond the superclass. Loading parses two objects from one
 * response and merges them before display. Saving the completion state also posts on RxBus before
 * it calls the view.
 */
package com.ralvotra.yzy.schedule.detail

import android.content.Intent
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.schedule.model.ScheduleItem
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToString
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.selrelor.mvp.callback.RequestCallback
import org.json.JSONObject

class DetailSchedulePresenter : JmEasyPresenter<IDetailScheduleView>() {

    /**
     * Reads data.model and data.companyUserModel from the same response as two ScheduleItem
     * objects. Each is parsed in its own try block, so a failure in one leaves the other usable.
     */
    fun getDetailModel(id: Int) {
        val params = ApiRequests2.getScheduleModel(id)
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(t: String) {
                // Null when data or model is missing or cannot be parsed; the exception is printed
                // and not rethrown.
                var userData: ScheduleItem? = try {
                    val data = t.getJsonToString("data")
                    val modelJson = data.getJsonToString("model")
                    GsonHolder.gsonFor().fromJson(
                        modelJson,
                        ScheduleItem::class.java
                    ) as ScheduleItem

                } catch (error: Exception) {
                    error.printStackTrace()
                    null
                }

                val companyData = try {
                    val data = t.getJsonToString("data")
                    val companyJson = data.getJsonToString("companyUserModel")
                    GsonHolder.gsonFor().fromJson(
                        companyJson,
                        ScheduleItem::class.java
                    ) as ScheduleItem

                } catch (error: Exception) {
                    error.printStackTrace()
                    null
                }
                // The company part is merged into the user item only when both parsed. Otherwise
                // the user item is shown as it is, and it is null if its own parse failed, so
                // showScheduleDetail must accept null.
                if (userData != null && companyData != null) {
                    userData.copyCompany(companyData)
                    view.showScheduleDetail(userData)
                } else {
                    view.showScheduleDetail(userData)
                }

            }


            override fun onError(msg: String) {

            }

            override fun onResponseJson(json: JSONObject?) {
                super.onResponseJson(json)

            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Only success reaches the view here, and unlike saveScheduleFinish nothing is posted on
     * RxBus.
     */
    fun deleteSchdule(id: Int) {
        val params = ApiRequests2.deleteSchedule(id)
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(t: String) {
                view.onScheduleDeleted()
            }


            override fun onError(msg: String) {

            }

            override fun onResponseJson(json: JSONObject?) {
                super.onResponseJson(json)

            }

            override fun onComplete() {
            }
        })
    }

    /**
     * isfinish is sent unchanged and passed back to the view with isProceed set to true once the
     * request succeeds.
     */
    fun saveScheduleFinish(itemid: Int, isfinish: Int) {
        val params = ApiRequests2.saveScheduleIsFinish(itemid, isfinish)
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(t: String) {
                // Posts the change under two RxBus tags, one of them WorkBenchFragment, before the
                // view callback runs.
                RxBus.getInstance().post("新建或修改日程", "修改了日程状态")
                RxBus.getInstance().post("WorkBenchFragment", "日程刷新")
                view.onScheduleFinishChanged(isfinish, true)
            }


            override fun onError(msg: String) {

            }

            override fun onResponseJson(json: JSONObject?) {
                super.onResponseJson(json)
            }

            override fun onComplete() {
            }
        })
    }

    override fun initBundle(intent: Intent) {
    }
}
