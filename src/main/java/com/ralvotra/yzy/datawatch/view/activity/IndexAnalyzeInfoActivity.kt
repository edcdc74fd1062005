/*
 * Shows an index analysis screen: totals of target and finished indicators above a per-person
 * list, filtered by jurisdiction, type and time. Each filter view gets its check list from the
 * presenter. Picking an item writes the choice into presenter fields and calls
 * refreshView.autoRefresh(), whose listener shows loading and calls
 * presenter.getAnalyzeFristPage(). Results come back through initTabOne, which ends the refresh
 * and then fills the totals and the adapter or shows the empty state. The presenter holds all
 * filter state, and this class only reads and writes its fields.
 */
package com.ralvotra.yzy.datawatch.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.datawatch.model.entity.IndexFinishItem
import com.ralvotra.yzy.datawatch.presenter.IndexAnalyzeInfoPresenter
import com.ralvotra.yzy.datawatch.utils.formatPercent
import com.ralvotra.yzy.datawatch.view.adapter.IndexPersonalAdapter
import com.ralvotra.yzy.datawatch.view.widget.BrefingSreenView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.index_info_activity.*

class IndexAnalyzeInfoActivity : CustomBaseActivity<IndexAnalyzeInfoPresenter>() {
    lateinit var personalAdapter: IndexPersonalAdapter
    override fun attachView() {
        presenter.attachView(this)
    }
    /**
     * 初始化选项卡
     * 辖区名称
     * **/
    fun initDepartMent(){
        // The label is set from the presenter only on the first load, so later calls do not
        // overwrite it.
        if (presenter.isFristload){
            viewSreenStruct.setCheckedItem(presenter.structureName, "")
        }
        viewSreenStruct.setCheckList(presenter.structList, object : BrefingSreenView.OnCheckSelectedListener<BottomCheckEntity> {
            override fun onCheckSelected(item: BottomCheckEntity) {
                // Stores the id and the name in the presenter, then autoRefresh reruns the
                // first-page query through the refresh listener set in setListeners.
                presenter.structureID = item.postId
                presenter.structureName = item.checkName
                refreshView.autoRefresh()
            }
        })
    }

    /**
     * 初始化选项卡
     * 类型name
     * **/
    fun initKeys(){
        if (presenter.isFristload){
            viewSreenType.setCheckedItem(presenter.typeName,"")
        }
        viewSreenType.setCheckList(presenter.keysList, object : BrefingSreenView.OnCheckSelectedListener<BottomCheckEntity> {
            override fun onCheckSelected(item: BottomCheckEntity) {
                presenter.type = item.postId
                presenter.typeName = item.checkName
                refreshView.autoRefresh()
            }
        })
    }

    /**
     * 初始化选项卡
     * 时间name
     * **/
    fun initScreenTime(){
        // Unlike the other two tabs, the time label is set on every call, not only on the first
        // load.
        viewSreenTime.setCheckedItem(
            presenter.timesName,
            ""
        )
        viewSreenTime.setCheckList(
            presenter.timeArray,
            object : BrefingSreenView.OnCheckSelectedListener<BottomCheckEntity> {
                override fun onCheckSelected(item: BottomCheckEntity) {
                    presenter.times = item.postId.toString()
                    refreshView.autoRefresh()
                }
            }
        )
    }

    // Each tab's click opens its own popup under topLine and closes the other two, so no two
    // filter popups are open together.
    fun setListeners() {
        viewSreenTime.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                viewSreenTime.showPopup(topLine)
                viewSreenStruct.dismissPopup()
                viewSreenType.dismissPopup()
            }
        })
        viewSreenStruct.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                viewSreenStruct.showPopup(topLine)
                viewSreenTime.dismissPopup()
                viewSreenType.dismissPopup()
            }
        })
        viewSreenType.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                viewSreenStruct.dismissPopup()
                viewSreenTime.dismissPopup()
                viewSreenType.showPopup(topLine)
            }
        })
        // Pull-to-refresh and every filter selection both end here, so each one shows the loading
        // view and reruns the first-page query.
        refreshView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                vRootView.showLoading()
                presenter.getAnalyzeFristPage()
            }
        })
    }

    override fun initEvent() {
        setListeners()
        // The adapter must exist before getAnalyzeFristPage, because initTabOne calls setData on this
        // lateinit field.
        personalAdapter= IndexPersonalAdapter()
        rlListView.layoutManager = LinearLayoutManager(context)
        rlListView.adapter = personalAdapter
        vRootView.showLoading()
        presenter.getAnalyzeFristPage()
        // Load-more is turned off, so this screen only requests the first page.
        refreshView.setEnableLoadMore(false)
    }



    override fun getContentView(): Int {
        return R.layout.index_info_activity
    }

    override fun createPresenter(): IndexAnalyzeInfoPresenter =
        IndexAnalyzeInfoPresenter()

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("指标分析")
        return false
    }

    fun initTabOne(mubiao: Int, wancheng: Int, indexData: List<IndexFinishItem>) {
        // The refresh is finished before the empty check, so it ends in both branches.
        refreshView.finishRefresh()
        if (indexData.size > 0) {
            vRootView.showContent()
            setSumView(mubiao, wancheng)
            personalAdapter.setData(indexData)
        }else{
            // With no items, the totals and the adapter are left untouched, so earlier values stay
            // behind the empty state.
            vRootView.showEmpty()
        }
    }

    //统计数字汇总
    fun setSumView(mubiao: Int, wancheng: Int) {
        tvAllCount.setText("全部指标：${mubiao}个")
        tvFinishValue.setText("已完成量：${wancheng}个")

        // A zero target skips formatPercent and shows 0% directly, so formatPercent never gets a
        // zero denominator; for example, mubiao=0 and wancheng=0 give "完成占比：0%".
        val percent = if (mubiao ==0 ){
            "完成占比：0%"
        }else{
            "完成占比：${formatPercent(wancheng,mubiao )}"
        }
        tvPercent.setText(percent)
    }

    override fun showError(msg: String) {
        vRootView.showByMessage(msg)
    }
}
