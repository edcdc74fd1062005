package com.ralvotra.yzy.workbench.fragment

import android.view.ViewGroup
import android.widget.LinearLayout
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.fragment.BaseLazyFragment
import com.ralvotra.yzy.app.view.widget.calendarhelper.CalendarUtils
import com.ralvotra.yzy.listener.OnClickCallback
import com.ralvotra.yzy.listener.OnResultCallback
import com.ralvotra.yzy.customer.entity.FollowUpLogEntity
import com.ralvotra.yzy.schedule.model.ScheduleItem
import com.ralvotra.yzy.workbench.model.entity.WorkBenchSelectEntity
import com.ralvotra.yzy.workbench.presenter.WorkBenchPresenter
import com.ralvotra.yzy.workbench.view.widget.WorkBenchHeadItemView
import com.selrelor.lib.date2.ClickThrottle
import com.selrelor.lib.extension.text.isValid
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.util.ui.recyclerview.SmartRefreshHelper
import com.scwang.smartrefresh.layout.b.i
import com.scwang.smartrefresh.layout.c.e_2
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.work_bench_fragment_layout.*
import java.util.WeakHashMap

/**
 * 描述:工作台主页面
 * */
class WorkBenchFragment : BaseLazyFragment<WorkBenchPresenter>() {

    /**
     * Registered when the fragment is constructed and unregistered in onDestroy under the same TAG
     * key.
     */
    private val refresh: Observable<String> = RxBus.getInstance().register<String>(TAG)

    /**
     * The key "tab_item_refresh" is repeated in onDestroy; both places must change together.
     */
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
        // Clearing first keeps repeated calls from stacking duplicate header items.
        llHeadView.removeAllViews()
        context?.let {
            presenter.getHeadViewList().forEach { headViewBean ->
                val headItemView = WorkBenchHeadItemView(it)
                headItemView.bindItem(
                    iconId = headViewBean.tabIcon,
                    mName = headViewBean.tabName,
                    noticeNum = null,
                    navType = headViewBean.tabID
                )
                // Weight 1.0 on every item makes the header items share the row width equally.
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
                // Every child is cast, so adding any other view type to llHeadView throws
                // ClassCastException.
                val headItemView = llHeadView.getChildAt(index) as WorkBenchHeadItemView
                headItemView.setNoticeNum(presenter.getNumberMap())
            }
    }


    override fun initEvent() {
        initPlanIndexView()
        initCallback()
        loadWorkPlan()
        vWorkSchedule.b()
    }

    /**处理日程选择和显示*/
    private fun initCallback() {
        vWorkSchedule.setOnCalendarSelectCallback(object : OnResultCallback<String> {
            // A selected date fetches only the points and an unselected one fetches only the list;
            // the start callback below fetches both.
            override fun onResult(selected: Boolean, date: String) {
                if (selected) {
                    presenter.getSchedulePoint(date)
                } else
                    presenter.getScheduleList(date)
            }
        })

        vWorkSchedule.setStartCallback(object : OnClickCallback<String> {
            override fun onClick(data: String) {
                presenter.getScheduleList(data)
                presenter.getSchedulePoint(data)
            }
        })

        vWorkDynamic.setOnLoadCallback(object : OnResultCallback<String> {
            override fun onResult(selected: Boolean, id: String) {
                // The id is stored on the presenter rather than passed, so it must be set before
                // the request.
                presenter.userid = id
                presenter.getWorkplanDynamic(isLoadMore = false)
            }
        })

        refreshView.a(object : e_2 {
            override fun a(refreshLayout: i) {
                loadWorkPlan()
                vWorkSchedule.b()
            }

            override fun b(refreshLayout: i) {
                // A lastid of -1 skips the load-more request entirely.
                if (presenter.lastid == -1)
                    refreshView.c()
                else
                    presenter.getWorkplanDynamic(isLoadMore = true)
            }
        })
    }


    override fun onCreated() {
        super.onCreated()
        refresh.i(Consumer {
            // Events arriving while the view is unprepared or hidden are dropped, not queued.
            if (isViewPrepared() && isFragmentVisible() && it != null) {
                when (it) {
                    REFRESH_PLAN -> loadWorkPlan()
                    REFRESH_DYNAMIC, REFRESH_SCHEDULE -> {
                        presenter.requestWorkPlan()
                        vWorkSchedule.b()
                    }
                    REFRESH_TAB_CLICK -> {
                        // Refreshes from rapid repeated tab clicks are ignored.
                        if (!ClickThrottle.isRapidClick()) {
                            loadWorkPlan()
                            vWorkSchedule.b()
                        }
                    }

                }

            }
        })

        tabRefresh.i(Consumer {
            if (it != null) {
                // Only the value 0 triggers a refresh and a scroll to the top.
                if (it == 0) {
                    if (isViewPrepared() && isFragmentVisible()) {
                        loadWorkPlan()
                        vWorkSchedule.b()
                        llHeadView.requestFocus()
                        nslView.smoothScrollTo(0, 0)
                    }

                }
            }
        })
    }

    private fun loadWorkPlan() {
        vWorkPlan.b()
        presenter.requestWorkPlan()
    }

    /**
     * 描述:可以从presenter 中来处理数据刷新后的结果。
     * */
    fun notifyWorkPlan(isScuccess: Boolean, msg: String) {
        // The refresh state is reset on both success and failure.
        SmartRefreshHelper.resetRefreshState(refreshView)
        if (isScuccess)
            vWorkPlan.a(presenter.getWorkPlanData())
        else vWorkPlan.a(msg)
    }


    fun refreshScheduleMark(map: WeakHashMap<String, Int>?) {
        vWorkSchedule.a(map)
    }

    fun refreshScheduleList(data: List<ScheduleItem>, msg: String?) {
        // A msg that passes isValid wins and data is ignored; msg!! throws if isValid ever accepts
        // null.
        if (isValid(msg)) {
            vWorkSchedule.a(msg!!)
        } else {
            vWorkSchedule.a(data)
        }
    }

    fun refreshDynamicList(data: List<FollowUpLogEntity>, userList: List<WorkBenchSelectEntity>, hasbumen: Int) {
        // Results that arrive while the fragment is hidden are discarded.
        if (isViewPrepared() && isFragmentVisible()) {
            refreshView.c()
            if (SmartRefreshHelper.isLoading(refreshView)) {
                // During load-more, an empty page calls refreshView.b() instead of passing data
                // on.
                if (data.size > 0)
                    vWorkDynamic.a(true, data)
                else refreshView.b()
            } else {
                nslView.smoothScrollTo(0, 0)
                // Outside load-more, the user list is bound before the dynamic data.
                vWorkDynamic.a(userList, hasbumen)
                vWorkDynamic.a(false, data)
            }
        }
    }


    override fun showError(errorMsg: String) {
        SmartRefreshHelper.resetRefreshState(refreshView)
        showShortToast(errorMsg)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The calendar cache is cleared here, so any later user rebuilds it.
        CalendarUtils.clearCache()
        RxBus.getInstance().unregister(TAG, refresh)
        RxBus.getInstance().unregister("tab_item_refresh", tabRefresh)
    }


    override fun onPause() {
        super.onPause()
        vWorkDynamic.b()
    }


}
