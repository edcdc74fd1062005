/*
 * Drives the password-reset screen: one request sends a verification code to a phone number, and
 * another submits the mobile number, code and two password values to reset the password. Both go
 * through requestSecondary and report back through the activity held in mView, which updates the
 * countdown, toasts and loading dialog.
 */
package com.ralvotra.yzy.login

import android.content.Intent
import com.ralvotra.yzy.api.ApiRequests2
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter

/**
 *  忘记密码Presenter
 */
class ForgetPassWordPresenter: JmEasyPresenter<ForgetPassWordActivity>() {



    /**
     * 获取验证码
     */
    fun getCode(phone:String) {
        val params =  ApiRequests2.forgetPassword(phone)
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // The countdown restarts only inside onSuccess, so the resend control is left as
                // it was unless the server accepts the request.
                mView.countDown.restart()
                mView.showCustomToast("验证码已发送到您手机号,请查收")
            }
            override fun onError(msg: String) {

            }

            override fun onLoading(msg: String) {

            }

            override fun onComplete() {

            }
        })
    }

    /**
     * 重置密码
     */
    fun updatePassWord(mobile: String, code: String,
                   password: String,npassword:String ){
        // The dialog opened here is closed in onComplete below rather than in onSuccess.
        mView.showLoadingDialog()
        val params =  ApiRequests2.updatePassWord(mobile,code,password,npassword)
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // On success the screen closes itself.
                mView.showCustomToast("密码重置成功")
                mView.finish()
            }
            override fun onError(msg: String) {

            }

            override fun onLoading(msg: String) {

            }

            override fun onComplete() {
                mView.dismissLoadingDialog()
            }
        })
    }


    override fun initBundle(intent: Intent) {

    }
}
