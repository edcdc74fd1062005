/*
 * Loads the follow-up list for a fragment from a Fankuilist the fragment passes in its arguments
 * Bundle. If the Bundle carries that object, fankuilist requests the list, parses each entry of
 * data.list into a ChatEntity in the public feedList, then calls refreshFeedList(false). If not,
 * refreshFeedList(true) is called at once and no request is made.
 */
package com.ralvotra.yzy.recruit.present

import android.content.Intent
import android.os.Bundle
import com.ralvotra.yzy.api.request.RequestFactory
import com.ralvotra.yzy.customer.entity.Fankuilist
import com.ralvotra.yzy.recruit.client.RecruitFeedbackFragment
import com.ralvotra.yzy.customer.entity.ChatEntity
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter

class RecruitFeedbackPresenter : JmEasyPresenter<RecruitFeedbackFragment>() {

    // 跟进列表
    var feedList = mutableListOf<ChatEntity>()

    var fakui: Fankuilist? = null

    /**
     * This Intent overload is empty; setup goes through the Bundle overload below.
     */
    override fun initBundle(intent: Intent?) {
    }

    fun initBundle(bundle: Bundle?) {
        bundle?.let {
            // A missing "fakui" key leaves fakui null, and a value of another type makes this cast
            // throw.
            fakui =  it.getSerializable("fakui") as Fankuilist?
        }
        if (fakui != null) {
            fankuilist()
        } else {
            view.refreshFeedList(true)
        }
    }

    /**
     * 加载跟进列表
     */
    fun fankuilist() {
        // Cleared before the request. On error it stays empty, and refreshFeedList is not called,
        // only showMessage.
        feedList.clear()
        // fakui!! throws if this is called while fakui is null; initBundle calls it only after a
        // null check.
        requestSecondary(
            RequestFactory.feedbackListRequest(fakui!!),
            object : RequestCallback<String> {
                override fun onError(msg: String) {
                    view.showMessage(msg)
                }

                override fun onSuccess(response: String) {
                    // If this yields null, nothing is added but refreshFeedList(false) still runs.
                    response.getJsonToObject("data")?.let {
                        // A parse failure midway keeps the items added before it; with three
                        // entries and a bad third, feedList ends with two.
                        try {
                            val jsonList = it.optJSONArray("list")
                            jsonList?.let {
                                (0 until it.length()).forEach { index ->
                                    val info = it.getJSONObject(index)
                                    val chat = GsonHolder.gsonFor().fromJson(info.toString(), ChatEntity::class.java)
                                    feedList.add(chat)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    view.refreshFeedList(false)
                }

                override fun onComplete() {}
                override fun onLoading(msg: String?) {}
            }
        )
    }

}
