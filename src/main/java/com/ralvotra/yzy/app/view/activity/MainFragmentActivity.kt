package com.ralvotra.yzy.app.view.activity

import android.support.v4.view.ViewPager
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.adapter.MainTabFragmentAdapter
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.customer.view.fragment.CustomerMainFragment
import com.ralvotra.yzy.datawatch.fragment.WatchFragment
import com.ralvotra.yzy.usercenter.fragment.UserCenterFragment
import com.ralvotra.yzy.workbench.fragment.WorkBenchFragment
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.updater.UpdateDialog
import com.selrelor.mvp.updater.UpdateManager
import io.reactivex.Observable
import kotlinx.android.synthetic.main.main_fragment_activity.*

/**
 * 主页：工作台、客户管理、数据看板、我的 四个tab
 * 点击tab时 MainTabFragmentAdapter 发出 tab_item_refresh，这里切到该页
 */
class MainFragmentActivity : QuickCustomBaseActivity() {

    private val adapter by lazy { MainTabFragmentAdapter(supportFragmentManager) }
    private val tabClick: Observable<Int> = RxBus.getInstance().register<Int>("tab_item_refresh")

    override fun getContentView() = R.layout.main_fragment_activity

    override fun initTitle(titleBar: TitleBar) = true

    override fun setBackFinishTips() = true

    override fun initEvent() {
        adapter.pages = mutableListOf(WorkBenchFragment(), CustomerMainFragment(), WatchFragment(), UserCenterFragment())
        vp_main.offscreenPageLimit = 3
        vp_main.adapter = adapter
        tl_main.setupWithViewPager(vp_main)
        adapter.setupTabs(tl_main, 0)
        vp_main.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = adapter.selectTab(tl_main, position)
        })
        tabClick.subscribe { vp_main.currentItem = it }
        // 检查新版本
        val update = ApiRequests2.checkUpdate()
        UpdateManager.getBuilder().setContext(this).setDialog(UpdateDialog(this))
                .setAppInfo(update.baseUrl, update.tag).setParams(update.weakParams).checkUpdate()
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getInstance().unregister("tab_item_refresh", tabClick)
    }
}
