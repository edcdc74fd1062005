/*
 * Backs RecruitChatActivity: it takes a ClientEntity from the launching Intent, loads visit-status
 * options and submits feedback. fankuilist turns the response's data.choosevisitstatus object into
 * choosevisitstatus, one VisitStatus per key, and then calls showVisitStatus. savefankui shows a
 * loading dialog. On success it notifies listeners through EventBus and RxBus and closes the
 * activity.
 */
package com.ralvotra.yzy.recruit.present

import android.content.Intent
import com.ralvotra.yzy.api.request.EventTags
import com.ralvotra.yzy.api.request.RequestFactory
import com.ralvotra.yzy.customer.entity.ClientEntity
import com.ralvotra.yzy.customer.entity.Fankuilist
import com.ralvotra.yzy.customer.entity.Savefankui
import com.ralvotra.yzy.recruit.model.entity.VisitStatus
import com.ralvotra.yzy.recruit.view.activity.RecruitChatActivity
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.util.toStringArray
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import org.json.JSONObject
import org.simple.eventbus.EventBus

class RecruitChatPresenter : JmEasyPresenter<RecruitChatActivity>() {

    /**
     * Cleared and refilled on every fankuilist success, before showVisitStatus is called.
     */
    var choosevisitstatus = mutableListOf<VisitStatus>()
    var clientEntity: ClientEntity? = null

    override fun initBundle(intent: Intent) {
        // Left null when the extra is absent, and then bindClientEntity is not called.
        clientEntity = intent.getParcelableExtra("clientEntity")
        clientEntity?.let { view.bindClientEntity(it) }
    }

    fun fankuilist(params: Fankuilist) {
        requestSecondary(RequestFactory.feedbackListRequest(params), object : RequestCallback<String> {
            override fun onLoading(msg: String?) {}

            override fun onComplete() {}

            override fun onSuccess(response: String) {
                // The list is cleared before parsing, so a failed parse leaves it empty rather
                // than stale, and showVisitStatus still runs.
                choosevisitstatus.clear()
                try {
                    val root = JSONObject(response)
                    val data = root.optJSONObject("data")
                    // If the response has no data object, this line throws and the catch below
                    // leaves the list empty.
                    val visitstatus = data.optJSONObject("choosevisitstatus")
                    visitstatus?.let { obj ->
                        val keyIterator = obj.keys()
                        // For {"A":["x","y"],"B":[]} this loop adds two entries, A with [x,y] and
                        // B with an empty array, in the order keys() yields them.
                        while (keyIterator.hasNext()) {
                            val key = keyIterator.next()
                            val status = VisitStatus()
                            val values = obj.optJSONArray(key).toStringArray()
                            status.tabName = key
                            status.tabValue = values
                            choosevisitstatus.add(status)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                view.showVisitStatus()
            }

            override fun onError(msg: String) {
                view.showError(msg)
            }

        })
    }

    fun savefankui(params: Savefankui) {
        view.showLoadingDialog()
        requestSecondary(RequestFactory.saveFeedbackRequest(params), object : RequestCallback<String> {
            override fun onLoading(msg: String?) {}

            override fun onComplete() {}

            override fun onSuccess(response: String) {
                view.dismissLoadingDialog()
                view.showShortToast("提交成功")
                // Posts the integer 1 tagged chatMsg, so EventBus subscribers registered for that
                // tag receive it.
                EventBus.getDefault().post(1, EventTags.chatMsg)
                RxBus.getInstance().post(EventTags.refreshEvent, EventTags.chatMsg)
                // The screen closes only after a successful save. On error the dialog is dismissed
                // and the activity stays open for another attempt.
                view.finish()
            }

            override fun onError(msg: String) {
                view.dismissLoadingDialog()
                view.showShortToast(msg)
            }
        })
    }
}
