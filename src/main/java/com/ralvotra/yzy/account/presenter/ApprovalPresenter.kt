/*
 * Loads the pending-approval list and the processed list from the server, turns each element of
 * the response's data.list array into an ApprovalEntity with Gson, and passes the result to the
 * view's loadApprovalListData. Both requests share one list, which is cleared on every success, so
 * the three getters read the last entry of whichever list loaded most recently. Loading, error and
 * completion callbacks do nothing, so the view hears nothing when a request fails.
 */
package com.ralvotra.yzy.account.presenter

import android.content.Intent
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.company.util.IApproval
import com.ralvotra.yzy.usercenter.model.entity.ApprovalEntity
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter

/**
 * 审批
 */
class ApprovalPresenter : JmEasyPresenter<IApproval>() {

    /**
     * Filled only by the two onSuccess handlers; the view is handed this same list object, so a
     * later success clears and refills what it was given.
     */
    private val approvalData: MutableList<ApprovalEntity> = ArrayList()

    /**
     * Returns the last entry's edittime, not an add time, or an empty string before any entries
     * have loaded.
     */
    fun getHaveApprovalAddtime(): String {
        return if (approvalData.size == 0)
            ""
        else {
            val last = approvalData.last()
            last.edittime
        }
    }

    /**
     * Returns the last entry's userid, or -1 when the list is empty.
     */
    fun getHaveApprovalLastid(): Int {
        return if (approvalData.size == 0)
            -1
        else {
            val last = approvalData.last()
            last.userid
        }
    }

    /**
     * Returns the last entry's itemid, or -1 when the list is empty.
     */
    fun getLastid(): Int {
        return if (approvalData.size == 0)
            -1
        else {
            val last = approvalData.last()
            last.itemid
        }
    }

    /*获取待我审批列表*/
    fun getUnreviewedList(id: Int) {
        val params = ApiRequests2.getUnreviewedList(id)
        this.requestPrimary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // Cleared before parsing, so a response without data or without a list gives the
                // view an empty list.
                approvalData.clear()
                response.getJsonToObject("data")?.let {
                    // One exception ends the loop but keeps what was parsed: if the third element
                    // fails, the first two still reach the view.
                    try {
                        val array = it.optJSONArray("list")
                        if (array != null) {
                            for (i in 0 until array.length()) {
                                val jsonItemObject = array.getJSONObject(i)
                                approvalData.add(GsonHolder.gsonFor().fromJson(jsonItemObject.toString(), ApprovalEntity::class.java))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Runs even when parsing failed, so every successful response reaches the view.
                view.loadApprovalListData(approvalData)
            }

            override fun onLoading(msg: String?) {

            }

            // Failures are dropped silently, and approvalData keeps the previous load.
            override fun onError(msg: String?) {
            }

            override fun onComplete() {
            }
        })
    }

    /*获取已处理列表*/
    fun getCheckedList(id: Int, time: String?) {
        val params = ApiRequests2.getCheckedList(id, time)
        this.requestPrimary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // Same parsing as getUnreviewedList; only the request, which also takes time,
                // differs.
                approvalData.clear()
                response.getJsonToObject("data")?.let {
                    try {
                        val array = it.optJSONArray("list")
                        if (array != null) {
                            for (i in 0 until array.length()) {
                                val jsonItemObject = array.getJSONObject(i)
                                approvalData.add(GsonHolder.gsonFor().fromJson(jsonItemObject.toString(), ApprovalEntity::class.java))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                view.loadApprovalListData(approvalData)
            }

            override fun onLoading(msg: String?) {
            }


            override fun onError(msg: String?) {
            }

            override fun onComplete() {
            }
        })
    }

    public override fun initBundle(intent: Intent?) {

    }

}
