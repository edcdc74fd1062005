/*
 * Serves AddFollowUpLogActivity for both new and edited logs. initBundle reads the mode, the log
 * id and the client id. loadData fetches the log model and, only while the view's neishenList is
 * empty, the reviewer list into it. setImages and setRecords keep the uploaded URLs, which are
 * read back through images and records. submitAfterUpload asks the view to submit, and addFollowUp
 * saves the given params. On success it posts two RxBus events, sets exitFlag and closes the
 * activity.
 */
package com.ralvotra.yzy.customer.addFollowupLog

import android.content.Intent
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.customer.entity.ClientEntity
import com.ralvotra.yzy.customer.entity.FollowUpLogEntity
import com.ralvotra.yzy.params.AddFollowUpParams
import com.ralvotra.yzy.usercenter.api.UserCenterParams
import com.selrelor.lib.util.getResultListData
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import org.json.JSONObject

/**
 * Adds or edits a follow-up log: loads it (getClientFollowModel.html) and the reviewers to pick
 * (getMCompanyUserList.html), and saves it (saveClientFollow.html) once the pictures are uploaded.
 */
class AddFollowUpPresenter : JmEasyPresenter<AddFollowUpLogActivity>() {

    var clientId: String? = null
    var followId = 0
    private var isAdd = true
    private var imageUrls: String? = null
    private var recordUrl: String? = null

    val images: String? get() = imageUrls
    val records: String? get() = recordUrl

    override fun initBundle(intent: Intent?) {
        // Without extras this is a new log (isAdd true) with followId 0.
        isAdd = intent?.getBooleanExtra("isAdd", true) ?: true
        followId = intent?.getIntExtra("id", 0) ?: 0
        // client_id is read as any extra type and turned into a string, so either an Int or a
        // String extra works.
        intent?.extras?.get("client_id")?.let { clientId = it.toString() }
        // The detail's 新建日志 hands on only its customer.
        if (clientId == null) intent?.getParcelableExtra<ClientEntity>("entity")?.let { clientId = it.itemid.toString() }
    }

    fun setItemId(id: Int) {
        clientId = id.toString()
    }

    fun setImages(urls: String) {
        imageUrls = urls
    }

    fun setRecords(url: String) {
        recordUrl = url
    }

    fun loadData() {
        // A missing or non-numeric client id is sent as 0, e.g. "12a" becomes 0.
        requestPrimary(ApiRequests2.getClientFollowModel(followId, clientId?.toIntOrNull() ?: 0), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                view.showContent()
                // A response without data.model shows the content but binds nothing.
                // bindFollowUpLog gets 1 in add mode and 2 in edit mode.
                val model = JSONObject(response).optJSONObject("data")?.optJSONObject("model") ?: return
                val entity = GsonHolder.gsonFor().fromJson(model.toString(), FollowUpLogEntity::class.java)
                view.bindFollowUpLog(entity, if (isAdd) 1 else 2)
            }

            override fun onError(message: String) {
                view.showMessage(message)
            }
        })
        // 指定审核人 offers the company's reviewers, asked once.
        if (view.neishenList.isEmpty()) requestSecondary(UserCenterParams.getCompanyUserList(1, "", "0"), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // Errors are ignored, so neishenList stays empty and the next loadData asks again.
                response.getResultListData(view.neishenList)
            }

            override fun onError(message: String) {
            }
        })
    }

    /** Called when the uploads (pictures, then the recording) have finished (or failed): the log is saved now. */
    fun submitAfterUpload() {
        view.submitFollowUp()
    }

    fun addFollowUp(params: AddFollowUpParams) {
        requestSecondary(ApiRequests2.saveClientFollow(params), object : RequestCallback<String> {
            override fun onLoading(message: String) {
                view.showLoadingDialog()
            }

            override fun onSuccess(response: String) {
                view.dismissLoadingDialog()
                view.showShortToast(if (isAdd) "添加成功" else "修改成功")
                RxBus.getInstance().post("新增修改筛选客户详情刷新列表", "")
                RxBus.getInstance().post("CustomerDetailActivity", "")
                view.exitFlag = true
                view.finish()
            }

            override fun onError(message: String) {
                view.dismissLoadingDialog()
                view.showShortToast(message)
            }
        })
    }
}
