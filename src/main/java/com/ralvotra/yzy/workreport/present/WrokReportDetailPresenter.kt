/*
 * Loads one work report's detail and posts comments or replies on it, on behalf of
 * WorkReportDetailActivity. The report id and scope come from the launch intent in initBundle,
 * which must run before any request. requestWorkDetail parses a single JSON response into the
 * report entity, the list of viewers and the list of comments, then updates the view's status,
 * lists, refresh layout and report card. postComment checks the edit box, sends the comment, and
 * on success reloads the detail so both lists are rebuilt.
 */
package com.ralvotra.yzy.workreport.present

import android.content.Intent
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.MultipleStatusView
import com.ralvotra.yzy.app.view.widget.RefreshLayout
import com.ralvotra.yzy.workreport.model.addComment
import com.ralvotra.yzy.workreport.model.getWorkDetail
import com.ralvotra.yzy.workreport.model.entity.WorkReportDisEntity
import com.ralvotra.yzy.workreport.model.entity.WorkReportEntity
import com.ralvotra.yzy.workreport.model.entity.WorkViewUser
import com.ralvotra.yzy.workreport.view.activity.WorkReportDetailActivity
import com.ralvotra.yzy.workreport.view.widget.WorkReportDisscusEditView
import com.ralvotra.yzy.workreport.view.widget.WorkReportListItemView
import com.selrelor.lib.f.refresh.resetRefreshState
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.lib.util.getJsonToString
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter

/**
 * 工作报告详情 Presenter
 */
class WrokReportDetailPresenter : JmEasyPresenter<WorkReportDetailActivity>() {
    /**
     * Set on each load from data.MWorkModel, or null when that parse throws; postComment sends its
     * id as the report the comment belongs to.
     */
    var reportEntity: WorkReportEntity? = null
    var workid = ""
    var seeList: MutableList<WorkViewUser> = arrayListOf()
    var evaList: MutableList<WorkReportDisEntity> = arrayListOf()
    var scope = ""
    override fun initBundle(intent: Intent) {
        // Both extras are asserted non-null, so starting the screen without "workid" or "scope"
        // throws here.
        workid = intent.getStringExtra("workid")!!
        scope = intent.getStringExtra("scope")!!
    }

    //    加载数据
    fun requestWorkDetail() {
        request(1, getWorkDetail(workid), object : RequestCallback<String> {
            override fun onSuccess(data: String?) {
                // Both lists are emptied before parsing so reloads, such as the one after a
                // comment, do not append duplicates.
                seeList?.clear()
                evaList?.clear()

                //报表内容显示
                mView.findViewById<MultipleStatusView>(R.id.rootView).showContent()
                if (data != null) {
                    // Given {"data":{"MWorkModel":{…},"looklist":[…],"commentlist":[…]}}, the
                    // report is read from data.MWorkModel and the two arrays sit beside it.
                    reportEntity =
                        try {
                            var entityString = data.getJsonToString("data")
                            entityString = entityString.getJsonToString("MWorkModel")
                            GsonHolder.gsonFor().fromJson(entityString, WorkReportEntity::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }//已汇报--查看列表
                    // Items are added into the existing seeList, and the let returns that same
                    // list. If the array is absent or "data" is not an object, the list stays
                    // empty. If an item fails mid-array, the items already added are kept.
                    seeList = data.getJsonToObject("data")?.let {
                        try {
                            it.optJSONArray("looklist")
                                ?.apply {
                                    var i = 0
                                    val length = this.length()
                                    while (i < length) {
                                        val itemJson = this.getJSONObject(i)
                                        val entity = GsonHolder.gsonFor().fromJson(
                                            itemJson.toString(),
                                            WorkViewUser::class.java
                                        )
                                        seeList?.add(entity)
                                        i++
                                    }

                                }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        seeList
                    } ?: seeList
                    // The view is told about the lists only when the response body is non-null.
                    showSeeList()
                    //评论列表
                    evaList = data.getJsonToObject("data")?.let {
                        try {
                            it.optJSONArray("commentlist")
                                ?.apply {
                                    var i = 0
                                    val length = this.length()
                                    while (i < length) {
                                        val itemJson = this.getJSONObject(i)
                                        val entity = GsonHolder.gsonFor().fromJson(
                                            itemJson.toString(),
                                            WorkReportDisEntity::class.java
                                        )
                                        evaList?.add(entity)
                                        i++
                                    }

                                }
                        } catch (e: Exception) {
                            e.printStackTrace()

                        }
                        evaList
                    } ?: evaList

                    showEvaList()
                }

                // These steps run even when data is null. In that case reportEntity keeps its
                // value from the previous load.
                mView.findViewById<RefreshLayout>(R.id.content_view).resetRefreshState()
                mView.findViewById<WorkReportListItemView>(R.id.workrportDetail)
                    .initReport(reportEntity, true, scope)

            }



            override fun onError(message: String?) {
                mView.findViewById<MultipleStatusView>(R.id.rootView).showByMessage(message)
            }
        })
    }

    //    提交回复
    fun postComment() {
        val content = mView.findViewById<WorkReportDisscusEditView>(R.id.editInput).getContent()
        val huifuid = mView.findViewById<WorkReportDisscusEditView>(R.id.editInput).huifuid
        // Content must be valid whether or not a reply target id is set. The branch only chooses
        // which prompt text is shown.
        if (!huifuid.isValid()) {
            if (!content.isValid()) {
                mView.showShortToast("请评论回复内容")
                return
            }
        }else{
            if (!content.isValid()) {
                mView.showShortToast("请输入回复内容")
                return
            }
        }
        mView.showLoadingDialog()
        request(
            2,
            addComment(content, reportEntity?.id, huifuid),
            object : RequestCallback<String> {

                override fun onSuccess(data: String?) {
                    // huifuid was captured before the request, so the toast matches the target
                    // chosen when the comment was submitted.
                    if (huifuid.isValid())
                        mView.showShortToast("回复成功")
                    else
                        mView.showShortToast("评论成功")
                    mView.dismissLoadingDialog()
                    // Reloading the detail refreshes both lists with the new comment.
                    // mView.addComment is called on success and on failure alike, after the dialog
                    // is dismissed.
                    requestWorkDetail()
                    mView.addComment()
                }

                override fun onError(message: String?) {
                    mView.showShortToast(message)
                    mView.dismissLoadingDialog()
                    mView.addComment()
                }
            })
    }

    //    评论列表解析完成后通知页面
    private fun showEvaList() {
        // Called only from requestWorkDetail, after evaList has been rebuilt.
        mView.showEvaList()
    }

    //    查看列表解析完成后通知页面
    private fun showSeeList() {
        // Called only from requestWorkDetail, after seeList has been rebuilt and before comments
        // are parsed.
        mView.showSeeList()
    }
}
