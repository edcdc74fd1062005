/*
 * An Android screen for index completion analysis, with three filter popups (time, structure and
 * type) above a tab view, a line chart and a pie chart. Picking a filter value writes it into the
 * presenter's fields and starts the pull-to-refresh, and the refresh listener asks the presenter
 * for the first page again. The loaded data comes back through initTabOne, initLineChartView and
 * initPieView, and failures come back through showError. The presenter's fields are the single
 * shared filter state; both the requests and the detail screen read them.
 */
package com.ralvotra.yzy.datawatch.view.activity

import android.content.Intent
import android.view.View

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.datawatch.model.entity.IndexFinishItem
import com.ralvotra.yzy.datawatch.model.entity.IndexLineChart
import com.ralvotra.yzy.datawatch.model.entity.IndexPie
import com.ralvotra.yzy.datawatch.presenter.IndexAnalyzePresenter
import com.ralvotra.yzy.datawatch.view.widget.BrefingSreenView
import com.ralvotra.yzy.datawatch.view.widget.IndexFinishAnanlyzeView
import com.selrelor.mvp.analytics.JmClickAgent
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.index_analyze_activity.*

/**
 * 指标完成情况分析
 * */
class IndexAnalyzeActivity : CustomBaseActivity<IndexAnalyzePresenter>() {
    override fun attachView() {
        // Hands this activity to the presenter, so the presenter holds a reference it can report
        // back to.
        presenter.attachView(this)
    }

    fun initDepartMent() {
        // Marks the presenter's current structure name as selected. On a pick, only the item's
        // postId is written back, as structureID.
        viewSreenStruct.setCheckedItem(presenter.structureName,"")
        viewSreenStruct.setCheckList(presenter.structList,object :BrefingSreenView.OnCheckSelectedListener<BottomCheckEntity>{
            override fun onCheckSelected(item: BottomCheckEntity) {
                presenter.structureID = item.postId
                content_view.autoRefresh()
            }
        })
    }

    fun initKeys(){
        viewSreenType.setCheckedItem(presenter.typeName, "")
        viewSreenType.setCheckList(presenter.keysList, object : BrefingSreenView.OnCheckSelectedListener<BottomCheckEntity> {
            override fun onCheckSelected(item: BottomCheckEntity) {
                presenter.type = item.postId
                presenter.typeName = item.checkName
                content_view.autoRefresh()
            }
        })
    }

    fun initScreenTime(){
        // Unlike the other two filters, this one passes presenter.times as the second argument,
        // next to the display text.
        viewSreenTime.setCheckedItem(presenter.timesStr, presenter.times)
        viewSreenTime.setCheckList(presenter.timeArray, object : BrefingSreenView.OnCheckSelectedListener<BottomCheckEntity> {
            override fun onCheckSelected(item: BottomCheckEntity) {
                // postId is turned into a string here because presenter.times is sent on as a
                // string.
                presenter.times = item.postId.toString()
                presenter.timesStr = item.checkName
                content_view.autoRefresh()
            }
        })
    }

    fun setListeners() {
        // Each filter opens its own popup below topLine and closes the other two, so only one
        // popup is open at a time.
        viewSreenTime.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                viewSreenTime.showPopup(topLine)
                viewSreenStruct.dismissPopup()
                viewSreenType.dismissPopup()
            }
        })

        viewSreenStruct.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                viewSreenStruct.showPopup(topLine)
                viewSreenTime.dismissPopup()
                viewSreenType.dismissPopup()
            }
        })

        viewSreenType.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                viewSreenStruct.dismissPopup()
                viewSreenTime.dismissPopup()
                viewSreenType.showPopup(topLine)
            }
        })

        content_view.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                // Reloads with whatever filter values the presenter holds at that moment.
                presenter.getAnalyzeFristPage()
            }
        })
    }

    /**
     * 图表进入加载状态
     * */
    fun showLoading(){
        viewPieChart.loading()
        viewTabOne.loading()
        viewLineChart.loading()
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("指标完成分析")
        // Records an analytics event each time the title is set up.
        JmClickAgent.save("15")
        return false
    }

    override fun initEvent() {
        // The listeners are set before the first request is made. The root view stays in its
        // loading state until initTabOne shows content or showError replaces it.
        setListeners()
        content_view.setEnableLoadMore(false)
        vRootView.showLoading()
        presenter.getAnalyzeFristPage()
    }

    override fun showError(msg: String) {
        // An error is shown on the root view and on all three charts, so no chart is left in its
        // loading state.
        vRootView.showByMessage(msg)
        viewPieChart.onError(msg)
        viewTabOne.onError(msg)
        viewLineChart.onError(msg)
    }

    override fun createPresenter(): IndexAnalyzePresenter {
        return IndexAnalyzePresenter()
    }

    override fun getContentView(): Int {
       return R.layout.index_analyze_activity
    }

    /**
     * 初始化选项卡数据信息
     * */
    fun initTabOne(mubiao:Int,wancheng:Int,indexData:List<IndexFinishItem>){
        // Ends the refresh and shows the content. Of the three data callbacks, only this one does
        // so.
        content_view.finishRefresh()
        vRootView.showContent()
        viewTabOne.setTargetAndFinish(mubiao,wancheng)
        viewTabOne.setData(presenter.structureID, indexData, object : IndexFinishAnanlyzeView.OnDetailClickListener {
            override fun onDetailClick() {
                // The intent is built when the detail link is clicked, so it carries the filter
                // values at that moment, not the ones in use when setData ran.
                val intent = Intent(context, IndexAnalyzeInfoActivity::class.java)
                //传递结构，时间,类型等参数
                intent.putExtra("structureID",presenter.structureID)
                intent.putExtra("times",presenter.times)
                intent.putExtra("type",presenter.type)
                intent.putExtra("timesStr",presenter.timesStr)
                intent.putExtra("typeName",presenter.typeName)
                startActivity(intent)
            }
        })
    }

    /**
     * 初始化折线图表数据信息
     * */
    fun initLineChartView(lineChartData:List<IndexLineChart>){
        // Passes the list to the chart view unchanged.
        viewLineChart.initLineChart(lineChartData)
    }

    fun initPieView(pieData: List<IndexPie>) {
        // Passes the slices to the pie chart view unchanged.
        viewPieChart.initPieChart(pieData)
    }
}
