/*
 * Shows a ranking screen whose tabs are pages in rankingPager, labelled by rankingIndicator, with
 * time and structure filters above them. Filter choices are written into presenter fields and call
 * refreshView.autoRefresh(). The refresh listener then calls presenter.getRankingData(), and
 * results come back through initAdapter, which rebuilds the tab titles and pages. The time and
 * structure check lists are supplied through setCheckWindow and setStructCheckWindow.
 */
package com.ralvotra.yzy.datawatch.view.activity

import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.datawatch.model.entity.RankingTabsEntity
import com.ralvotra.yzy.datawatch.presenter.RankingPresenter
import com.ralvotra.yzy.datawatch.view.adapter.RankingPagerAdapter
import com.ralvotra.yzy.datawatch.view.widget.BrefingSreenView
import com.selrelor.lib.view.ext.hide
import com.selrelor.lib.view.ext.show
import com.selrelor.mvp.analytics.JmClickAgent
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.ranking_activity.*

class RankingActivity : CustomBaseActivity<RankingPresenter>() {
    // Created in initAdapter only while presenter.isFristLoad is true; later calls reuse it.
    private lateinit var rankingFragmentAdapter: RankingPagerAdapter

    override fun attachView() {
        presenter.attachView(this)
    }
    /**
     * 初始化选项卡
     * 时间name
     * **/
    fun setCheckWindow() {
        // With no time options, the time tab gets neither a label nor a list.
        if (presenter.timeslist.size == 0) {
            return
        }
        viewSreenTime.setCheckedItem(
            presenter.timesName, presenter.times
        )
        viewSreenTime.setCheckList(
            presenter.timeslist,
            object : BrefingSreenView.OnCheckSelectedListener<BottomCheckEntity> {
                override fun onCheckSelected(item: BottomCheckEntity) {
                    presenter.times = item.postId.toString()
                    presenter.timesName = item.checkName
                    refreshView.autoRefresh()
                }
            }
        )
    }

    fun setOnClick() {
        viewSreenTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                viewSreenTime.showPopup(topLine)
                viewSreenStruct.dismissPopup()
            }
        })
        viewSreenStruct.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The structure popup opens only when the presenter has structures, but the time
                // popup is closed either way.
                if (presenter.sturctureList.size>0){
                    viewSreenStruct.showPopup(topLine)
                }

                viewSreenTime.dismissPopup()
            }
        })
        // Load-more is off, and a refresh reruns getRankingData without showing the loading view,
        // unlike initEvent.
        refreshView.setEnableLoadMore(false)
        refreshView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getRankingData()
            }
        })
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("排行榜")
        // Records a click-analytics event with a fixed key each time the title is set up.
        JmClickAgent.save("18")
        return false
    }

    fun initAdapter(ranking: List<RankingTabsEntity>) {
        rootView.showContent()
        refreshView.finishRefresh()
        if (presenter.isFristLoad) {
            rankingFragmentAdapter = RankingPagerAdapter(supportFragmentManager)
            rankingPager.setAdapter(rankingFragmentAdapter)
        }
        // The tab list is replaced and notifyDataSetChanged is called, so the pager picks up the
        // new results even when the adapter is reused.
        rankingFragmentAdapter.setRankingTabs(ranking)
        rankingFragmentAdapter.notifyDataSetChanged()
        // Titles are collected in the same order as the tabs, so indicator position i labels page
        // i.
        val headTitles = ArrayList<String>()
        ranking.forEach { it ->
            headTitles.add(element = it.name)
        }
        rankingIndicator.setData(headTitles)
        rankingIndicator.setAdjustMode(false)
        // The indicator is bound to the pager only after its titles are set, then redrawn.
        rankingIndicator.setViewPager(rankingPager)
        rankingIndicator.notifyDataSetChanged()
    }

    override fun initEvent() {
        setOnClick()
        rootView.showLoading()
        presenter.getRankingData()
    }

    override fun getContentView(): Int {
        return R.layout.ranking_activity
    }

    override fun createPresenter(): RankingPresenter =RankingPresenter()

    fun setStructCheckWindow(sturctList: List<BottomCheckEntity>, user_nickname: String?) {
        // A non-empty list shows the dropdown icon and the presenter's structure name. An empty
        // list with a nickname hides the icon and shows the nickname. If both are empty, the label
        // is left as it was.
        if (sturctList.size > 0) {
            viewSreenStruct.checkIcon.show()
            viewSreenStruct.setCheckedItem(
                presenter.structureName, ""
            )
        }else if(!user_nickname.isNullOrEmpty()){
            viewSreenStruct.checkIcon.hide()
            viewSreenStruct.setCheckedItem(user_nickname?:"","")
        }
        // The list is set in every case, including empty; the click handler in setOnClick then
        // refuses to open an empty popup.
        viewSreenStruct.setCheckList(
            sturctList,
            object : BrefingSreenView.OnCheckSelectedListener<BottomCheckEntity> {
                override fun onCheckSelected(item: BottomCheckEntity) {
                    // Only the structure id is stored in the presenter, and then the refresh
                    // listener reloads the rankings.
                    presenter.structureId = item.postId.toString()
                    refreshView.autoRefresh()
                }
            }
        )
    }

    override fun showError(msg: String) {
        rootView.showByMessage(msg)
    }
}
