package com.ralvotra.yzy.app.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.ralvotra.yzy.app.utils.PrefsHelper
import com.ralvotra.yzy.constants.PrefKeys
import com.ralvotra.yzy.login.LoginActivity
import com.ralvotra.yzy.usercenter.view.activity.GestureCipherActivity
import com.ralvotra.yzy.message.model.entity.MessageListTypeEntity
import com.ralvotra.yzy.message.startMessageIntent
import com.selrelor.lib.preferences.PreferenceStore

/**
 * 启动页：首次安装进引导页，已登录进主页（开了手势密码时先验证；通知打开时再转到该消息），否则进登录页
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val settings = PreferenceStore.getInstance()
        when {
            settings.isFirstLoad -> {
                settings.markFirstLoadDone()
                startActivity(Intent(this, GuideActivity::class.java).putExtra("from", 0))
            }
            // A gesture password, when set, is drawn before the main screen.
            settings.isLoggedIn && PrefsHelper.getInstance().getBoolean(PrefKeys.OPEN_GESTURE_PASSWORD, false) ->
                startActivity(Intent(this, GestureCipherActivity::class.java).putExtra("statue", GestureCipherActivity.MODE_VERIFY)
                    .putExtra("from_notice_open", intent.getBooleanExtra("from_notice_open", false))
                    .putExtra("notice_info", intent.getSerializableExtra("notice_info")))
            settings.isLoggedIn -> {
                startActivity(Intent(this, MainFragmentActivity::class.java))
                val notice = intent.getSerializableExtra("notice_info") as? MessageListTypeEntity
                if (intent.getBooleanExtra("from_notice_open", false) && notice != null) startMessageIntent(notice)
            }
            else -> startActivity(Intent(this, LoginActivity::class.java))
        }
        finish()
    }
}
