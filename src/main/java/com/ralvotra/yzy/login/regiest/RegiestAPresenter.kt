/*
 * Drives the first registration step for its attached activity: getCode asks the server for a
 * verification code and restarts the activity's countdown widget on success, while
 * getRegiestAResult submits phone and code and, on success, opens RegiestBToActivity with the
 * industry list from the response and the phone number. Both send their request through
 * requestSecondary with a callback. Both need attachView to have set mView first, since the
 * callbacks use its views, dialogs and context.
 */
package com.ralvotra.yzy.login.regiest

import android.content.Intent
import com.ralvotra.yzy.api.ApiRequests2
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.params.RequestParams
import kotlinx.android.synthetic.main.regiesta_activity_layout.*
import org.json.JSONArray
import org.json.JSONException

class RegiestAPresenter :JmEasyPresenter<RegiestAToActivity>(){
    override fun initBundle(intent: Intent) {
    }

    /**
     * 请求验证码
     */
    fun getCode(phone: String) {
        val params: RequestParams = ApiRequests2.getCode(phone, false)

        requestSecondary(params, object : RequestCallback<String> {

            override fun onSuccess(response: String) {
                mView.tcd_regiest_getcode.restart()
                mView.showCustomToast("验证码已发送到您手机号,请查收")
            }

            // A failed code request does nothing here, so the countdown is not restarted.
            override fun onError(msg: String?) {
            }
        })
    }

    /**
     * 提交手机号和验证码，成功后进入注册第二步
     */
    fun getRegiestAResult(mobile: String, code: String) {
        mView.showLoadingDialog()
        val params: RequestParams = ApiRequests2.getRegoneOption(mobile, code)
        requestSecondary(params, object : RequestCallback<String> {

            override fun onSuccess(response: String) {
                val intent = Intent(mView, RegiestBToActivity::class.java)
                val jb = JsonUtil.toJSONObject(response)
                // A missing "hangye" key leaves array null, so the next screen gets no "hangye"
                // extra at all rather than an empty one.
                val array: JSONArray? = JsonUtil.getJSONArray(jb, "hangye")

                try {
                    if (array!=null) {
                        val arr = arrayOfNulls<String>(array.length())
                        for (x in 0 until array.length()) {
                            arr[x] = array.getString(x)
                        }
                        intent.putExtra("hangye", arr)
                    }


                    // This sits inside the try, so if reading an array element throws, the phone
                    // extra is skipped but the next screen still opens.
                    intent.putExtra("phone", mobile)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // On success the dialog is closed here and on failure in onError, so onComplete
                // can stay empty.
                mView.dismissLoadingDialog()
                mView.startActivity(intent)
            }

            override fun onLoading(msg: String) {
            }

            override fun onError(msg: String) {
                mView.dismissLoadingDialog()
            }

            override fun onComplete() {

            }
        })
    }
}
