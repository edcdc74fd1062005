/*
 * A titled list panel with two modes, chosen by `attachViewStates`. The "seen" mode shows viewers
 * in a five-column staggered grid. The "evaluated" mode shows comments in a vertical list, with a
 * confirmed delete, scrolling to the last item when the list shrinks, and updates from the
 * `notifi_fol_dis` bus channel. The adapters exist only after `attachViewStates`, so `initSeeList`
 * and `initEvaList` called earlier fill nothing, because their `?.` calls are skipped. `vStatus`
 * and `rlListView` are toggled together between loading, content and error, and `onDestory`
 * releases the bus registration made at construction.
 */
package com.ralvotra.yzy.customer.view.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.customer.adapter.FolDiscussEvaAdapter
import com.ralvotra.yzy.customer.adapter.FolDiscussSeeAdapter
import com.ralvotra.yzy.customer.entity.FolDisSeeEntity
import com.ralvotra.yzy.customer.entity.FolEvaEntity
import com.ralvotra.yzy.customer.utils.deleteFolDisscus
import com.ralvotra.yzy.datawatch.view.widget.WorkBrefingStatusView
import com.selrelor.lib.util.rxjava.RxBus
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fol_discuss_listview.view.*

class FolDisscusListView(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {
    /**
     * 跟进展示状态： 1：看过的 2：评价列表
     */
    companion object {
        /**
         * String codes compared in `attachViewStates`; any other value configures nothing.
         */
        const val STATE_SEEN = "1"
        const val STATE_EVALUATED = "2"
    }

    // Registered at construction in either mode, but subscribed to only in evaluated mode, and
    // unregistered in `onDestory`.
    private val busObservable = RxBus.getInstance().register<String>("notifi_fol_dis")

    init {
        inflateView()
    }

    private fun scrollToBottomOnLayout() {
        // Fires when the list's bottom edge moves up, for example from 1200 to 700 when the window
        // is resized, and then scrolls to the newest comment. This listener is only added in
        // evaluated mode, after `evaAdapter` is assigned.
        rlListView.addOnLayoutChangeListener { v, left, top, right, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) {
                // Posting defers the scroll until the current layout pass has finished.
                rlListView.post {
                    if (evaAdapter!!.itemCount > 0) {
                        rlListView.smoothScrollToPosition(evaAdapter!!.itemCount - 1)
                    }
                }
            }
        }
    }

    private var seeAdapter: FolDiscussSeeAdapter? = null
    private var evaAdapter: FolDiscussEvaAdapter? = null

    private fun inflateView() {
        View.inflate(context, R.layout.fol_discuss_listview, this)
    }

    fun loading() {
        vStatus.setStatus(WorkBrefingStatusView.STATUS_LOADING, "")
        rlListView.visibility = View.GONE
    }

    fun onDestory() {
        RxBus.getInstance().unregister("notifi_fol_dis", busObservable)
    }

    fun showContent() {
        vStatus.setStatus(WorkBrefingStatusView.STATUS_CONTENT, "")
        rlListView.visibility = View.VISIBLE
    }

    fun getTitleHeigth(): Int {
        // Returns 0 until the title has been measured at least once.
        return llTitle.measuredHeight
    }

    fun attachViewStates(states: String) { //1:看过 2： 评价列表
        when (states) {
            STATE_SEEN -> {
                tvTitle.text = "看过"
                val layoutManager = StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL)
                rlListView.layoutManager = layoutManager
                seeAdapter = FolDiscussSeeAdapter()
                rlListView.adapter = seeAdapter
            }

            STATE_EVALUATED -> {
                tvTitle.text = "评价"
                val layoutManager = LinearLayoutManager(context)
                rlListView.layoutManager = layoutManager
                evaAdapter = FolDiscussEvaAdapter()
                // Deletion runs only when the popup is confirmed, and it passes the tapped
                // comment's id.
                evaAdapter?.setDeleteCallback(object : OnBtnClickCallback<FolEvaEntity> {
                    override fun onClick(data: FolEvaEntity) {
                        ConfirmPopup(context, "是否删除该条评论？") {
                            context.deleteFolDisscus(data.id)
                        }.showPopup()
                    }
                })
                // Each evaluated-mode call adds another layout listener and bus subscription.
                scrollToBottomOnLayout()
                rlListView.adapter = evaAdapter
                // Each posted string first notifies the customer detail page and is then passed to
                // `evaAdapter.update`.
                busObservable.subscribe(Consumer { t ->
                    // 通知客户详情页
                    RxBus.getInstance().post("CustomerDetailActivity", "")
                    evaAdapter?.update(t)
                })
            }
        }
    }

    fun showError(msg: String) {
        rlListView.visibility = View.GONE
        vStatus.setStatus(WorkBrefingStatusView.STATUS_ERROR, msg)
    }

    fun initSeeList(seeData: List<FolDisSeeEntity>) {
        // An empty list hides this whole view, so the error text it sets is not visible.
        if (seeData.size > 0) {
            this.visibility = View.VISIBLE
            tvNumbers.text = seeData.size.toString()
            tvNumbers.visibility = View.VISIBLE
            seeAdapter?.setData(seeData)
            showContent()
        } else {
            this.visibility = View.GONE
            tvNumbers.visibility = View.GONE
            showError("还没有人看过这条跟进")
        }
    }

    fun initEvaList(comments: List<FolEvaEntity>, folCallback: OnBtnClickCallback<FolEvaEntity>) {
        // An empty list keeps the view visible and shows the message in place of the list.
        if (comments.size > 0) {
            tvNumbers.text = comments.size.toString()
            tvNumbers.visibility = View.VISIBLE
            // The callback is set before the data so every bound row gets it.
            evaAdapter?.setFolCallback(folCallback)
            evaAdapter?.setData(comments)
            showContent()
        } else {
            tvNumbers.visibility = View.GONE
            showError("还没有人评价过这条跟进")
        }
    }
}
