/*
 * Handles the login screen's two requests: sending an SMS verification code, and logging in with
 * either that code or a password. A successful login stores the response and mobile number, marks
 * the user as logged in, resets the common HTTP parameters, then opens the main screen and closes
 * this one. A failed login shows the server message.
 */
package com.ralvotra.yzy.login

import android.content.Intent
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.application.BaseApp
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.app.view.widget.TextCountDown
import com.igexin.sdk.PushManager
import com.selrelor.lib.app.HttpConfig
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.preferences.PreferenceStore
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter

/**
 * 登录
 */
class LoginPresenter : JmEasyPresenter<LoginActivity>() {

    var msg: String? = null
    /**
     * 发送验证码
     */
    fun getCode(phone: String) {
        val params = ApiRequests2.getCode(phone, true)
        // The code request uses requestPrimary, while login uses requestSecondary.
        requestPrimary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                mView.findViewById<TextCountDown>(R.id.tcd_login_getcode).restart()
                mView.showCustomToast("验证码已发送到您手机号,请查收")
            }

            override fun onError(msg: String) {
                mView.showCustomToast(msg)
            }

        })
    }

    /**
     * 登录，isPwd 是否密码登录
     * mobile 手机号  ；code 验证码或密码
     */
    fun login(isPwd: Boolean, mobile: String, code: String) {
        // Depending on isPwd, code carries either the SMS code or the password.
        val params = ApiRequests2.login(isPwd, mobile, code)
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                PushManager.getInstance().turnOnPush(mView)//开启个推推送
                mView.dismissLoadingDialog()
                // The response is saved before the user info is initialised and before the common
                // request parameters are reset from the app.
                mView.appHelper.putString("login_info", response)
                BaseApp.getInstence().userInfo.initUserInfo()
                mView.appHelper.putString("login_mobile", mobile)
                PreferenceStore.getInstance().mobile = mobile
                PreferenceStore.getInstance().isLoggedIn = true
                HttpConfig.getInstance().setCommonParams(BaseApp.getInstence().commonParams)
                mView.showCustomToast("登录成功")
                mView.startActivity(Intent(mView, MainFragmentActivity::class.java))
                mView.finish()
            }

            override fun onError(msg: String?) {
                mView.dismissLoadingDialog()
                if (msg.isValid()) {
                    mView.showCustomToast(msg)
                    // Only a message containing this phrase switches the activity back to code
                    // login; any other message is just shown.
                    if(msg!!.contains("请使用验证码登录")){
                        mView.isCodeLogin = false   //密码登录时需要切换
                        mView.setLoginType()//验证码方式登陆
                    }
                } else {
                    // When isValid rejects the message, a generic failure text is shown instead.
                    mView.showCustomToast("登录失败")

                }
            }
        })
    }

    override fun initBundle(intent: Intent) {
        // Null when the launching intent has no msg extra; the value is only stored here.
        msg = intent.getStringExtra("msg")
    }



}
