package com.ralvotra.yzy.usercenter.view.activity

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar

/**
 * Sets only the title, with empty right text, and the layout; initEvent wires nothing.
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
    }


}
