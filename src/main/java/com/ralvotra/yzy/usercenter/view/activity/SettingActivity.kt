/*
 * Builds the system settings screen. On start it measures two cache folders and wires a click
 * handler for each row. checkCache stores the combined size in totalCache and shows it formatted.
 * The clear-cache handler reads that same field to choose between a confirm popup and a "no cache"
 * toast, and resets it after deleting. The other rows open the reminder, gesture and about
 * screens, or show the password dialog.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.usercenter.dialog.UpdatePwdDialog
import com.selrelor.lib.util2.FileUtil
import kotlinx.android.synthetic.main.system_setting_activity_layout.*
import java.io.File

/**
 * 设置
 */
class SettingActivity : QuickCustomBaseActivity() {
    override fun getContentView() = R.layout.system_setting_activity_layout

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("系统设置")
        return false
    }
    /**
     * Set by checkCache and zeroed after clearing, so a second tap reports no cache without
     * measuring again.
     */
    private var totalCache: Long=0
    override fun initEvent() {
        checkCache()
        setLinser()
    }

    private fun checkCache() {
        try {
            totalCache=                 FileUtil.getFolderSize(File(FileUtil.getCacheDirPath()))+FileUtil.getFolderSize(File(FileUtil.getOtherCacheDirPath()))
            // A total of zero leaves the size label as the layout defines it.
            if(totalCache>0) {
                val totalSizeStr = FileUtil.formatFileSize(totalCache)
                tv_system_setting_cache.text=totalSizeStr
            }
        } catch (e:Exception){
            // If measuring throws, totalCache keeps its earlier value (0 on first start) and the
            // label is not updated.
            e.printStackTrace()
        }
    }

    private fun setLinser() {
        fl_setting_clearcache.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {

                if(totalCache>0) {
                    // Deletion runs only after the user confirms in the popup. Then the field and
                    // label are cleared to match the emptied folders.
                    ConfirmPopup(context, "是否清除缓存?") {
                        FileUtil.deleteDir(File(FileUtil.getCacheDirPath()))
                        FileUtil.deleteDir(File(FileUtil.getOtherCacheDirPath()))
                        totalCache = 0
                        showShortToast("缓存已清空")
                        tv_system_setting_cache.text =""
                    }.showPopup()
                } else {
                    showShortToast("暂无缓存")
                }
            }
        })
        fl_setting_remind.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                openActivity(SettingAboutRemindActivity::class.java)
            }
        })
        fl_Setting_shoushi.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                openActivity(GestureSettingActivity::class.java)
            }
        })

        fl_setting_updatepwd.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                UpdatePwdDialog(context).show()
            }
        })
        fl_setting_aboutme.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                openActivity(SettingAboutActicity::class.java)
            }
        })
    }
}
