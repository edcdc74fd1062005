/*
 * Shows a paged, pull-to-refresh list of work reports that can be filtered by person and by date
 * or type through two popups, and asks for confirmation before a report is deleted. initEvent sets
 * up the RecyclerView and adapter, shows loading, asks the presenter to reload, and then attaches
 * the listeners. The presenter holds all filter state and the report list. Popup choices go into
 * presenter setters and then call view_content.autoRefresh(), which reaches requestList(true)
 * through the refresh listener. notifiAdapter and initTitleStyle copy presenter state back into
 * the views.
 */
package com.ralvotra.yzy.workreport.view.activity

import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.TitleCheckLayout
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.customer.adapter.StatueAdapter
import com.ralvotra.yzy.customer.view.widget.popwindow.CustomerStatusPopWindow
import com.ralvotra.yzy.workreport.model.ALL
import com.ralvotra.yzy.workreport.model.DEPARTMENT
import com.ralvotra.yzy.workreport.model.entity.WorkReportDayEntity
import com.ralvotra.yzy.workreport.model.entity.WorkReportEntity
import com.ralvotra.yzy.workreport.model.entity.WorkReportSubmitMenber
import com.ralvotra.yzy.workreport.presenter.WorkReportPresenter
import com.ralvotra.yzy.datetime.openAddReport
import com.ralvotra.yzy.datetime.openReportCollect
import com.ralvotra.yzy.datetime.openReportSeach
import com.ralvotra.yzy.workreport.adapter.WorkReportAdapter
import com.ralvotra.yzy.workreport.view.widget.WorkReportCheckView
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.util.ui.recyclerview.SmartRefreshHelper
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.workreport_list_activity.*
import java.util.ArrayList

class WorkReportListActivity : CustomBaseActivity<WorkReportPresenter>() {
    /**
     * Created on the first tap of sreenPerson and reused after that; entering or leaving check
     * mode closes it if it is showing.
     */
    var reportPersonDailog: CustomerStatusPopWindow? = null
    /**
     * Stays null until showSelectView first runs, so until then the ?. calls in the check-mode
     * callbacks do nothing.
     */
    var reportListSelect: WorkReportCheckView? = null
    /**
     * One adapter serves the activity's whole lifetime. It also holds unReadQueen, which the
     * scroll listener reads, and onDestroy releases it.
     */
    val reportAdapter = WorkReportAdapter()

    /**
     * Registered when the activity object is constructed, before any view exists. The subscription
     * is attached later in setListeners, and onDestroy unregisters this same Observable under the
     * same key.
     */
    val refresh: Observable<String> = RxBus.getInstance().register<String>("refresh_work_reportlist")

    override fun attachView() {
        presenter.attachView(this)
    }

    /**
     * hasBumen chooses between the two-mode title (titlecheck) and the single fixed title. The
     * right-hand search icon appears only with the two-mode title and only when the report type is
     * DEPARTMENT. The add card is visible in both cases.
     */
    fun initTitleStyle(hasBumen: Boolean) {
        if (hasBumen) {
            tvSingerTitle.visibility = View.GONE
            titlecheck.visibility = View.VISIBLE
            if (presenter.getReportType() == DEPARTMENT) {
                ivCommonRightImg.visibility = View.VISIBLE
            } else {
                ivCommonRightImg.visibility = View.GONE
            }
            cardAddWorkReport.visibility = View.VISIBLE
        } else {
            tvSingerTitle.visibility = View.VISIBLE
            titlecheck.visibility = View.GONE
            tvSingerTitle.text = "我的汇报"
            ivCommonRightImg.visibility = View.GONE
            cardAddWorkReport.visibility = View.VISIBLE
        }
        initTab()
    }

    override fun onDestroy() {
        super.onDestroy()
        reportAdapter.release()
        // After the adapter is released, a message is posted on the "WorkBenchFragment" key so
        // that subscriber is told the list screen has closed.
        RxBus.getInstance().post("WorkBenchFragment", "动态刷新")
        RxBus.getInstance().unregister("refresh_work_reportlist", refresh)
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        return true
    }


    private fun setListeners() {
        // Every view_content.autoRefresh() call in this class ends up here and calls
        // requestList(true); load-more calls requestList(false).
        view_content.setOnRefreshListener { presenter.requestList(true) }
        view_content.setOnLoadMoreListener { presenter.requestList(false) }
        tvReportNumberList.setOnClickListener {
            // The casts need the presenter to return ArrayList instances, or a ClassCastException
            // is thrown when the tap happens.
            openReportCollect(
                presenter.getSelectedDay(),
                presenter.getSubmitMembers() as ArrayList<WorkReportSubmitMenber>,
                presenter.getNotSubmitMembers() as ArrayList<WorkReportSubmitMenber>
            )
        }
        cardAddWorkReport.setOnClickListener {
            openAddReport(null)
        }
        ivCommonRightImg.setOnClickListener {
            openReportSeach(null)
        }

        sreenPerson.setOnClickListener { showPersonSelect() }
        screenBetween.setOnClickListener { showSelectView() }

        // Check mode hides the add card and leaving it shows the card again. Both directions reset
        // the date/type panel and close both popups, so no filter UI stays open across the switch.
        titlecheck.setOnTitleCheckListener(object : TitleCheckLayout.OnTitleCheckListener {
            override fun onEnterCheckMode() {
                presenter.setCheckMode(true)
                reportListSelect?.reset()

                dismissSelect()
                dismissPersonal()
                cardAddWorkReport.visibility = View.GONE
            }

            override fun onExitCheckMode() {
                reportListSelect?.reset()
                presenter.setCheckMode(false)
                dismissSelect()
                dismissPersonal()
                cardAddWorkReport.visibility = View.VISIBLE
            }
        })
        // Any String posted to the key triggers a refresh; the value itself is ignored.
        refresh.subscribe(object : Consumer<String> {
            override fun accept(t: String) {
                view_content.autoRefresh()
            }
        })
        reportListView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // This cast depends on the LinearLayoutManager set in initEvent; the first and
                    // last visible positions bound the loop below.
                    val linearLayoutManager = reportListView.layoutManager as LinearLayoutManager
                    val startPosition = linearLayoutManager.findFirstVisibleItemPosition()
                    val endPosition = linearLayoutManager.findLastVisibleItemPosition()
                    // Each visible position still held in unReadQueen is sent to markRead once,
                    // then removed so later scrolls do not report it again, the last visible one
                    // included. With no items, both positions are RecyclerView.NO_POSITION and
                    // nothing is held there.
                    for (i in startPosition..endPosition) {
                        val unRead = reportAdapter.unReadQueen
                        if (unRead[i] != null) {
                            presenter.markRead(unRead[i]!!)
                            unRead.remove(i)
                        }
                    }
                }
            }

        )
    }

    /**
     * The popup is built once. The date/type panel is closed first so only one popup shows at a
     * time. The person list is reloaded from the presenter on every open, and the popup is
     * anchored at l2.
     */
    private fun showPersonSelect() {
        if (reportPersonDailog == null) {
            reportPersonDailog = CustomerStatusPopWindow(this)
            reportPersonDailog?.setUiChangeWeight(
                sreenPerson.getCheckIcon(),
                sreenPerson.getTextView()
            )
        }
        dismissSelect()
        reportPersonDailog?.setData(
            presenter.getPersonList(),
            object : StatueAdapter.SelectListence {
                // A choice stores postId and checkName in the presenter and updates the tab text.
                // It then closes the popup and triggers a refresh, so the list reloads with the
                // new person.
                override fun onSelect(value: BottomCheckEntity) {
                    sreenPerson.setContent(value.checkName, "")
                    presenter.setPostId(value.postId)
                    presenter.setCheckName(value.checkName)
                    reportPersonDailog?.popDismiss()
                    view_content.autoRefresh()
                }
            })
        reportPersonDailog?.showAtAnchor(l2)
    }

    private fun showSelectView() {
        if (reportListSelect == null) {
            reportListSelect = WorkReportCheckView(this)
            reportListSelect?.setUiChangeWeight(
                screenBetween.getCheckIcon(),
                screenBetween.getTextView()
            )

            // Listeners are attached only when the view is first created, so they live as long as
            // reportListSelect does.
            reportListSelect?.onTypeSelect = object :
                OnBtnClickCallback<BottomCheckEntity> {
                override fun onClick(data: BottomCheckEntity) {
                    // Picking ALL stores "" instead of the ALL id. This path calls reload directly
                    // and does not go through autoRefresh.
                    if (data.postId == ALL) {
                        presenter.setTypeId("")
                    } else {
                        presenter.setTypeId(data.postId)
                    }
                    presenter.reload(false, "", "")
                }

                // Positional clicks only forward to the interface default.
                override fun onClick(data: BottomCheckEntity, position: Int) {
                    super.onClick(data, position)
                }
            }

            // 筛选面板确定后更新筛选状态并刷新列表
            reportListSelect?.onConfirmListener = object :
                WorkReportCheckView.ReportCheckLinserer {
                override fun onConfirm(entity: WorkReportDayEntity?) {
                    // No day (全部, or after 重置) clears the filter as the "0" day does.
                    if (entity == null || ALL == entity.typeid) {
                        // The type, both dates, the label and the selected day are all cleared
                        // together, so initTab shows the default date label.
                        presenter.setTypeId("")
                        presenter.setFromDate("")
                        presenter.setToDate("")
                        presenter.setDateText("汇报日期")
                        presenter.setSelectedDay(null)
                    } else {
                        // entity is non-null in this branch. Because each field's toString() is
                        // called on a nullable value, a null field becomes the text "null" rather
                        // than "".
                        presenter.setTypeId(entity?.typeid.toString())
                        presenter.setFromDate(entity?.fromdate.toString())
                        presenter.setToDate(entity?.todate.toString())
                        presenter.setDateText(entity?.showStr.toString())
                        presenter.setSelectedDay(entity)
                    }
                    // initTab redraws both tab labels from the updated presenter state before the
                    // refresh reloads the list.
                    initTab()

                    view_content.autoRefresh()
                }

                // The presenter state is cleared the same way as in onConfirm's ALL branch, and
                // the tabs are redrawn. No refresh is started here.
                override fun onReset() {
                    presenter.setSelectedDay(null)
                    presenter.setTypeId("")
                    presenter.setFromDate("")
                    presenter.setToDate("")
                    presenter.setDateText("汇报日期")

                    initTab()
                }
            }
        }
        dismissPersonal()
        // Scope and type list are set again on every open, so the panel follows the current report
        // type.
        reportListSelect?.scope = presenter.getReportType()
        reportListSelect?.setTypeList(presenter.getTypeList())
        reportListSelect?.showAtAnchor(l2)
    }

    override fun initEvent() {
        // The scroll listener casts this layout manager, so it must remain a LinearLayoutManager.
        reportListView.layoutManager = LinearLayoutManager(this)
        // 删除汇报前弹窗确认
        reportAdapter.setOnItemClickListener(object : WorkReportAdapter.ItemClickListener {
            // A click on any item asks for confirmation. Only onConfirm calls deleteReport, which
            // receives the report id and its adapter position.
            override fun onItemClick(obj: WorkReportEntity, position: Int) {
                ConfirmPopup(
                    context,
                    "是否删除此工作汇报？",
                    "删除",
                    object : ConfirmPopup.ConfirmCallback {
                        override fun onConfirm() {
                            presenter.deleteReport(obj.id, position)
                        }
                    }).show()
            }

        })

        reportListView.adapter = reportAdapter
        reportListView.addItemDecoration(BottomSpaceDecoration())

        // The report type is given to the adapter before the first reload; notifiAdapter sets it
        // again on every update.
        reportAdapter.setReportType(presenter.getReportType())
        reportAdapter.setDownloadView(viewDownoad)
        // The loading view is shown before the first reload. setListeners runs after the adapter is
        // attached.
        mutiBodyView.showLoading()
        presenter.reload(true, presenter.getTypeId(), presenter.getPostId())
        setListeners()
    }

    override fun createPresenter(): WorkReportPresenter {
        return WorkReportPresenter()
    }

    override fun getContentView(): Int {
        return R.layout.workreport_list_activity
    }

    fun notifiAdapter(hasMore: Boolean) {
        // The loading state and hasMore decide which SmartRefresh indicator is closed. When not
        // loading, the refresh is finished and the no-more-data state follows hasMore.
        if (SmartRefreshHelper.isLoading(view_content)) {
            if (hasMore) view_content.finishLoadMore()
            else view_content.finishLoadMoreWithNoMoreData()
        } else {
            view_content.finishRefresh()
            view_content.setNoMoreData(!hasMore)
        }


        // The type is set again before setData so new rows bind with the current report type.
        // notifyDataSetChanged then redraws the whole list.
        reportAdapter.setReportType(presenter.getReportType())
        reportAdapter.setData(presenter.getReportList())
        reportAdapter.notifyDataSetChanged()
    }

    /**
     * Runs after every date/type confirm or reset and from initTitleStyle. It brings the person
     * tab's enabled state and both tab labels into line with the presenter.
     */
    fun initTab() {
        // 仅当汇报类型为 "2" 时允许人员筛选
        if (presenter.getReportType() == DEPARTMENT) {
            sreenPerson.getCheckIcon().visibility = View.VISIBLE
            sreenPerson.isEnabled = true

        } else {
            sreenPerson.getCheckIcon().visibility = View.GONE
            sreenPerson.isEnabled = false
        }

        // The presenter's label is passed as both setContent arguments; the same applies to the
        // date tab below.
        sreenPerson.setContent(presenter.getPersonLabel(), presenter.getPersonLabel())

        screenBetween.setContent(presenter.getDateLabel(), presenter.getDateLabel())
    }

    /**
     * Closes the popup only if it exists and is showing, so calling this before the popup is
     * created is harmless; dismissSelect works the same way.
     */
    private fun dismissPersonal() {
        reportPersonDailog?.takeIf { it.isShowing }?.popDismiss()
    }

    private fun dismissSelect() {
        reportListSelect?.takeIf { it.isShowing }?.popDismiss()
    }

    /**
     * A nested class rather than an inner one, so it holds no reference to the activity. The
     * bottom offset is applied to every item, the last one included.
     */
    class BottomSpaceDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // 每个条目底部留出 10dp 的间距
            outRect?.bottom = DensityUtils.dp2px(10)
        }
    }
}
