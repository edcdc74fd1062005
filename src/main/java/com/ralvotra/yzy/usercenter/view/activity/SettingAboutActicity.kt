/*
 * Shows the installed version and opens SettingAboutVersionListActivity when the version-list row
 * is tapped. The list itself is loaded on that screen, not here.
 */
package com.ralvotra.yzy.usercenter.view.activity

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.selrelor.lib.android.getVersionName
import kotlinx.android.synthetic.main.setting_about_activity_layout.*

/**
 * 关于: the installed version, and the list of versions with their introductions.
 */
class SettingAboutActicity : QuickCustomBaseActivity() {

    override fun getContentView(): Int = R.layout.setting_about_activity_layout

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("关于")
        return false
    }

    override fun initEvent() {
        // The name from getVersionName is appended after "V" as it is.
        tv_about_version.text = "当前版本 V" + getVersionName()
        fl_about_versionlist.setOnClickListener {
            openActivity(SettingAboutVersionListActivity::class.java)
        }
    }
}
