/*
 * Hosts a work-index screen whose view pager starts with one fragment tab and a hidden indicator.
 * isAdd, called from outside, either grows the pager to a second tab and shows the add button and
 * indicator, or shrinks it back to one tab. A string event posted on the RxBus under TAG switches
 * the pager to the second page, and that subscription is released in onDestroy.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.support.v4.app.Fragment
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.UmengUtils
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.adapter.FragmentTitleAdapter
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.usercenter.fragment.WorkIndexFragmentFactory
import com.selrelor.lib.util.rxjava.RxBus
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.work_index_activity_layout.*

/**
 * 工作指标首页
 */
class WorkIndexActivity : QuickCustomBaseActivity() {
    // Kept so isAdd can notify it after the lists change; it stays null until initFragmentPager
    // runs.
    private var mViewPagerAdapter: FragmentTitleAdapter<Fragment>? = null
    override fun getContentView(): Int {
        return R.layout.work_index_activity_layout
    }
    // The indicator setup runs first so the first title is in mTitleList before the adapter is
    // built over it and the single fragment.
    override fun initEvent() {
        initMagicIndicator()
        initFragmentPager()
        onViewClicked()
        refresh.subscribe(object : Consumer<String> {
            override fun accept(t: String) {
                // With only one page the pager clamps the index, so the event leaves it on page 0
                // until isAdd(true) has added the second page.
                if (customerFragmentViewpager != null) {
                    customerFragmentViewpager.currentItem = 1
                }
            }
        })
    }
    private fun initFragmentPager() {
        fragmentList.add(WorkIndexFragmentFactory.newInstance(0))
        customerFragmentViewpager.offscreenPageLimit = 1
        mViewPagerAdapter = FragmentTitleAdapter(supportFragmentManager, fragmentList, mTitleList)
        customerFragmentViewpager.adapter = mViewPagerAdapter
        customerFragmentViewpager.currentItem = 0
    }
    private fun initMagicIndicator() {
        miWorkIndexIndircator.visibility = View.GONE
        mTitleList.add("我接收的")
        miWorkIndexIndircator.setData(mTitleList)
        miWorkIndexIndircator.setViewPager(customerFragmentViewpager)
        miWorkIndexIndircator.initNavigator()
    }
    // Registered when the activity is constructed, so the observable exists before initEvent
    // subscribes to it.
    private val refresh = RxBus.getInstance().register<String>(TAG)
    private fun onViewClicked() {
        cvAddWorkIndex.setOnClickListener {
            UmengUtils.trackEvent(context, "Dersonal14")
            openActivity(WorkIndexAddActivity::class.java)
        }
    }
    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("工作指标")
        return false
    }
    fun tabCount(): Int {
        return mTitleList.size
    }
    // The size checks make repeated calls harmless: calling isAdd(true) twice still leaves two
    // titles and two fragments, and isAdd(false) always returns to one of each.
    public fun isAdd(isAdd: Boolean) {
        if (isAdd) {
            cvAddWorkIndex.visibility = View.VISIBLE
            if (mTitleList.size == 1) {
                mTitleList.add("我指派的")
            }
            if (fragmentList.size == 1) {
                fragmentList.add(WorkIndexFragmentFactory.newInstance(1))
            }
            mViewPagerAdapter?.notifyDataSetChanged()
            customerFragmentViewpager.offscreenPageLimit = 2
            miWorkIndexIndircator.visibility = View.VISIBLE
        } else {
            cvAddWorkIndex.visibility = View.GONE
            if (mTitleList.size == 2) {
                mTitleList.removeAt(1)
            }
            if (fragmentList.size == 2) {
                fragmentList.removeAt(1)
            }
            mViewPagerAdapter?.notifyDataSetChanged()
            customerFragmentViewpager.offscreenPageLimit = 1
            miWorkIndexIndircator.visibility = View.GONE
        }
        // Called in both branches so the indicator redraws its tabs from the updated title list.
        miWorkIndexIndircator.notifyDataSetChanged()
    }
    override fun onDestroy() {
        super.onDestroy()
        RxBus.getInstance().unregister(TAG, refresh)
    }
    // The adapter and the indicator both read this list, and title i labels fragment i.
    private val mTitleList = mutableListOf<String>()
    private val fragmentList: MutableList<Fragment> = mutableListOf()
    companion object {
        const val TAG = "WorkIndexActivity"
    }
}
