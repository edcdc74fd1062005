package com.ralvotra.yzy.workbench.approval

import android.support.v4.app.Fragment
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.Indicator.DotTextView
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.selrelor.lib.base.JmFragmentPagerAdapter
import com.selrelor.mvp.analytics.JmClickAgent
import kotlinx.android.synthetic.main.approval_manager_layout.*

class ApprovalManagerActivity : QuickCustomBaseActivity() {
    private val mTitleList = java.util.ArrayList<String>()//文本

    private val dotTextViews = ArrayList<DotTextView>()

    fun initFragmentPager() {
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(ApprovalFragment.newInstance(0))
        fragmentList.add(ApprovalFragment.newInstance(1))
        // A limit of 2 covers both pages, so neither fragment is destroyed when swiping between
        // them.
        approval_fragment_viewpager.offscreenPageLimit = 2
        approval_fragment_viewpager.adapter = JmFragmentPagerAdapter(supportFragmentManager,
                fragmentList,
                mTitleList)
        approval_fragment_viewpager.currentItem = 0
    }


    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("审批管理")
        JmClickAgent.save("12")
        return false
    }

    override fun getContentView(): Int {
        return R.layout.approval_manager_layout
    }


    override fun initEvent() {
        initMagicIndicator()
        initFragmentPager()
    }


    private fun initMagicIndicator() {
        mTitleList.add("我申请的")
        mTitleList.add("我审批的")
        dotTextViews.add(DotTextView(context))
        dotTextViews.add(DotTextView(context))
        magic_approval_indicator.setData(mTitleList)
        magic_approval_indicator.setViewPager(approval_fragment_viewpager)
        // Supplies the indicator's view for each tab index from dotTextViews and registers that
        // view's text as the tab's title.
        magic_approval_indicator.setOnGetIndicatorListence { _, index ->
            val dotTextView = dotTextViews[index]
            magic_approval_indicator.addTitleView(dotTextView.getTextView(), index)
            return@setOnGetIndicatorListence dotTextView
        }
        magic_approval_indicator.initIndicator()
    }

    fun setNums(nums: Int) {
        // Ignored until initMagicIndicator has added both dot views; index 1 is the second tab.
        if (dotTextViews.size == 2) {
            dotTextViews[1].setNums(nums)
        }
    }
}
