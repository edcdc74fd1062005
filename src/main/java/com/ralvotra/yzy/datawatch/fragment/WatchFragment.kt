/*
 * Builds a data dashboard of several section views (briefing, index, funnel, ranking, source,
 * rate), each filled by its init method from data held in WatchPresenter. Reloads come from three
 * places: pull to refresh, which clears the briefing and index first; two RxBus channels; and the
 * staff and date popups. The popups write their choice into presenter fields before starting a
 * refresh, so the reload reads the new filter. Tapping a section's start callback opens a detail
 * screen with the same current department, post and staff values. initPop must run before
 * initSelectPop, because both popups are lateinit.
 */
package com.ralvotra.yzy.datawatch.fragment

import android.annotation.SuppressLint
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.fragment.BaseLazyFragment
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.customer.adapter.StatueAdapter
import com.ralvotra.yzy.customer.view.widget.popwindow.CustomerStatusPopWindow
import com.ralvotra.yzy.datawatch.model.entity.IndexFinishItem
import com.ralvotra.yzy.datawatch.presenter.WatchPresenter
import com.ralvotra.yzy.datawatch.utils.startBrefing
import com.ralvotra.yzy.datawatch.utils.startIndexAnalyze
import com.ralvotra.yzy.datawatch.utils.startRanking
import com.ralvotra.yzy.datawatch.utils.startFunnel
import com.ralvotra.yzy.datawatch.utils.DataCallback
import com.ralvotra.yzy.datawatch.view.widget.WatchTimePopWindow
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.view.ext.hide
import com.selrelor.lib.view.ext.show
import com.selrelor.lib.f.text.isValid
import io.reactivex.Observable
import kotlinx.android.synthetic.main.watch_layout.*
import org.json.JSONObject

/**
 * 查看
 */
class WatchFragment : BaseLazyFragment<WatchPresenter>() {
    companion object {
        const val TAG = "WatchFragment"
    }

    /**
     * Registered when the fragment is constructed but only subscribed in onCreated. onDestroy
     * unregisters it under the same tag.
     */
    private var refresh: Observable<Int> = RxBus.getInstance().register<Int>(TAG)

    private var tabRefresh: Observable<Int> = RxBus.getInstance().register<Int>("tab_item_refresh")

    //部门人员
    private lateinit var bumenPop: CustomerStatusPopWindow

    //日期选择
    private lateinit var riqiPop: WatchTimePopWindow

    override fun createPresenter(): WatchPresenter {
        return WatchPresenter()
    }

    override fun attachView() {
        presenter.attachView(this)
    }

    @SuppressLint("CheckResult")
    override fun initEvent() {
        presenter.loadData()
    }

    /**
     * 信息简报刷新
     */
    fun initBrefing() {
        //成功加载了之后关闭刷新情况
        watchRefreshView.finishRefresh(500)
        //刷新信息简报界面
        watchBrefingView.setData(presenter.getBrefingData())
    }

    /**
     * 刷新转化漏斗
     */
    fun initFunnel() {
        // The funnel view receives the whole presenter rather than a data object.
        watchFunnelView.setData(presenter)
    }

    /**
     * 刷新排行榜
     */
    fun initRank() {
        watchRankingView.setData(presenter.rankingData)
    }

    /**
     * 刷新筛选条数据
     * 设置部门选择pop的数据
     * 设置时间选择pop的数据
     */
    fun initSelectPop() {
        // first { it.checked } would throw NoSuchElementException if no entry were checked, so it
        // is gated by hasStaffSelected.
        if (presenter.staffList.size > 0 && presenter.hasStaffSelected()) {
            tvWatchStaff.text = presenter.staffList.first { it.checked }.checkName
            ivWatchStaff.show()
        }
        // When department selection is off and a staff name is set, this overrides the label from
        // above and hides the arrow.
        if (!presenter.isDepartmentSelected() && presenter.staffName.isValid()) {
            tvWatchStaff.text = presenter.staffName
            ivWatchStaff.hide()
        }
        // Selecting an entry stores its name and id in the presenter, then calls autoRefresh so
        // the reload uses the new departmentId.
        bumenPop.setData(presenter.staffList, object : StatueAdapter.SelectListence {
            override fun onSelect(value: BottomCheckEntity) {
                //选中一个部门之后，刷新全部的页面
                bumenPop.popDismiss()
                presenter.staffName = value.checkName
                tvWatchStaff.text = value.checkName
                //刷新整个页面
                presenter.departmentId = value.id.toString()
                watchRefreshView.autoRefresh()
            }
        })
        // The label keeps its current text when the post list is empty.
        if (presenter.postList != null && presenter.postList.size > 0) {
            tvWatchCheck.text = presenter.postName
        }
        // Both postId and postName are updated, because the start callbacks pass both on to detail
        // screens.
        riqiPop.setData(presenter.postList, object : StatueAdapter.SelectListence {
            override fun onSelect(value: BottomCheckEntity) {
                riqiPop.popDismiss()
                //选中日期之后刷新全局的页面
                presenter.postId = value.postId
                presenter.postName = value.checkName
                tvWatchCheck.text = value.checkName
                //刷新整个页面
                watchRefreshView.autoRefresh()
            }
        })
    }

    /**
     * 刷新app来源
     */
    fun initSource() {
        watchSourceView.setData(presenter.newsSourceData)
    }

    /**
     * 重置信息简报以及价格指数
     */
    fun loading() {
        //清空信息简报的内容
        watchBrefingView.clearData()
        //清空价格指数的内容
        watchIndexView.clearData()
    }

    /**
     * 初始化价格指数
     */
    fun initIndex(indexData: MutableList<IndexFinishItem>) {
        // The index view gets a department flag: true only when more than one staff entry exists,
        // so a single entry gives false.
        val hasDepartment = presenter.staffList.size > 1
        watchIndexView.setData(hasDepartment, indexData)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters under the same tag strings used at registration, so the bus drops these
        // observables.
        RxBus.getInstance().unregister(TAG, refresh)
        RxBus.getInstance().unregister("tab_item_refresh", tabRefresh)
    }

    override fun getLayoutID(): Int {
        return R.layout.watch_layout
    }

    override fun onCreated() {
        super.onCreated()
        // Enables lazy loading from the base class before the popups and listeners are set up.
        setLazyEnabled(true)
        //初始化弹窗
        initPop()
        initClick()
        //注册刷新全部页面的消息回调
        refresh.subscribe {
            //时间发生变化，进行刷新
            presenter.loadData()
        }
        // Both bus channels do the same thing, a plain presenter.loadData. Unlike pull to refresh,
        // they do not clear the sections first.
        tabRefresh.subscribe {
            //tab选中之后刷新
            presenter.loadData()
        }
    }

    /**
     * 请求错误（数据获取错误后，处理内容）
     */
    override fun showError(msg: String) {
        // Ends the refresh spinner and puts every section into its error state, so none stays in a
        // loading state.
        showShortToast(msg)
        //结束刷新界面
        watchRefreshView.finishRefresh()
        watchIndexView.showError(msg)
        watchBrefingView.showError(msg)
        watchFunnelView.showError()
        watchSourceView.showError()
        watchRankingView.showError()
    }

    /**
     * With no context the popups stay uninitialized, and any later access to them throws
     * UninitializedPropertyAccessException.
     */
    private fun initPop() {
        //部门人员筛选pop：如果是个人默认是个人数据
        context?.run {
            bumenPop = CustomerStatusPopWindow(this)
            flWatchBumen.setOnClickListener {
                // The staff popup opens only when department selection is on. The date popup is
                // closed either way.
                if (presenter.isDepartmentSelected()) {
                    bumenPop.showAtAnchor(topLine)
                }
                riqiPop.popDismiss()
            }
            bumenPop.setUiChangeWeight(ivWatchStaff, tvWatchStaff)

            //日期筛选pop
            riqiPop = WatchTimePopWindow(this)
            flWatchRiqi.setOnClickListener {
                // Closes the other popup first, so only one is open at a time.
                bumenPop.popDismiss()
                riqiPop.showAtAnchor(topLine)
            }
            riqiPop.setUiChangeWeight(ivWatchCheck, tvWatchCheck)
        }

    }

    private fun initClick() {
        // Clears the briefing and index before reloading, so stale values do not show while the
        // request runs.
        watchRefreshView.setOnRefreshListener { //进行刷新操作
            loading()
            presenter.loadData()
        }
        watchIndexView.setStartCallback(object : DataCallback<IndexFinishItem?> {
            override fun onDataLoaded(t: IndexFinishItem?) {
                // A null item or a detached fragment opens nothing.
                if (t != null && context != null) {
                    context?.run {
                        startIndexAnalyze(
                            t.id,
                            presenter.departmentId,
                            presenter.postId,
                            presenter.postName
                        )
                    }
                }
            }
        })

        watchBrefingView.setActivityStartCallback(object : DataCallback<String> {
            override fun onDataLoaded(t: String) {
                context?.run {
                    startBrefing(
                        presenter.isDepartmentSelected(), presenter.departmentId,
                        presenter.postId
                    )
                }
            }
        })

        watchFunnelView.setStartCallback(object : DataCallback<Any> {
            override fun onDataLoaded(t: Any) {
                context?.run {
                    // Passes copies of both lists. The checked staff name falls back to "" when
                    // nothing is checked.
                    startFunnel(
                        ArrayList(presenter.staffList),
                        presenter.staffList.firstOrNull { it.checked }?.checkName ?: "",
                        ArrayList(presenter.postList),
                        presenter.postId,
                        presenter.postName,
                        presenter.staffName
                    )
                }
            }
        })

        watchRankingView.setStartCallback(object : DataCallback<Any> {
            override fun onDataLoaded(t: Any) {
                context?.run {
                    // Passes the current department and post filter, so the ranking screen opens
                    // with the same selection as this page.
                    startRanking(
                        presenter.departmentId,
                        presenter.postId,
                        presenter.postName
                    )
                }
            }
        })
    }

    /**
     * 刷新转化率
     */
    fun initRate(convertrate: JSONObject) {
        // Passes the JSON object through to the rate view unchanged.
        watchRateView.setData(convertrate)
    }

}
