/*
 * Screen for resetting a password by phone. The phone field is prefilled from the mobile extra,
 * and the code button's countdown starts when the screen opens. Both the code button and the
 * submit button go through onForgetClick, which hands the requests to ForgetPassWordPresenter.
 * attachView gives the presenter this activity, and countDown exposes the code button's countdown
 * widget.
 */
package com.ralvotra.yzy.login

import android.text.TextUtils
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TextCountDown
import com.ralvotra.yzy.app.view.widget.TitleBar
import kotlinx.android.synthetic.main.forget_password_layout.*

/**
 * 忘记密码：手机号收验证码后设置新密码
 * 从登录页打开，extra mobile 为已输入的手机号
 */
class ForgetPassWordActivity : CustomBaseActivity<ForgetPassWordPresenter>() {

    val countDown: TextCountDown
        get() = tcd_forget_getcode

    override fun createPresenter() = ForgetPassWordPresenter()

    override fun attachView() {
        presenter.setActivity(this)
    }

    override fun getContentView() = R.layout.forget_password_layout

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("忘记密码")
        return false
    }

    override fun initEvent() {
        et_forget_phone.setText(intent.getStringExtra("mobile") ?: "")
        tcd_forget_getcode.startVerifyCountDown(60)
    }

    fun onForgetClick(view: View) {
        val phone = et_forget_phone.trimValue()
        // Both buttons stop here first when the phone check fails.
        if (!phone.phoneIsNotEmpty()) return
        when (view.id) {
            R.id.tcd_forget_getcode -> presenter.getCode(phone)
            R.id.btn_forget_submit -> {
                val code = et_forget_code.trimValue()
                val pwd = et_forget_password.text.toString()
                val npwd = et_forget_npassword.text.toString()
                // Checks run in order and only the first failure is shown. A password of 6 to 20
                // characters that matches the repeat passes, while "abc" stops at the
                // minimum-length message.
                when {
                    TextUtils.isEmpty(code) -> showCustomToast("验证码不能为空")
                    pwd.length < 6 -> showCustomToast("密码小于6位,请重新输入")
                    pwd.length > 20 -> showCustomToast("密码已超过20位限制,请重新输入")
                    pwd != npwd -> showCustomToast("两次输入的密码不一致，请重新输入")
                    else -> presenter.updatePassWord(phone, code, pwd, npwd)
                }
            }
        }
    }
}
