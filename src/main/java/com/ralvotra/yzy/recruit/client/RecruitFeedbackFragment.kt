/*
 * Shows a chat-style feedback list inside a lazily loaded fragment. newInstance puts a Fankuilist
 * into the arguments, and initEvent passes those arguments to presenter.initBundle. initEvent also
 * binds a ChatAdapter to recruitFeedList and subscribes to the RxBus "rx_chat_msg" stream. Each
 * posted message list replaces presenter.feedList and is pushed into the adapter. An EventBus post
 * tagged "msg_chat" re-runs initBundle. onDestroy unregisters from both buses.
 */
package com.ralvotra.yzy.recruit.client

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.fragment.BaseLazyFragment
import com.ralvotra.yzy.customer.entity.Fankuilist
import com.ralvotra.yzy.customer.adapter.ChatAdapter
import com.ralvotra.yzy.customer.entity.ChatEntity
import com.ralvotra.yzy.recruit.present.RecruitFeedbackPresenter
import com.selrelor.lib.util.rxjava.RxBus
import kotlinx.android.synthetic.main.recruit_feedbacklist_fragment.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class RecruitFeedbackFragment : BaseLazyFragment<RecruitFeedbackPresenter>() {
    override fun showError(msg: String) {
    }

    private lateinit var feedAdapter: ChatAdapter

    override fun attachView() {
        presenter.attachView(this)
    }

    /**
     * Registered when the fragment is constructed, so the stream exists before initEvent
     * subscribes; onDestroy passes this same object back to unregister under the same tag.
     */
    var data = RxBus.getInstance().register<MutableList<ChatEntity>>("rx_chat_msg")


    fun refreshFeedList(isNestSrcoll: Boolean) {
        // setNewData swaps the adapter's whole list for the presenter's current feedList.
        feedAdapter.setNewData(presenter.feedList)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        RxBus.getInstance().unregister("rx_chat_msg", data)
    }

    /**
     * Runs for EventBus posts tagged "msg_chat" that carry an Int, and re-reads the arguments
     * through the presenter exactly as initEvent does.
     */
    @Subscriber(tag = "msg_chat")
    fun reset(type: Int) {
        presenter.initBundle(arguments)
    }

    override fun initEvent() {
        EventBus.getDefault().register(this)
        // feedAdapter is lateinit and must exist before the subscription below calls refreshFeedList.
        feedAdapter = ChatAdapter(null)
        recruitFeedList.layoutManager = LinearLayoutManager(context)
        // The empty view is inflated into the bound list, so the adapter is bound first.
        feedAdapter.bindToRecyclerView(recruitFeedList)
        feedAdapter.setEmptyView(R.layout.empty_view)
        recruitFeedList.setHasFixedSize(true)
        presenter.initBundle(arguments)

        // Every list posted on "rx_chat_msg" becomes the presenter's feed and is shown at once.
        data.subscribe {
            presenter.feedList = it
            refreshFeedList(true)
        }
    }

    companion object {
        /**
         * The Fankuilist is stored under the key "fakui" in the arguments Bundle, which Android
         * keeps when it recreates the fragment.
         */
        fun newInstance(fakui: Fankuilist): RecruitFeedbackFragment {
            val args = Bundle()
            args.putSerializable("fakui", fakui)
            val fragment = RecruitFeedbackFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.recruit_feedbacklist_fragment
    }

    override fun createPresenter(): RecruitFeedbackPresenter {
        return RecruitFeedbackPresenter()
    }
}
