/*
 * Sends approval-related requests through requestSecondary and turns the responses into view
 * callbacks. Loading company users parses each element of data.list into an entity and, on
 * success, always hands the view a list. Refuse and pass report success to the view and forward
 * completion to it. Errors and loading events are not passed on.
 */
package com.ralvotra.yzy.workbench.approval.noApprovalDetail

import android.content.Intent
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import com.ralvotra.yzy.usercenter.api.UserCenterParams
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.selrelor.mvp.callback.RequestCallback

class OpinionPresenter : JmEasyPresenter<IOpinionView>() {
    override fun initBundle(intent: Intent) {

    }

    fun getMCompanyUserList() {
        val params = UserCenterParams.getCompanyUserList(0, "上级领导人设置", "0")
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // Created before parsing so the view still gets an empty list when data or list is
                // absent.
                val members = arrayListOf<CompanyUserEntity>()
                val jsonData = response.getJsonToObject("data")
                jsonData?.run {
                    // An exception stops the loop; users parsed before the failure stay in members
                    // and are still shown.
                    try {
                        val list = optJSONArray("list")
                        list?.run {
                            val length = list.length()
                            for (i in 0 until length) {
                                val item = list.getJSONObject(i)
                                // Each JSON element is re-serialized to a string and mapped by
                                // Gson onto CompanyUserEntity.
                                val user: CompanyUserEntity = GsonHolder.gsonFor()
                                    .fromJson(item.toString(), CompanyUserEntity::class.java)
                                members.add(user)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Called outside the run block, so it also runs when jsonData is null.
                view.showCompanyUsers(members)
            }

            override fun onError(msg: String) {

            }

            override fun onLoading(msg: String) {

            }

            // This request does not notify the view of completion, unlike refuse and pass.
            override fun onComplete() {

            }
        })
    }

    fun approveRefuse(
        id: Int,
        content: String?,
        images: String?,
        records: String?,
        recordsTimes: String?
    ) {
        // The nullable text, image and record arguments are handed to the request builder
        // unchanged.
        val params = ApiRequests2.approveRefuse(id, content, images, records, recordsTimes)
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                view.onRefuseSuccess()
            }

            override fun onLoading(msg: String) {
            }

            override fun onError(msg: String) {
            }

            override fun onComplete() {
                // Completion is forwarded to the view through the inherited listener.
                view.onComplete()
            }

        })
    }

    fun approvalPass(
        id: Int,
        content: String?,
        images: String?,
        records: String?,
        upapprovalId: Int,
        recordsTimes: String?
    ) {
        // Unlike refuse, pass also sends upapprovalId, the only non-null argument besides id.
        val params = ApiRequests2.approvePass(id, content, images, records, upapprovalId, recordsTimes)
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                view.onApprovePassSuccess()
            }

            override fun onLoading(msg: String) {
            }

            override fun onError(msg: String) {
            }

            override fun onComplete() {
                view.onComplete()
            }

        })
    }

}
