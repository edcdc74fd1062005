/*
 * Loads one page of the work indicator list for WorkIndexFragment. The parsed WorkEntnty list and
 * the "isadd" flag are passed to the fragment, with the flag set before the list.
 */
package com.ralvotra.yzy.usercenter.presenter

import android.content.Intent
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.usercenter.model.entity.WorkEntnty
import com.ralvotra.yzy.usercenter.view.fagment.WorkIndexFragment
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter

class WorkIndexPresenter : JmEasyPresenter<WorkIndexFragment>() {

    override fun initBundle(intent: Intent) {}

    //  getWorkIndexData 工作指标列表
    fun getWorkIndexData(ismyadd: Int, page: Int) {
        // The view is checked again in onSuccess, because the response can arrive after the
        // fragment has detached.
        if (view == null) return
        val params = ApiRequests2.getCompanyUserIndicatorList(ismyadd, page)
        requestPrimary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                if (view == null) return
                val list = JsonUtil.getListData(response, WorkEntnty::class.java, java.util.ArrayList())
                val isAdd = JsonUtil.getBoolean(response, "isadd")
                view.setIsAdd(isAdd)
                view.setListData(list)
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }

            // Errors are ignored, so the fragment gets neither a list nor a flag on failure.
            override fun onError(msg: String) {
            }
        })
    }

}
