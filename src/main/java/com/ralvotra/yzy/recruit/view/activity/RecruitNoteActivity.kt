/*
 * Shows the recruit rules screen with an agree checkbox. The agree button starts the recruit flow
 * with 1 if the box is checked and 0 otherwise, then closes this screen. The link opens the rules
 * page as a web page built on the configured base URL.
 */
package com.ralvotra.yzy.recruit.view.activity

import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.HostConfig
import com.ralvotra.yzy.app.utils.startWebPage
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.callback2.RecruitNavigator
import kotlinx.android.synthetic.main.recruit_note_activity.*

class RecruitNoteActivity : QuickCustomBaseActivity() {

    override fun isTransStatusBar(): Boolean {
        return true
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("易招赢机制与守则")
        return false
    }

    override fun getContentView(): Int {
        return R.layout.recruit_note_activity
    }

    override fun initEvent() {
        setClick()
    }

    private fun setClick() {
        sbtnAgree.setOnClickListener {
            // The button never blocks on the checkbox; an unchecked box still proceeds and passes
            // 0.
            val isAgree = if (cbAgree.isChecked) 1 else 0
            RecruitNavigator.startRecruit(context, isAgree)
            finish()

        }
        tvLink.setOnClickListener {
            val url = HostConfig.getBaseUrl() + "/guanjia/invitation/yzyguize.html"
            startWebPage(url, "易招赢服务机制与守则", false, true)
        }
        // Tapping anywhere on the row flips the checkbox, not just the box itself.
        llAgeree.setOnClickListener {
            cbAgree.isChecked = !cbAgree.isChecked
        }
    }

}
