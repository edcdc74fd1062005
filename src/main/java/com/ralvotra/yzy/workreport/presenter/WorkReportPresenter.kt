/*
 * Keeps the filter state of the work report list and turns it into list and date-option requests.
 * The view changes filters through the setters, then calls requestList or reload, which read the
 * stored fields. A successful refresh rebuilds the rows and the person and submit-member lists. A
 * load-more appends rows to those same lists. The getters return the field lists themselves, not
 * copies, so the view sees each rebuild. Date options go to the filter panel through RxBus rather
 * than back to the caller.
 */
package com.ralvotra.yzy.workreport.presenter

import android.content.Intent
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.workreport.model.ALL
import com.ralvotra.yzy.workreport.model.DAY
import com.ralvotra.yzy.workreport.model.DEPARTMENT
import com.ralvotra.yzy.workreport.model.MONTH
import com.ralvotra.yzy.workreport.model.PERSONAL
import com.ralvotra.yzy.workreport.model.WEEK
import com.ralvotra.yzy.workreport.model.deleteReport as deleteReportRequest
import com.ralvotra.yzy.workreport.model.getSearchOption
import com.ralvotra.yzy.workreport.model.getWorkReportList
import com.ralvotra.yzy.workreport.model.setRead
import com.ralvotra.yzy.workreport.model.entity.WorkReportDayEntity
import com.ralvotra.yzy.workreport.model.entity.WorkReportEntity
import com.ralvotra.yzy.workreport.model.entity.WorkReportSubmitMenber
import com.ralvotra.yzy.workreport.view.activity.WorkReportListActivity
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import kotlinx.android.synthetic.main.workreport_list_activity.*
import org.json.JSONArray

/**
 * 工作汇报列表：筛选条件（类型、日期、人员、我的/下属）、分页加载、删除、标记已读。
 * list.html 的 data 里除 list 外还读 hasbumen、userlist、hassubmitusers、notsubmitusers；
 * searchOptions.html 的 data.list 是可选的日期段，发到 "select_work_select" 给筛选面板。
 */
class WorkReportPresenter : JmEasyPresenter<WorkReportListActivity>() {
    /**
     * Last page loaded. It changes only on success, so a failed load-more retries the same page
     * number next time.
     */
    private var page = 1
    /**
     * False selects PERSONAL and true selects DEPARTMENT through getReportType.
     */
    private var checkMode = false
    private var typeId = ""
    private var fromDate = ""
    private var toDate = ""
    /**
     * Reset to "" when the mode changes. The "全部人员" entry in personList also carries id "".
     */
    private var postId = ""
    private var checkName = ""
    private var dateText = "汇报日期"
    private var selectedDay: WorkReportDayEntity? = null
    /**
     * Rows of all loaded pages in order. Only a successful refresh clears it, so a failed refresh
     * keeps the old rows.
     */
    private val reportList: MutableList<WorkReportEntity> = ArrayList()
    /**
     * Rebuilt from data.userlist on each successful refresh, with "全部人员" always first.
     */
    private val personList: MutableList<BottomCheckEntity> = ArrayList()
    /**
     * Fixed type options. They are never rebuilt from the server.
     */
    private val typeList: MutableList<BottomCheckEntity> = mutableListOf(
        BottomCheckEntity("全部", ALL), BottomCheckEntity("日报", DAY),
        BottomCheckEntity("周报", WEEK), BottomCheckEntity("月报", MONTH))
    /**
     * Filled from hassubmitusers on refresh only. Load-more pages leave it as it is.
     */
    private val submitMembers: MutableList<WorkReportSubmitMenber> = ArrayList()
    private val notSubmitMembers: MutableList<WorkReportSubmitMenber> = ArrayList()

    /** "1" 我的汇报，"2" 下属（部门）汇报 */
    fun getReportType(): String = if (checkMode) DEPARTMENT else PERSONAL

    /**
     * Clears the person filter and its label before refreshing. typeId and the date range are
     * kept.
     */
    fun setCheckMode(checkMode: Boolean) {
        this.checkMode = checkMode
        postId = ""
        checkName = ""
        view.initTab()
        view.view_content.autoRefresh()
    }

    fun getTypeId(): String = typeId
    fun setTypeId(typeId: String) { this.typeId = typeId }
    fun getPostId(): String = postId
    fun setPostId(postId: String) { this.postId = postId }
    fun setCheckName(checkName: String) { this.checkName = checkName }
    fun setDateText(dateText: String) { this.dateText = dateText }
    fun setFromDate(fromDate: String) { this.fromDate = fromDate }
    fun setToDate(toDate: String) { this.toDate = toDate }
    fun getSelectedDay(): WorkReportDayEntity? = selectedDay
    fun setSelectedDay(day: WorkReportDayEntity?) { selectedDay = day }
    fun getDateLabel(): String = dateText
    /**
     * An empty name shows the "全部人员" label.
     */
    fun getPersonLabel(): String = if (checkName.isEmpty()) "全部人员" else checkName
    fun getPersonList(): MutableList<BottomCheckEntity> = personList
    fun getTypeList(): MutableList<BottomCheckEntity> = typeList
    fun getReportList(): MutableList<WorkReportEntity> = reportList
    fun getSubmitMembers(): MutableList<WorkReportSubmitMenber> = submitMembers
    fun getNotSubmitMembers(): MutableList<WorkReportSubmitMenber> = notSubmitMembers

    /**
     * isList: 重新加载列表；否则按当前类型和给定日期加载可选日期段，交给筛选面板
     */
    fun reload(isList: Boolean, fromDate: String, toDate: String) {
        // The list path ignores the fromDate and toDate arguments. requestList uses the stored
        // fields.
        if (isList) {
            requestList(true)
            return
        }
        // Uses the argument dates, not the stored ones, so fetching options for a range leaves the
        // list filter unchanged.
        requestSecondary(getSearchOption(typeId, fromDate, toDate, getReportType()), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val days: MutableList<WorkReportDayEntity> = ArrayList()
                // A missing data or list gives an empty list, and that empty list is still posted.
                addAll(response.getJsonToObject("data")?.optJSONArray("list"), days, WorkReportDayEntity::class.java)
                RxBus.getInstance().post("select_work_select", days)
            }

            override fun onError(message: String) {
                view.showShortToast(message)
            }
        })
    }

    fun requestList(isRefresh: Boolean) {
        // For example, with page 3 a refresh asks for page 1 and a load-more asks for page 4.
        val nextPage = if (isRefresh) 1 else page + 1
        val request = getWorkReportList(nextPage.toString(), typeId, fromDate, toDate, getReportType(), null, postId)
        requestPrimary(request, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val data = response.getJsonToObject("data")
                val pageList: MutableList<WorkReportEntity> = ArrayList()
                addAll(data?.optJSONArray("list"), pageList, WorkReportEntity::class.java)
                // Committed only after the response arrives, so the page counter follows what was
                // actually received.
                page = nextPage
                if (isRefresh) {
                    reportList.clear()
                    // Cleared along with the rows, so the adapter's unread queue starts empty
                    // after each refresh.
                    view.reportAdapter.unReadQueen.clear()
                    personList.clear()
                    personList.add(BottomCheckEntity("全部人员", ""))
                    val users = data?.optJSONArray("userlist")
                    // A missing userlist gives length 0. The !! only runs when users is non-null.
                    for (i in 0 until (users?.length() ?: 0)) {
                        val user = users!!.optJSONObject(i)
                        personList.add(BottomCheckEntity(user.optString("user_nickname"), user.optString("userid")))
                    }
                    submitMembers.clear()
                    addAll(data?.optJSONArray("hassubmitusers"), submitMembers, WorkReportSubmitMenber::class.java)
                    notSubmitMembers.clear()
                    addAll(data?.optJSONArray("notsubmitusers"), notSubmitMembers, WorkReportSubmitMenber::class.java)
                    // True only when hasbumen is 1. A missing data object gives false.
                    view.initTitleStyle(data?.optInt("hasbumen") == 1)
                }
                reportList.addAll(pageList)
                // Checks the whole list after appending. A load-more that returns no rows
                // therefore still shows the earlier content.
                if (reportList.isEmpty()) view.mutiBodyView.showEmpty() else view.mutiBodyView.showContent()
                // notifiAdapter closes a load-more only; a pull-to-refresh (or autoRefresh) ends here
                if (isRefresh) view.view_content.finishRefresh()
                // Passes whether this page had rows. An empty page passes false.
                view.notifiAdapter(pageList.isNotEmpty())
            }

            override fun onError(message: String) {
                // Shows content rather than the empty state, even when no rows are loaded.
                view.mutiBodyView.showContent()
                if (isRefresh) view.view_content.finishRefresh()
                view.notifiAdapter(false)
                view.showShortToast(message)
            }
        })
    }

    fun deleteReport(id: String?, position: Int) {
        requestSecondary(deleteReportRequest(id), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // An out-of-range position removes nothing, but the adapter is still notified and
                // the toast still shows.
                if (position in reportList.indices) reportList.removeAt(position)
                view.reportAdapter.notifyDataSetChanged()
                view.showShortToast("删除成功")
            }

            override fun onError(message: String) {
                view.showShortToast(message)
            }
        })
    }

    /**
     * The server result is ignored either way, and no local state changes.
     */
    fun markRead(workid: String) {
        requestSecondary(setRead(workid), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
            }

            override fun onError(message: String) {
            }
        })
    }

    /**
     * A null array adds nothing. An item that fails to parse is skipped and the rest are kept: of
     * 3 items with the 2nd bad, 2 are added.
     */
    private fun <T> addAll(array: JSONArray?, list: MutableList<T>, cls: Class<T>) {
        for (i in 0 until (array?.length() ?: 0)) {
            try {
                list.add(GsonHolder.gsonFor().fromJson(array!!.getJSONObject(i).toString(), cls))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reads nothing from the intent.
     */
    override fun initBundle(intent: Intent) {
    }
}
