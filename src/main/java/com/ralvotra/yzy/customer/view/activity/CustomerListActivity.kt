/*
 * Customer list screen: a paged list with status, intention and quality dropdowns, a filter panel,
 * pull loading and a multi-select mode for assigning customers. initEvent sets up the adapter, the
 * dropdowns, the click handlers and the bus subscriptions, and starts the presenter loads. The
 * public methods initListView, setScreenData, setCustomScreenDapartMent, setCustomerDapartMentName
 * and showErrorView put loaded results into the views. The activity keeps shared flags for which
 * dropdown is open, whether the next result may toast, and the select-all state. The four RxBus
 * streams are registered when the object is built and unregistered under the same tags in
 * onDestroy.
 */
package com.ralvotra.yzy.customer.view.activity

import android.graphics.Color
import android.util.Log
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.ActivityLauncher
import com.ralvotra.yzy.app.utils.UmengUtils
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.TitleCheckLayout
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.app.view.widget.pop.BottomListDataPopWindow
import com.ralvotra.yzy.listener.OnItemClickListener
import com.ralvotra.yzy.customer.adapter.CustomerListAdapter
import com.ralvotra.yzy.customer.adapter.StatueAdapter
import com.ralvotra.yzy.customer.entity.CustomerManagerEntity
import com.ralvotra.yzy.customer.presenter.CustomerListPresenter
import com.ralvotra.yzy.customer.utils.startClientInfo
import com.ralvotra.yzy.customer.utils.startClientSearch
import com.ralvotra.yzy.customer.utils.startCustomSelectFollow
import com.ralvotra.yzy.customer.view.widget.CustomerFiltraterView
import com.ralvotra.yzy.customer.view.widget.popwindow.CustomerStatusPopWindow
import com.ralvotra.yzy.receiver.callLog.CallLog as CallLogManager
import com.selrelor.lib.android.showToast
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.analytics.JmClickAgent
import com.selrelor.mvp.widget.JmSafeLinearLayoutManager
import com.selrelor.mvp.widget.loadmoreview.LoadMoreListener
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.customer_activity_layout.*

class CustomerListActivity : CustomBaseActivity<CustomerListPresenter>() {

    // Which dropdown was opened last: 0 means none yet, 1 is status, 2 is intention, 3 is quality
    // and 4 is the filter panel. dismissOtherPop reads it to close that one before another
    // opens.
    private var lastOpenPopIndex: Int = 0

    // True only while the filter panel was opened from its tab (set at the tab click). Every path
    // that hides the panel clears it: the tab, another dropdown, finish and dismissAllPop.
    // onFilter reads it to decide whether to highlight the tab.
    private var isNotAuthorClose: Boolean = false

    // Gates the "records found" toast in initListView. Bus refreshes, paging and onStop turn it
    // off, and only onRefreshEnd turns it back on.
    private var canToast: Boolean = true

    // Set by the filter panel's reset. The next onFilter calls finishLoadMore once and then clears
    // it.
    private var isReset: Boolean = false
    override fun createPresenter(): CustomerListPresenter {
        return CustomerListPresenter()
    }

    // The last result from the adapter's select listener. It picks the labels in checkSelectUI and
    // the direction of selectAll.
    private var isSelectAll: Boolean = false

    // These lateinit fields are assigned in initAdapter and initScreenPop. Reading them earlier,
    // for example dismissAllPop before initEvent, throws UninitializedPropertyAccessException.
    private lateinit var mAdapter: CustomerListAdapter
    private lateinit var statuePopWindow: CustomerStatusPopWindow
    private lateinit var intentionPopwindow: CustomerStatusPopWindow
    private lateinit var qualityPopwindow: CustomerStatusPopWindow

    override fun getContentView(): Int {
        return R.layout.customer_activity_layout
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        JmClickAgent.save("1")
        return true
    }

    override fun attachView() {
        presenter.attachView(this)
    }

    // initAdapter runs before the loads because initListView uses mAdapter. The uncancelable
    // dialog stays up until initListView or showErrorView dismisses it.
    override fun initEvent() {
        initAdapter()
        showUncancelableLoadingDialog()
        presenter.loadPrimaryData()
        presenter.loadSecondaryData()
        initScreenPop()
        setOnClick()
        initSubcribe()
    }

    //    新增或修改筛选客户详情后刷新列表
    private val refresh: Observable<String> = RxBus.getInstance().register("新增修改筛选客户详情刷新列表")
    //    客户详情页通知刷新列表
    private val changeFollow: Observable<String> = RxBus.getInstance().register("CustomerDetailPresenter")
    //    刷新选择的条目数（底部操作按钮使用）
    private val refreshSelectNum: Observable<Int> = RxBus.getInstance().register("CustomerListAdapter")

    //    选择跟进人后取消选择并刷新列表
    private val resetItem: Observable<String> = RxBus.getInstance().register("CustomSelectFollowActivity")

    // Stops the refresh spinner, syncs the select-all labels with isSelectAll, then replaces the
    // rows. select(false) is called only when rows arrived. selectMore appears only if the
    // presenter allows multi-select and select mode is off. Example: canToast true and totalCount
    // 25 shows "成功查询到25条记录！", while totalCount 0 shows nothing.
    fun initListView(data: MutableList<CustomerManagerEntity>, totalCount: Int) {
        dismissLoadingDialog()
        loadmoreView.resetRefreshLayout()

        checkSelectUI()

        mAdapter.setData(data)

        if (data.size > 0)
            mAdapter.select(false)

        if (presenter.canSelectMore()) {
            if (!mAdapter.isSelect)
                selectMore.visibility = View.VISIBLE
        } else
            selectMore.visibility = View.GONE

        if (canToast && totalCount != 0)
            showCustomToast("成功查询到" + totalCount + "条记录！")
    }

    // Forwards the presenter's filter entity and departments to the panel. Nothing happens while
    // the entity is still null.
    fun setScreenData(pinduTitle: String) {
        val screenEntity = presenter.getScreenEntity()
        if (screenEntity != null) {
            customScreen.setScreenData(screenEntity, presenter.getDepartments(), pinduTitle)
        }
    }


    // The three dropdowns follow one pattern: on a pick they close, pass the chosen name to the
    // presenter, show the presenter's label text on their tab, then call finishLoadMore.
    // setUiChangeWeight links each dropdown to its tab's icon and text, which resetUiChange later
    // restores.
    private fun initScreenPop() {
        statuePopWindow = CustomerStatusPopWindow(context)
        statuePopWindow.setData(presenter.statusList,
            object : StatueAdapter.SelectListence {
                override fun onSelect(value: BottomCheckEntity) {
                    statuePopWindow.popDismiss()
                    val checkName = value.name
                    presenter.setStatusName(checkName)
                    setStatus()
                    loadmoreView.finishLoadMore()
                }
            })
        statuePopWindow.setUiChangeWeight(ivCustomerStatue, tvCustomerStatue)

        intentionPopwindow = CustomerStatusPopWindow(context)
        intentionPopwindow.setData(presenter.intentionList,
            object : StatueAdapter.SelectListence {
                override fun onSelect(value: BottomCheckEntity) {
                    intentionPopwindow.popDismiss()
                    val checkName = value.name
                    presenter.setIntentionName(checkName)
                    tvCustomerIntention.text = presenter.intentionText
                    loadmoreView.finishLoadMore()
                }
            })
        intentionPopwindow.setUiChangeWeight(ivCustomerIntention, tvCustomerIntention)

        qualityPopwindow = CustomerStatusPopWindow(context)
        qualityPopwindow.setData(presenter.qualityList,
            object : StatueAdapter.SelectListence {
                override fun onSelect(value: BottomCheckEntity) {
                    qualityPopwindow.popDismiss()
                    val checkName = value.name
                    presenter.setQualityName(checkName)
                    tvCustomerQuality.text = presenter.qualityText
                    loadmoreView.finishLoadMore()
                }
            })
        qualityPopwindow.setUiChangeWeight(ivCustomerQuality, tvCustomerQuality)

        customScreen.setFilterListener(object : CustomerFiltraterView.OnFilterChangeListener {
            override fun onFilter(map: Map<String, String>, hangyeData: List<String>, chosen: Boolean) {
                presenter.filter(map, hangyeData)
                tvCustomerScreen.setTextColor(Color.parseColor("#333333"))
                // The tab is highlighted only when the panel was opened from the tab and chosen is
                // true. Otherwise it stays in the neutral colour set just above.
                if (isNotAuthorClose) {
                    if (chosen) {
                        tvCustomerScreen.setTextColor(Color.parseColor("#277DD9"))
                        ivCustomerScreen.setImageResource(R.drawable.svg_screen_select)
                        loadmoreView.finishLoadMore()
                    }
                }

                // selectMore is shown only when select mode is off and the presenter allows
                // multi-select. The same rule is repeated in initListView, the filter tab and
                // showAssinView.
                if (!mAdapter.isSelect && presenter.canSelectMore()) {
                    selectMore.visibility = View.VISIBLE
                } else {
                    selectMore.visibility = View.GONE
                }
                if (isReset) {
                    loadmoreView.finishLoadMore()
                    isReset = false
                }
            }

            // isReset makes the following onFilter call finishLoadMore. The tab goes back to the
            // neutral colour and the unselected icon.
            override fun reset() {
                isReset = true
                presenter.resetScreen()
                tvCustomerScreen.setTextColor(Color.parseColor("#333333"))
                ivCustomerScreen.setImageResource(R.drawable.svg_screen_not_select)
            }
        })
    }

    private fun initAdapter() {
        mAdapter = CustomerListAdapter()
        mAdapter.setRefreshLayout(loadmoreView)
        mAdapter.setFooterLayout(context, R.layout.empty_view)
        // The adapter reports select-all changes here, and isSelectAll is updated only from this
        // callback.
        mAdapter.selectLienser = object : CustomerListAdapter.CustomerAllSelectLisener {
            override fun select(result: Boolean) {
                isSelectAll = result
                checkSelectUI()
            }

            override fun onError(msg: String) {
                showToast(this@CustomerListActivity, msg)
            }
        }
        mAdapter.itemClickCallback = object : OnItemClickListener<CustomerManagerEntity> {
            override fun onItemClick(obj: CustomerManagerEntity, view: View, position: Int) {
                context.startClientInfo(obj.id, 0, position)
            }
        }

        // onLoadMore is empty. onRefresh asks for the next page after the last row's id and
        // addtime, and onRefreshEnd clears the selection and reloads everything with the toast
        // enabled.
        loadmoreView.bind(JmSafeLinearLayoutManager(context), mAdapter, object : LoadMoreListener {
            override fun onLoadMore() {
            }

            override fun onRefreshEnd() {
                canToast = true
                mAdapter.selectNone()
                presenter.refreshData()
            }

            override fun onRefresh() {
                canToast = false
                // apply returns its non-null receiver, so run executes only when the list has no
                // last item. It stops the spinner, which would otherwise keep spinning with no
                // request sent.
                mAdapter.getLastItem()?.apply {
                    presenter.loadMore(id, addtime)
                } ?: run {
                    loadmoreView.resetRefreshLayout()
                }
            }
        })
        loadmoreView.addItemDecoration(CustomerItemDecoration())
    }

    // Each stream comes from a field registered at construction. onDestroy unregisters the same
    // four tags, so the tag strings here and there must match.
    private fun initSubcribe() {
        refresh.subscribe(Consumer<String> {
            canToast = false
            presenter.refreshData()
        })
        changeFollow.subscribe(Consumer<String> {
            canToast = false
            presenter.refreshData()
        })
        // Shows the selected count on the assign button. Example: 3 gives "指派（3）", and 0 or less
        // gives plain "指派".
        refreshSelectNum.subscribe(Consumer<Int> {
            if (it > 0) {
                sbChangeBtn.text = "指派（" + it + "）"
            } else {
                sbChangeBtn.text = "指派"
            }
        })
        // Leaves select mode before reloading, so the old selection is not kept over the new rows.
        resetItem.subscribe(Consumer<String> {
            cacelSelect()
            canToast = false
            Log.e("aaaaa", "1")
            presenter.refreshData()
        })
    }

    // Each dropdown tab first closes whichever other dropdown lastOpenPopIndex names. It opens its
    // own only if presenter.updateSelected accepts the current id, and lastOpenPopIndex changes
    // only when it opens.
    private fun setOnClick() {
        flCustomerStatue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                UmengUtils.trackEvent(context, "Customer18")
                dismissOtherPop(1)
                if (presenter.updateSelected(presenter.getStatusId())) {
                    lastOpenPopIndex = 1
                    statuePopWindow.setupPopView()
                    statuePopWindow.showAtAnchor(view_custom_sharw)
                }
            }
        })


        flCustomerIntention.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                UmengUtils.trackEvent(context, "Customer19")
                dismissOtherPop(2)
                if (presenter.updateSelected(presenter.getIntentionId())) {
                    lastOpenPopIndex = 2
                    intentionPopwindow.setupPopView()
                    intentionPopwindow.showAtAnchor(view_custom_sharw)
                }
            }
        })

        flCustomerQuality.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                UmengUtils.trackEvent(context, "Customer20")
                dismissOtherPop(3)
                if (presenter.updateSelected(presenter.getQualityId())) {
                    lastOpenPopIndex = 3
                    qualityPopwindow.setupPopView()
                    qualityPopwindow.showAtAnchor(view_custom_sharw)
                }
            }
        })

        // Toggles the filter panel. Hiding restores selectMore and the neutral colour. Showing
        // hides selectMore, because select mode and the panel are not offered together.
        flCustomerScreen.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                UmengUtils.trackEvent(context, "Customer21")
                dismissOtherPop(4)
                if (customScreen.isFilterShowing()) {
                    customScreen.hideFilter()
                    if (!mAdapter.isSelect && presenter.canSelectMore()) {
                        selectMore.visibility = View.VISIBLE
                    } else {
                        selectMore.visibility = View.GONE
                    }
                    isNotAuthorClose = false
                    tvCustomerScreen.setTextColor(Color.parseColor("#333333"))
                } else {
                    // The panel opens only after the filter entity and its
                    // client_search_follow_frequency have loaded; before that a loading toast is
                    // shown. Index 4 lets the next dropdown tap close the panel.
                    if (presenter.getScreenEntity() != null && presenter.getScreenEntity()?.client_search_follow_frequency != null) {
                        lastOpenPopIndex = 4
                        tvCustomerScreen.setTextColor(Color.parseColor("#277DD9"))
                        selectMore.visibility = View.GONE
                        customScreen.selectFilterMode(presenter.getSelectMode())
                        isNotAuthorClose = true
                    } else {
                        showShortToast("数据加载中")
                    }
                }
            }
        })

        ivCommonRightImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                UmengUtils.trackEvent(context, "Customer17")
                startClientSearch(context, presenter.getSearchScope(), presenter.getSearchType())
            }
        })


        // Switching scope clears any selection when the presenter's select mode differs from the
        // tab's mode: 0 for the first tab, 1 for the second.
        titlecheck.setOnTitleCheckListener(object : TitleCheckLayout.OnTitleCheckListener {
            override fun onFirstSelected() {

                // 切换选中的模式,清空已选中的数据
                if (presenter.getSelectMode() != 0) {
                    cacelSelect()
                }
                presenter.setScope(true)
            }

            override fun onSecondSelected() {
                if (presenter.getSelectMode() != 1) {
                    cacelSelect()
                }
                presenter.setScope(false)
            }
        })

        selectMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                // Flips select mode. notifyDataSetChanged redraws every row for the new mode, and
                // showAssinView swaps the bottom bar and selectMore.
                mAdapter.isSelect = !mAdapter.isSelect
                mAdapter.notifyDataSetChanged()
                showAssinView(mAdapter.isSelect)
            }
        })

        tvSelectAll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                selectAll()
            }
        })

        allSelect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                selectAll()
            }
        })


        sbChangeCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                cacelSelect()
            }
        })

        // The effective cap is the smaller of presenter.getChangeLimit() and
        // mAdapter.maxSelectValue. The choice popup appears only when select-all is active (label
        // "取消") and fewer rows than the cap are selected. Example: limit 50, max 200, 20 selected
        // with select-all gives "指派列表中全部的50个客户". With limit 300 and max 200 the offer becomes the
        // 200 maximum. Any other non-empty selection assigns directly, and an empty one only
        // toasts.
        sbChangeBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mAdapter.selectList.size > 0) {
                    if (presenter.getChangeLimit() < mAdapter.maxSelectValue) {//当前销售的最大可指派客户数小于列表中最大可指派客户数
                        if (mAdapter.selectList.size < presenter.getChangeLimit()) {
                            if (tvSelectAll.text == "取消") {
                                showAssginWindow("指派列表中全部的" + presenter.getChangeLimit() + "个客户")
                                return
                            }
                        }
                        //改成正常指派
                        startCustomSelectFollow(context, "0", mAdapter.getSelectIDs(), CustomSelectFollowActivity.TYPE_ASSIGN, null)
                    } else {
                        if (mAdapter.selectList.size < mAdapter.maxSelectValue) {
                            if (tvSelectAll.text == "取消") {
                                showAssginWindow("指派最多的" + mAdapter.maxSelectValue + "个客户")
                                return
                            }
                        }
                        //改成正常指派
                        startCustomSelectFollow(context, "0", mAdapter.getSelectIDs(), CustomSelectFollowActivity.TYPE_ASSIGN, null)
                    }
                } else {
                    showToast(this@CustomerListActivity, "请选择需要指派的客户")
                }
            }
        })
    }

    /** 指派客户的弹窗  */
    private fun showAssginWindow(allOptionText: String) {
        val data=ArrayList<String>()
        data.add("指派选中的${mAdapter.selectList.size}个客户")
        data.add(allOptionText)
        val popup = BottomListDataPopWindow<String>(this,data,object :
            BottomListDataPopWindow.OnItemSelectListener<String> {
            override fun onItemSelected(value: String?, position: Int) {
                if (position == 0) {
                    startCustomSelectFollow(context, "0", mAdapter.getSelectIDs(), CustomSelectFollowActivity.TYPE_ASSIGN, null)
                } else {
                    startCustomSelectFollow(context, "0", "", CustomSelectFollowActivity.TYPE_ASSIGN, presenter.buildFollowParam(0, ""))
                }
            }

            override fun onCancel() {
            }

        })
        popup.setHeaderLayout(R.layout.custom_head_view)
        popup.show()
    }

    /** 隐藏/显示底部选择  */
    private fun showAssinView(show: Boolean) {
        if (show) {
            llassign.visibility = View.VISIBLE
        } else {
            llassign.visibility = View.GONE
        }
        if (show) {
            selectMore.visibility = View.GONE
        } else {
            if (presenter.canSelectMore())
                selectMore.visibility = View.VISIBLE
            else
                selectMore.visibility = View.GONE
        }
    }

    // Closes the dropdown or panel named by lastOpenPopIndex when it differs from the tab tapped;
    // the same index is left alone. Example: status open (1), then a tap on quality resets and
    // dismisses status. Index 0 matches no branch, so the first tap closes nothing.
    private fun dismissOtherPop(index: Int) {
        if (lastOpenPopIndex != index) {
            when (lastOpenPopIndex) {
                1 -> {
                    statuePopWindow.resetUiChange()
                    statuePopWindow.dismiss()
                }
                2 -> {
                    intentionPopwindow.resetUiChange()
                    intentionPopwindow.dismiss()
                }
                3 -> {
                    qualityPopwindow.resetUiChange()
                    qualityPopwindow.dismiss()
                }
                4 -> {
                    isNotAuthorClose = false
                    customScreen.hideFilter()
                    tvCustomerScreen.setTextColor(Color.parseColor("#333333"))
                }
            }
        }
    }

    fun setStatus() {
        tvCustomerStatue.text = presenter.getStatusText()
    }

    // Fully leaves select mode: row call buttons come back, the selection is cleared, and the bar
    // is replaced by selectMore.
    private fun cacelSelect() {
        mAdapter.isSelect = false
        mAdapter.showCall = true
        mAdapter.selectNone()
        showAssinView(false)
    }

    // The "取消" label also serves as the select-all flag read by the assign button, so changing
    // this text changes that check.
    private fun checkSelectUI() {
        if (isSelectAll) {
            tvSelectAll.text = "取消"
            allSelect.isChecked = true
        } else {
            tvSelectAll.text = "全选"
            allSelect.isChecked = false
        }
    }

    /** 全选或者反选  */
    private fun selectAll() {
        // Only asks the adapter to change the selection. isSelectAll and the labels update when
        // the adapter calls back select.
        if (isSelectAll) {
            mAdapter.selectNone()
        } else {
            mAdapter.selectAll()
        }
    }

    // With the filter panel open, finish only closes the panel, so a back press hides it first and
    // a second one leaves.
    override fun finish() {
        if (customScreen.isFilterShowing()) {
            isNotAuthorClose = false
            customScreen.hideFilter()
            tvCustomerScreen.setTextColor(Color.parseColor("#333333"))
        } else
            super.finish()
    }

    // Suppresses the count toast for results that arrive after the screen is left or on return.
    override fun onStop() {
        super.onStop()
        canToast = false
    }

    private var index = -1

    // titles needs at least two entries, or reading titles[1] throws.
    fun setCustomScreenDapartMent(titles: Array<String>, isLeader: Boolean) {
        // Leader view: the two-title switcher replaces the single department label. isLeader goes
        // to the panel's department check, and the content replaces the status view.
        titlecheck.setVisibility(View.VISIBLE)
        tv_customer_staff_parent.setVisibility(View.GONE)
        titlecheck.setTitles(titles[0], titles[1])
        customScreen.setDePartmentCheck(isLeader)
        statueView.showContent()
    }

    // Single-department view: a plain label, and the panel's department check is always off.
    fun setCustomerDapartMentName(title: String) {
        titlecheck.setVisibility(View.GONE)
        tv_customer_staff_parent.setVisibility(View.VISIBLE)
        tv_customer_staff_parent.setText(title)
        customScreen.setDePartmentCheck(false)
        statueView.showContent()
    }

    // Error state: a fixed "超期客户" title, no search icon, and the message shown in place of the
    // content.
    fun showErrorView(msg: String) {
        dismissLoadingDialog()
        titlecheck.setVisibility(View.GONE)
        tv_customer_staff_parent.setVisibility(View.VISIBLE)
        tv_customer_staff_parent.setText("超期客户")
        ivCommonRightImg.setVisibility(View.GONE)
        statueView.showByMessage(msg)
    }

    // Releases the panel and adapter, then unregisters every bus tag registered in the fields
    // above.
    override fun onDestroy() {
        super.onDestroy()
        customScreen.release()
        mAdapter.onDistroy()
        RxBus.getInstance().unregister("CustomerDetailPresenter", changeFollow)
        RxBus.getInstance().unregister("新增修改筛选客户详情刷新列表", refresh)
        RxBus.getInstance().unregister("CustomerListAdapter", refreshSelectNum)
        RxBus.getInstance().unregister("CustomSelectFollowActivity", resetItem)
    }

    // Closes all three dropdowns and the panel. lastOpenPopIndex and the tab colours are left
    // unchanged.
    fun dismissAllPop() {
        qualityPopwindow.popDismiss()
        intentionPopwindow.popDismiss()
        statuePopWindow.popDismiss()
        isNotAuthorClose = false
        customScreen.hideFilter()
    }

    override fun onResume() {
        // Whenever CallLogManager reports a call to show, the call feedback screen is opened on
        // each return to this screen.
        super.onResume()
        if (CallLogManager.isShowCall()) {
            ActivityLauncher.showCallFeed(this)
        }
    }

}
