/*
 * A RelativeLayout that shows either the users who viewed a work report or its comments, switching
 * between loading, error and content states through the vStatus view. Callers must call
 * attachViewStates first with STATE_SEEN or STATE_COMMENT, because it creates the matching layout
 * manager and adapter. Until then both adapter fields are null, so initSeeList and initEvaList
 * skip the adapter calls and only update the counter and status. In comment mode a delete tap
 * opens a confirm popup, then sends a delete request and removes the comment from the adapter by
 * id on success.
 */
package com.ralvotra.yzy.workreport.view.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.app.utils.ToastUtils
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.datawatch.view.widget.WorkBrefingStatusView
import com.ralvotra.yzy.workreport.model.deleteComment
import com.ralvotra.yzy.workreport.model.entity.WorkReportDisEntity
import com.ralvotra.yzy.workreport.model.entity.WorkViewUser
import com.ralvotra.yzy.workreport.adapter.WorkReportDiscussEvaAdapter
import com.ralvotra.yzy.workreport.adapter.WorkReportSeeAdapter
import com.selrelor.lib.f.text.isValid
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor
import kotlinx.android.synthetic.main.workreport_discuss_listview.view.*

class WorkDetailDisscusListView(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {

    // Assigned only in the STATE_SEEN branch of attachViewStates, and null otherwise.
    private var userAdapter: WorkReportSeeAdapter? = null
    // Assigned only in the STATE_COMMENT branch; the layout listener and the delete path both read
    // it.
    private var evaAdapter: WorkReportDiscussEvaAdapter? = null

    init {
        initView()

    }

    // Codes accepted by attachViewStates; any other string matches no branch, and the list is left
    // without an adapter.
    companion object {
        const val STATE_SEEN = "1"
        const val STATE_COMMENT = "2"
    }

    private fun addLayoutChangeListener() {
        rlListView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Runs only when the list's bottom edge moves up, that is, when the list gets
                // shorter.
                if (bottom < oldBottom) {
                    // Posted so the scroll happens after the current layout pass finishes.
                    rlListView.post(Runnable {
                        // The listener is added in the comment branch only after evaAdapter is
                        // assigned. With 5 comments this scrolls to index 4, the last one.
                        if (evaAdapter?.itemCount!! > 0)
                            rlListView.smoothScrollToPosition(evaAdapter?.itemCount!! - 1)
                    })
                }
            }
        })
    }

    private fun initView() {
        View.inflate(context, R.layout.workreport_discuss_listview, this)
    }

    fun loading() {
        vStatus.setStatus(WorkBrefingStatusView.StatusType.LOADING, "")
        rlListView.visibility = View.GONE
    }

    fun showError(msg: String) {
        rlListView.visibility = View.GONE
        vStatus.setStatus(WorkBrefingStatusView.StatusType.ERROR, msg)
    }

    // measuredHeight is 0 until the title has been measured.
    fun getTitleHeigth(): Int {
        return llTitle.measuredHeight
    }

    fun attachViewStates(states: String) {
        when (states) {
            STATE_SEEN -> {
                tvTitle.text = "看过"
                // Viewers are laid out in five vertical columns.
                val staggeredGridLayoutManager = StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL)
                rlListView.layoutManager = staggeredGridLayoutManager
                userAdapter = WorkReportSeeAdapter()
                rlListView.adapter = userAdapter
            }
            STATE_COMMENT -> {
                tvTitle.text = "评论"
                rlListView.layoutManager = LinearLayoutManager(context)
                evaAdapter = WorkReportDiscussEvaAdapter()
                // Delete taps do not delete at once: they first show a confirmation, and only its
                // confirm action calls deleteComments with the entity id as text.
                evaAdapter?.setDeleteCallback(object : OnBtnClickCallback<WorkReportDisEntity> {
                    override fun onClick(data: WorkReportDisEntity) {
                        ConfirmPopup(context, "是否删除该条评论？") {
                            deleteComments(data.id.toString())
                        }.show()
                    }
                })
                //视图滚动到底部；
                addLayoutChangeListener()
                // The adapter is attached after the scroll listener is added.
                rlListView.adapter = evaAdapter
            }
        }
    }

    fun deleteComments(id: String) {
        RequestExecutor().execute(deleteComment(id), object : RequestCallback<String> {
            override fun onSuccess(data: String?) {
                ToastUtils.showShortToast(context, "删除成功")
                // The text id is parsed back to an Int to match removeById. The item leaves the
                // list only after the server reports success.
                val intid = id.toInt()
                evaAdapter?.removeById(intid)
            }

            override fun onError(msg: String?) {
                // Only messages that pass isValid are shown as a toast.
                if (isValid(msg)) {
                    ToastUtils.showShortToast(context, msg!!)
                }
            }
        })
    }

    fun showContent() {
        vStatus.setStatus(WorkBrefingStatusView.StatusType.CONTENT, "")
        rlListView.visibility = View.VISIBLE
    }

    fun initSeeList(seeData: MutableList<WorkViewUser>) {
        // An empty viewer list hides this whole view as well as the counter; 3 viewers show "3".
        if (seeData.size > 0) {
            this.visibility = View.VISIBLE
            tvNumbers.text = seeData.size.toString()
            tvNumbers.visibility = View.VISIBLE
            userAdapter?.setData(seeData)
            showContent()
        } else {
            this.visibility = View.GONE
            tvNumbers.visibility = View.GONE
            showError("还没有人看过这条跟进")
        }
    }

    fun initEvaList(comments: MutableList<WorkReportDisEntity>, folCallback: OnBtnClickCallback<WorkReportDisEntity>) {
        // Unlike initSeeList, this never changes the view's own visibility, so the comment section
        // stays visible with an error text when there are no comments.
        if (comments.size > 0) {
            tvNumbers.text = comments.size.toString()
            tvNumbers.visibility = View.VISIBLE
            // The callback is set before the data, so the rows are built with it.
            evaAdapter?.setFolCallback(folCallback)
            evaAdapter?.setData(comments)
            showContent()
        } else {
            tvNumbers.visibility = View.GONE
            showError("还没有人评论过这条跟进")
        }
    }
}
