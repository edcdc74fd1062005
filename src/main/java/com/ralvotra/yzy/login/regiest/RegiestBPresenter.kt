/*
 * Sends the second registration step's form to the server and, on success, shows a success toast,
 * may open the login screen and then calls finishAll on the app's activity registry. The loading
 * dialog opened at the start is closed only in onComplete.
 */
package com.ralvotra.yzy.login.regiest

import android.content.Intent
import com.ralvotra.yzy.app.application.BaseApp
import com.ralvotra.yzy.app.utils.PrefsHelper
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.login.LoginActivity
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.params.RequestParams

class RegiestBPresenter :JmEasyPresenter<RegiestBToActivity>(){
    override fun initBundle(intent: Intent) {
        // to do nothing
    }


    /**
     * 提交注册信息
     */
    fun getResult(mobile: String, password: String, npassword: String, name: String, companyname: String?, hangye: String?) {
        mView.showLoadingDialog()
        // This is the six-argument registerStepTwo, not the two-argument getRegoneOption used in step one.
        val params: RequestParams = ApiRequests2.registerStepTwo(mobile, password, npassword, name, companyname, hangye)
        requestSecondary(params, object : RequestCallback<String> {

            override fun onSuccess(response: String) {
                mView.showSuccessToast()
                //跳登录页面
                val registerFrom= PrefsHelper.getInstance().getInt("toRegiest",1)
                // Only the value 2 opens LoginActivity; 1, the default when the key is absent, and
                // any other value open nothing.
                if(registerFrom==2){
                    val intent= Intent(mView,LoginActivity::class.java)
                    mView.startActivity(intent)
                }
                // Runs after the login screen, if any, has been started, on the same registry that
                // step one's activity added itself to.
                BaseApp.getInstance().config.finishAll()

            }

            override fun onLoading(msg: String) {
            }

            override fun onError(msg: String) {
                // Errors only show the given message, and nothing is finished, so the form stays
                // open for another try.
                mView.showCustomToast(msg)
            }

            override fun onComplete() {
                mView.dismissLoadingDialog()
            }
        })
    }

}
