/*
 * Reminder settings screen with three switches, each mirroring one boolean stored through
 * appHelper. initEvent first reads the stored values into the switches, and each click writes the
 * switch's state back under the same key. Two more entries open the system app-details page and
 * the notice settings screen.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.content.Intent
import android.net.Uri
import android.view.View

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.customer.sort.startNoticeSetting
import com.selrelor.lib.android.setOnClickListence

import kotlinx.android.synthetic.main.remind_setting_activity_layout.*

class SettingAboutRemindActivity : QuickCustomBaseActivity(), View.OnClickListener {

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("提醒设置")
        return false
    }

    // Each branch stores the switch's state as read after the click, so the saved value always
    // matches what the switch shows.
    override fun onClick(v: View) {

        when (v.id) {
            R.id.sv_voice -> {
                val voiceOn = sv_voice.isOpened()
                if (voiceOn) {
                    appHelper.putBoolean("remind_voice", true)
                } else {
                    appHelper.putBoolean("remind_voice", false)
                }
            }
            R.id.sv_shake -> {
                val shakeOn = sv_shake.isOpened()
                if (shakeOn) {
                    appHelper.putBoolean("remind_shake", true)
                } else {
                    appHelper.putBoolean("remind_shake", false)
                }
            }
            R.id.sv_dont_disturb -> {
                val dontDisturb = sv_dont_disturb.isOpened()
                if (dontDisturb) {
                    // This key spelling must stay identical to the one read in initEvent, or the
                    // setting will not be restored.
                    appHelper.putBoolean("remind_not_dotdisturb", true)
                } else {
                    appHelper.putBoolean("remind_not_dotdisturb", false)
                }
            }
        }

    }

    override fun getContentView(): Int {
        return R.layout.remind_setting_activity_layout
    }

    override fun initEvent() {
        setOnClickListence(sv_voice, sv_shake, sv_dont_disturb)

        remindTips.text = "免打扰时间段为\"23:00-7:00(次日)\""
        //获取当前值
        sv_voice.setOpened(appHelper.getBoolean("remind_voice", true))
        sv_shake.setOpened(appHelper.getBoolean("remind_shake", false))
        sv_dont_disturb.setOpened(appHelper.getBoolean("remind_not_dotdisturb", false))

        tv_notific_statue.setOnClickListener {
            val intent = Intent()
            // The "package:" URI with this app's package name makes the system open the details
            // page for this app, where notification permission can be changed.
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", this.packageName, null)
            startActivity(intent)
        }

        messsage_setting.setOnClickListener {
            // Opens the in-app notice settings through the startNoticeSetting helper.
            startNoticeSetting()
        }
    }
}
