/*
 * Shows the corporate detail layout with no title text set and no event handling, and reads
 * nothing from the Intent that launched it.
 */
package com.ralvotra.yzy.usercenter.view.activity

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar

class CorporateDetailsActivity : QuickCustomBaseActivity() {
    override fun getContentView(): Int {
        return R.layout.corporate_detail_activity_layout
    }
    override fun initTitle(titleBar: TitleBar): Boolean {
        return false
    }
    override fun initEvent() {
    }
}
