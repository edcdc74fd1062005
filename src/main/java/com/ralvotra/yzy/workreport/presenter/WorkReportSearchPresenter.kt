/*
 * Presenter that loads one page of work reports matching search filters and deletes single reports
 * for its activity. Callers set the public filter fields before calling getReportList. The
 * response's data.list array is turned into WorkReportEntity objects one by one with Gson and
 * passed to showReportList. The activity also gets an empty list on error or when data, the data
 * object or the list is missing. deleteWorkReport shows a loading dialog around a delete request
 * and, on success, removes the row from the activity's adapter.
 */
package com.ralvotra.yzy.workreport.presenter

import android.content.Intent
import com.ralvotra.yzy.workreport.model.DEPARTMENT
import com.ralvotra.yzy.workreport.model.deleteReport
import com.ralvotra.yzy.workreport.model.getWorkReportList
import com.ralvotra.yzy.workreport.model.entity.WorkReportEntity
import com.ralvotra.yzy.workreport.view.activity.WorkReportSearchActivity
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter

class WorkReportSearchPresenter : JmEasyPresenter<WorkReportSearchActivity>() {
    var postid: String = ""
    var page = 1
    var typeid: String? = ""
    var fromdate: String? = ""
    var todate: String? = ""
    /**
     * The search scope defaults to DEPARTMENT.
     */
    var scope: String = DEPARTMENT
    var key: String = ""
    fun getReportList() {
        // A post id containing "不限" is cleared for good, so the request goes out with an empty
        // post filter.
        if (postid.contains("不限")) {
            postid = ""
        }
        request(1, getWorkReportList(page.toString(), typeid, fromdate, todate, scope, key, postid),
                object : RequestCallback<String> {
                    override fun onSuccess(data: String?) {
                        val reportList = ArrayList<WorkReportEntity>()
                        data ?: let {
                            mView.showReportList(reportList)
                            return
                        }
                        val json = data.getJsonToObject("data")
                        json ?: let {
                            mView.showReportList(reportList)
                            return
                        }
                        // If parsing fails partway, the entities already added are kept, and they
                        // are still shown by the showReportList call after the catch.
                        try {
                            val jsonArray = json.optJSONArray("list")
                            jsonArray ?: let {
                                mView.showReportList(reportList)
                                return
                            }
                            for (i in 0 until jsonArray.length()) {
                                val jsonObj = jsonArray.getJSONObject(i)
                                val entity: WorkReportEntity = GsonHolder.gsonFor().fromJson(jsonObj.toString(), WorkReportEntity::class.java)
                                reportList.add(entity)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        mView.showReportList(reportList)
                    }

                    override fun onError(error: String?) {
                        mView.showReportList(ArrayList())
                    }
                })
    }

    /**
     * A null id does nothing. The index is the adapter position removed locally on success, with
     * no reload of the list.
     */
    fun deleteWorkReport(id: String?, index: Int) {
        id?.let {
            mView.showLoadingDialog()
            request(1, deleteReport(id), object : RequestCallback<String> {
                override fun onSuccess(data: String?) {
                    mView.dismissLoadingDialog()
                    mView.showShortToast("删除成功")
                    mView.mAdapter.remove(index)
                }

                override fun onError(error: String?) {
                    mView.dismissLoadingDialog()
                    mView.showShortToast(error)
                }
            })
        }
    }

    /**
     * No Intent extras are read here, so all search filters come from direct field assignment.
     */
    override fun initBundle(intent: Intent?) {
    }
}
