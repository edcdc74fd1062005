/*
 * Shows a work report's detail, with a viewer list, a comment list and an input box that either
 * comments or replies. initEvent shows loading, requests the detail, and wires pull-to-refresh to
 * the same request. showSeeList and showEvaList fill the two lists from the presenter's seeList
 * and evaList. Tapping a comment switches the input to reply mode with that comment's author and
 * id, and submitting stores the returned value in huifuid before the presenter posts. Hiding the
 * keyboard and calling addComment both return the input to plain comment mode.
 */
package com.ralvotra.yzy.workreport.view.activity

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.workreport.model.entity.WorkReportDisEntity
import com.ralvotra.yzy.workreport.present.WrokReportDetailPresenter
import com.ralvotra.yzy.workreport.view.widget.WorkDetailDisscusListView
import com.ralvotra.yzy.workreport.view.widget.WorkReportDisscusEditView
import com.selrelor.lib.android.closeKeyboard
import com.selrelor.lib.android.openKeyboard
import com.selrelor.lib.f.refresh.resetRefreshState
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.util.system.KeyBoardHelper
import kotlinx.android.synthetic.main.workreport_detail_activity.*

/**
 * 日志详情
 */
class WorkReportDetailActivity : CustomBaseActivity<WrokReportDetailPresenter>() {
    override fun attachView() {
        presenter.attachView(this)
    }

    fun addComment() {
        editInput.clearInput()
        // Moving focus to the comment list takes it off the input before the keyboard is closed.
        viewEva.requestFocus()
        closeKeyboard(context, editInput.getInput())
        closeKeyboard(this)
        editInput.setHintType(WorkReportDisscusEditView.TYPE_COMMENT, "", "")
    }


    fun showEvaList() {
        // Ends the pull-to-refresh indicator once the comment list is rebuilt.
        content_view.resetRefreshState()
        viewEva.initEvaList(presenter.evaList, object : OnBtnClickCallback<WorkReportDisEntity> {
            override fun onClick(data: WorkReportDisEntity) {
                // The reply hint takes the comment author's name, and the comment id is passed as
                // a string to mark the reply target.
                editInput.setHintType(WorkReportDisscusEditView.TYPE_REPLY, data.from_uname, data.id.toString())
                editInput.startInput()
                openKeyboard(activity, editInput.getInput())
            }
        })
    }

    fun showSeeList() {
        viewSee.initSeeList(presenter.seeList)
        // The submit callback is only assigned here, so submitting from the input posts nothing
        // until showSeeList has run.
        editInput.onDisCallback = object : OnBtnClickCallback<String> {
            override fun onClick(data: String) {
                // The returned value must be stored before postComment runs so the submission
                // sees it.
                editInput.huifuid = data
                presenter.postComment()
            }
        }
    }


    override fun initTitle(titleBar: TitleBar?): Boolean {
        titleBar?.run {
            setTitleText("工作汇报详情")
        }
        return false
    }

    // The keyboard is closed on destroy so it does not stay open after the screen goes away.
    override fun onDestroy() {
        super.onDestroy()
        closeKeyboard(this)
    }

    override fun createPresenter(): WrokReportDetailPresenter {
        return WrokReportDetailPresenter()
    }

    override fun getContentView(): Int {
        return R.layout.workreport_detail_activity

    }

    override fun initEvent() {
        rootView.showLoading()
        // The same list widget is used twice, one instance set to show viewers and the other to
        // show comments.
        viewSee.attachViewStates(states = WorkDetailDisscusListView.STATE_SEEN)
        viewEva.attachViewStates(states = WorkDetailDisscusListView.STATE_COMMENT)
        content_view.setOnRefreshListener {
            presenter.requestWorkDetail()
        }
        // First load of the detail; later loads come from pull-to-refresh through the listener
        // above.
        presenter.requestWorkDetail()
        editInput.setHintType(WorkReportDisscusEditView.TYPE_COMMENT, "", "")
        // Hands the download view to the detail widget so the widget can use it.
        workrportDetail.viewDownoad = viewDownoad
        KeyBoardHelper(activity).addOnKeyBoardListence(object : KeyBoardHelper.OnKeyBoardListence {
            override fun onKeyBoardShown(keyboardHeight: Int) {
                val location = IntArray(2)
                viewEva.getLocationOnScreen(location)
                val juli = location[1] + viewEva.measuredHeight
                // juli is the on-screen bottom of viewEva. With screen 2000, keyboard 800 and
                // bottom 1500, 1500 > 1200, so targetY = -300 and vScroll moves 300. If the bottom
                // is already above the keyboard, nothing scrolls.
                val targetY = if (juli > DensityUtils.screenHeight - keyboardHeight) DensityUtils.screenHeight - keyboardHeight - juli else 0
                vScroll.scrollBy(0, -targetY)
            }

            override fun onKeyBoardHidden() {
                // Any reply target chosen in showEvaList is reset whenever the keyboard hides.
                editInput.setHintType(WorkReportDisscusEditView.TYPE_COMMENT, "", "")
            }
        })

    }
}
