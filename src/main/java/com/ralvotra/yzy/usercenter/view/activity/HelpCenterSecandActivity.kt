/*
 * Lists help categories already held in HelpCenterCache and makes no request. It shows whatever
 * the help centre cached earlier, and an empty cache gives an empty list. The cached list is
 * copied with toMutableList, so the adapter's list is separate from the cache's.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.support.v7.widget.LinearLayoutManager
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.customer.sort.HelpCenterCache
import com.ralvotra.yzy.usercenter.view.adapter.HelpCenterAdapter
import kotlinx.android.synthetic.main.recycler_fragment_layout.*

/**
 * 快速入门: the help categories loaded by the help centre; each opens its guide.
 */
class HelpCenterSecandActivity : QuickCustomBaseActivity() {

    override fun getContentView(): Int = R.layout.recycler_fragment_layout

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("快速入门")
        return false
    }

    override fun initEvent() {
        rlvListview.layoutManager = LinearLayoutManager(context)
        // The adapter binds itself to the RecyclerView, so no separate adapter assignment is
        // needed.
        HelpCenterAdapter(HelpCenterCache.getHelpEntities().toMutableList(), 1).bindToRecyclerView(rlvListview)
    }
}
