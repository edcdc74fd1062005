/*
 * Shows a title bar over a tab strip and a pager holding one RecruitClientFragment per entry in
 * presenter.tabs, titled with presenter.title. A filter result arrives on the RxBus key
 * "rx_recruit_select" and is kept in result. It swaps the title-bar filter icon, and any selection
 * other than "0" is posted on EventBus as "rx_recruit_refresh". Each page change re-posts the
 * stored result. The title-bar button opens the selection screen for the current tab, and the
 * RxBus subscription is released in onDestroy.
 */
package com.ralvotra.yzy.recruit.view.activity

import android.support.v4.view.ViewPager
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.recruit.model.entity.RecruitSelectReultEntity
import com.ralvotra.yzy.callback2.startRecruitSelect
import com.ralvotra.yzy.recruit.present.RecruitClientListPresenter
import com.ralvotra.yzy.recruit.client.RecruitClientFragment
import com.selrelor.lib.base.JmFragmentPagerAdapter
import com.selrelor.lib.util.rxjava.RxBus
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.recruit_client_list_activity.*
import org.simple.eventbus.EventBus

/**
 * 招商客户作为tab切换Activity
 */
class RecruitClientListActivity : CustomBaseActivity<RecruitClientListPresenter>() {

    override fun isTransStatusBar() = true
    override fun initTitle(titleBar: TitleBar) = true
    override fun attachView() {
        presenter.attachView(this)
    }

    /**
     * Selected page position, used as an index into presenter.tabs and presenter.toastMap;
     * setupViewPager resets it to 0.
     */
    var currentIndex = 0
    var fragmentList: MutableList<RecruitClientFragment> = mutableListOf()
    /**
     * Registered when the activity is constructed, so the stream exists before initEvent
     * subscribes; onDestroy unregisters this same object under the same key.
     */
    private val selectValue = RxBus.getInstance().register<RecruitSelectReultEntity>("rx_recruit_select")

    // 根据tab列表创建子页面并绑定页签
    fun setupViewPager() {
        // The tab strip shows only for two or more tabs; with one tab the single page appears
        // without it.
        if (presenter.tabs.size > 1) {
            xTabView.visibility = View.VISIBLE
        } else {
            xTabView.visibility = View.GONE
        }
        titlebar.setTitleText(presenter.title)

        if (presenter.tabs.size > 0) {
            // Fragments are added in tab order, so pager position i belongs to presenter.tabs[i].
            for (value in presenter.tabs) {
                val fragment = RecruitClientFragment.newInstance(value, presenter.title, presenter.brandid)
                fragmentList.add(fragment)
            }
        }
        clientPagerAdapter = JmFragmentPagerAdapter(
            supportFragmentManager,
            fragmentList,
            presenter.tabs
        )
        indicatorPager.adapter = clientPagerAdapter
        xTabView.setupWithViewPager(indicatorPager)
        indicatorPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Updates the index, shows the new page's result count, marks that position in
            // toastMap and re-posts the last filter result, if one has arrived.
            override fun onPageSelected(position: Int) {
                currentIndex = position
                fragmentList[position].showResultCount()
                presenter.toastMap[currentIndex] = true
                if (result != null) {
                    EventBus.getDefault().post(result, "rx_recruit_refresh")
                }
            }
        })
        currentIndex = 0
        indicatorPager.currentItem = currentIndex
    }

    override fun initEvent() {
        presenter.checkRecuitAuto()
        // The filter starts unset: the plain icon, highlighted once a filter is chosen.
        titlebar.rightImage.setImageResource(R.drawable.icon_blank_filter)
        titlebar.rightView.setOnClickListener {
            // Keeps presenter.tabs[currentIndex] in range; with no tabs a click does nothing.
            if (currentIndex < presenter.tabs.size) {
                context.startRecruitSelect(presenter.title, presenter.selectEntity, result,
                    presenter.tabs[currentIndex])
            }
        }
        selectValue.subscribe(object : Consumer<RecruitSelectReultEntity> {
            override fun accept(t: RecruitSelectReultEntity) {
                result = t
                // Select "0" restores the plain icon without posting a refresh; any other value
                // highlights the icon and posts the result.
                if ("0" == t.select) {
                    titlebar.rightImage.setImageResource(R.drawable.icon_blank_filter)
                } else {
                    titlebar.rightImage.setImageResource(R.drawable.svg_screen_yzy_select)
                    EventBus.getDefault().post(result, "rx_recruit_refresh")
                }
            }
        })
    }

    override fun createPresenter() = RecruitClientListPresenter()

    override fun getContentView() = R.layout.recruit_client_list_activity
    var clientPagerAdapter: JmFragmentPagerAdapter? = null

    /**
     * Null until the first RxBus selection; it is then handed to the selection screen and
     * re-posted on page changes.
     */
    var result: RecruitSelectReultEntity? = null

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getInstance().unregister("rx_recruit_select", selectValue)
    }

}
