/*
 * Loads the help articles for one id from ApiRequests2.getHelpContentNew and hands them to
 * HelpCenterDetailActivity as pages for its view pager. initBundle keeps the intent's "id" extra
 * in articleId, while loadArticles uses the id it is passed. The parsed articles are kept in data,
 * which each successful reply replaces.
 */
package com.ralvotra.yzy.usercenter.presenter

import android.content.Intent
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.usercenter.model.entity.HelpValue
import com.ralvotra.yzy.usercenter.view.activity.HelpCenterDetailActivity
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.lib.f.text.isValid
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.selrelor.mvp.callback.RequestCallback

class HelpCenterDetailPresenter : JmEasyPresenter<HelpCenterDetailActivity>() {

    /**
     * Becomes null when the intent is null or has no "id" extra, because the intent call is
     * safe-called.
     */
    var articleId: String? = ""

    override fun initBundle(intent: Intent?) {
        articleId = intent?.getStringExtra("id")
    }

    private var data: MutableList<HelpValue> = mutableListOf()

    fun loadArticles(id: String?) {
        if (id.isValid()) {
            requestPrimary(ApiRequests2.getHelpContentNew(id), object : RequestCallback<String> {
                override fun onSuccess(response: String) {
                    // Emptied before parsing so pages from an earlier reply never mix in; a reply
                    // without a "list" array leaves it empty and the view gets no pages.
                    data.clear()
                    val entity = response.getJsonToObject("data")
                    try {
                        val ja = entity?.optJSONArray("list")
                        ja?.let {
                            val size = it.length()
                            for (i in 0 until size) {
                                val obj = it.getJSONObject(i)
                                val info = GsonHolder.gsonFor().fromJson(obj.toString(), HelpValue::class.java)
                                data.add(info)
                            }
                        }
                    } catch (e: Exception) {
                        // A bad entry stops the loop, but entries parsed before it are still
                        // passed to the view below.
                        e.printStackTrace()
                    }
                    view.setViewPagerViews(data)
                }

                override fun onError(msg: String) {
                    view.showShortToast(msg)
                }

                override fun onLoading(msg: String) {

                }

                override fun onComplete() {

                }
            })
        } else {
            view.showErrorStatus()
        }
    }
}
