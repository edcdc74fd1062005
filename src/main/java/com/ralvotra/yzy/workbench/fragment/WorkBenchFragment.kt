/*
 * Workbench dashboard fragment that shows a plan summary, a week calendar with day schedules and a
 * paged list of follow-up dynamics. It passes itself to the presenter in attachView, and the
 * presenter's results come back through the public notify and refresh methods, which fill the
 * views or show errors. Pull-to-refresh reloads the plan and restarts the schedule view, while
 * load-more pages the dynamic list. Two RxBus streams are registered when the fragment is
 * constructed, subscribed in onCreated and unregistered in onDestroy with the same keys. Through
 * these streams, other screens can ask for a reload.
 */
package com.ralvotra.yzy.workbench.fragment

import android.view.ViewGroup
import android.widget.LinearLayout
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.fragment.BaseLazyFragment
import com.ralvotra.yzy.app.view.widget.calendarhelper.CalendarUtils
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.listener.OnResultCallback
import com.ralvotra.yzy.customer.entity.FollowUpLogEntity
import com.ralvotra.yzy.schedule.model.ScheduleItem
import com.ralvotra.yzy.workbench.model.entity.WorkBenchSelectEntity
import com.ralvotra.yzy.workbench.presenter.WorkBenchPresenter
import com.ralvotra.yzy.workbench.view.widget.WorkBenchHeadItemView
import com.selrelor.lib.date2.ClickThrottle
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.util.ui.recyclerview.SmartRefreshHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.work_bench_fragment_layout.*

/**
 * 描述:工作台主页面
 * */
class WorkBenchFragment : BaseLazyFragment<WorkBenchPresenter>() {

    // Carries one of the REFRESH_ constants below, and onDestroy must unregister it under the same
    // TAG.
    private val refresh: Observable<String> = RxBus.getInstance().register<String>(TAG)

    // Carries a tab index, and only the value 0 triggers a reload.
    private var tabRefresh: Observable<Int> = RxBus.getInstance().register<Int>("tab_item_refresh")

    override fun getLayoutID(): Int = R.layout.work_bench_fragment_layout

    companion object {
        const val TAG: String = "WorkBenchFragment"

        /**刷新处理计划*/
        const val REFRESH_PLAN: String = "计划刷新"

        /**刷新日程*/
        const val REFRESH_SCHEDULE: String = "日程刷新"

        /**刷新动态*/
        const val REFRESH_DYNAMIC: String = "动态刷新"

        /**刷新点击底部导航栏*/
        const val REFRESH_TAB_CLICK: String = "点击底部导航栏刷新"

        fun newInstance(): WorkBenchFragment {
            return WorkBenchFragment()
        }
    }


    override fun createPresenter(): WorkBenchPresenter {
        return WorkBenchPresenter()
    }

    override fun attachView() {
        presenter.getData(this)
    }

    /**处理头部的主要功能*/
    fun initPlanIndexView() {
        // Clearing first keeps a repeated call from adding a second copy of each header item.
        llHeadView.removeAllViews()
        // With no context, for example once the fragment is detached, no header items are built.
        context?.let {
            presenter.headViewList.forEach { headViewBean ->
                val headItemView = WorkBenchHeadItemView(it)
                headItemView.bindData(
                    iconID = headViewBean.tabIcon,
                    itemName = headViewBean.tabName,
                    link = null,
                    tag = headViewBean.tabID
                )
                // Each item has the same weight of 1.0, so the items share llHeadView's length
                // evenly; with four items, each gets a quarter.
                val layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F)
                headItemView.layoutParams = layoutParams
                llHeadView.addView(headItemView)
            }
        }
    }

    /**处理头部文本功能*/
    fun notifyHeadNumber() {
        if (llHeadView.childCount > 0)
            for (index in 0 until llHeadView.childCount) {
                // The cast assumes initPlanIndexView added every child, so any other view type
                // here would throw ClassCastException.
                val headItemView = llHeadView.getChildAt(index) as WorkBenchHeadItemView
                headItemView.notifyNum(presenter.numberMap)
            }
    }


    // Callbacks are installed before vWorkSchedule.start() so that any callback the start triggers
    // is already in place.
    override fun initEvent() {
        initPlanIndexView()
        initCallback()
        loadWorkPlan()
        vWorkSchedule.start()
    }

    /**处理日程选择和显示*/
    private fun initCallback() {
        vWorkSchedule.setOnCalendarSelectCallback(object : OnResultCallback<String> {
            // A selected date fetches only the day's items and an unselected one only the week's marks;
            // the start callback below fetches both.
            override fun onResult(selected: Boolean, date: String) {
                if (selected) {
                    presenter.loadDaySchedules(date)
                } else
                    presenter.loadWeekMarks(date)
            }
        })

        vWorkSchedule.setStartCallback(object : OnBtnClickCallback<String> {
            override fun onClick(data: String) {
                presenter.loadWeekMarks(data)
                presenter.loadDaySchedules(data)
            }
        })

        vWorkDynamic.setOnLoadCallback(object : OnResultCallback<String> {
            override fun onResult(selected: Boolean, id: String) {
                // The chosen id is stored on the presenter, so later load-more pages fetch for the
                // same user.
                presenter.userid = id
                presenter.getWorkplanDynamic(isloadMore = false)
            }
        })

        refreshView.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadWorkPlan()
                vWorkSchedule.start()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // A lastid of -1 is treated as "no further page", so the indicator is closed
                // without a request.
                if (presenter.lastid == -1)
                    refreshView.finishLoadMore()
                else
                    presenter.getWorkplanDynamic(isloadMore = true)
            }
        })
    }


    override fun onCreated() {
        super.onCreated()
        refresh.subscribe(Consumer {
            // Events that arrive while the fragment is not prepared or not visible are dropped,
            // not queued.
            if (isPrepared() && isVisibleToUser() && it != null) {
                when (it) {
                    REFRESH_PLAN -> loadWorkPlan()
                    REFRESH_DYNAMIC, REFRESH_SCHEDULE -> {
                        // Unlike loadWorkPlan, this path reloads the plan without calling
                        // showLoading first.
                        presenter.getWorkplan()
                        vWorkSchedule.start()
                    }
                    REFRESH_TAB_CLICK -> {
                        // Rapid repeated taps on the bottom tab cause only one reload.
                        if (!ClickThrottle.isRapidClick()) {
                            loadWorkPlan()
                            vWorkSchedule.start()
                        }
                    }

                }

            }
        })

        tabRefresh.subscribe(Consumer {
            if (it != null) {
                if (it == 0) {
                    if (isPrepared() && isVisibleToUser()) {
                        loadWorkPlan()
                        vWorkSchedule.start()
                        // Besides reloading, re-selecting tab 0 moves focus to the header and
                        // scrolls the page back to the top.
                        llHeadView.requestFocus()
                        nslView.smoothScrollTo(0, 0)
                    }

                }
            }
        })
    }

    private fun loadWorkPlan() {
        // The loading state stays until notifyWorkPlan replaces it with data or an error.
        vWorkPlan.showLoading()
        presenter.getWorkplan()
    }

    /**
     * 描述:可以从presenter 中来处理数据刷新后的结果。
     * */
    fun notifyWorkPlan(isScuccess: Boolean, msg: String) {
        // The refresh state is reset on both success and failure, so the pull indicator stops
        // either way.
        SmartRefreshHelper.resetRefreshState(refreshView)
        if (isScuccess)
            vWorkPlan.setData(presenter.planData)
        else vWorkPlan.onError(msg)
    }


    fun refreshScheduleMark(map: Map<String, Int>?) {
        vWorkSchedule.setMarks(map)
    }

    fun refreshScheduleList(data: List<ScheduleItem>, msg: String?) {
        // A non-empty msg means the request failed, and data is then ignored.
        if (isValid(msg)) {
            vWorkSchedule.onError(msg!!)
        } else {
            vWorkSchedule.setData(data)
        }
    }

    fun refreshDynamicList(data: List<FollowUpLogEntity>, userList: List<WorkBenchSelectEntity>, hasbumen: Int) {
        if (isPrepared() && isVisibleToUser()) {
            refreshView.finishLoadMore()
            if (SmartRefreshHelper.isLoading(refreshView)) {
                // During load-more, an empty page calls finishLoadMoreWithNoMoreData() instead of passing data
                // on.
                if (data.size > 0)
                    vWorkDynamic.setData(true, data)
                else refreshView.finishLoadMoreWithNoMoreData()
            } else {
                // A first-page load scrolls back to the top and resets the user list before it
                // replaces the items.
                nslView.smoothScrollTo(0, 0)
                vWorkDynamic.setUserList(userList, hasbumen)
                vWorkDynamic.setData(false, data)
            }
        }
    }


    override fun showError(errorMsg: String) {
        // The reset stops any pull or load-more indicator that a failed request would otherwise
        // leave running.
        SmartRefreshHelper.resetRefreshState(refreshView)
        showShortToast(errorMsg)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Both unregister calls use the same keys as the registrations in the field initializers.
        CalendarUtils.clearCache()
        RxBus.getInstance().unregister(TAG, refresh)
        RxBus.getInstance().unregister("tab_item_refresh", tabRefresh)
    }


    override fun onPause() {
        super.onPause()
        // Playback in the dynamic list is closed whenever the fragment pauses.
        vWorkDynamic.closeAllPlay()
    }


}
