/*
 * Sends an agent declaration built from AgentDeclareParams through requestSecondary. On success it
 * asks the view to reload its data. Error, loading and completion callbacks do nothing.
 */
package com.ralvotra.yzy.union.presenter

import android.content.Intent
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.customer.entity.AgentDeclareParams
import com.ralvotra.yzy.union.mvp.UnionPresenter
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.ApiPresenter

class InvalidDeclarationPresenter : ApiPresenter<UnionPresenter>() {
    override fun onNewIntent(intent: Intent?) {
    }

    fun agentDeclare(params: AgentDeclareParams) {
        var requestParams = ApiRequests2.agentDeclare(params)
        requestSecondary(requestParams, object : RequestCallback<String> {
            override fun onComplete() {
            }

            override fun onSuccess(s: String?) {
                // The reply body is not read, so any success triggers the reload.
                view.loadData()
            }

            override fun onError(s: String?) {
            }

            override fun onLoading(s: String?) {
            }
        })
    }
}
