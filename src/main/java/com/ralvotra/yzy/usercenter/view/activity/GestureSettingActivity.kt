package com.ralvotra.yzy.usercenter.view.activity

import android.content.Intent
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.GestureUnlock.PatternUtils
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.constants.PrefKeys
import kotlinx.android.synthetic.main.gesture_activity_layout.*

/**
 * The gesture password switch: turning it on draws a new pattern (GestureCipherActivity, which turns it on once
 * the pattern is saved), turning it off drops the saved one.
 */
class GestureSettingActivity:QuickCustomBaseActivity(){
    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("手势密码","")
        return false
    }

    override fun getContentView(): Int {
        return R.layout.gesture_activity_layout
    }

    override fun initEvent() {
        sv_gesture_open.setOnClickListener {
            if (sv_gesture_open.isOpened()) {
                sv_gesture_open.setOpened(false)
                startActivity(Intent(context, GestureCipherActivity::class.java).putExtra("statue", GestureCipherActivity.MODE_SET))
            } else {
                PatternUtils.clearPattern()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        sv_gesture_open.setOpened(appHelper.getBoolean(PrefKeys.OPEN_GESTURE_PASSWORD, false))
    }
}
