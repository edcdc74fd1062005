/*
 * Requests the company management info and copies fields from its data object into public
 * properties. It then calls the view's showCompanyInfo, which is expected to read those
 * properties. A field missing from the reply, or a whole missing object, leaves the previous
 * value, which is "" or 0 before the first load.
 */
package com.ralvotra.yzy.account.presenter

import android.content.Intent
import com.ralvotra.yzy.api2.newCompanyManageInfo
import com.ralvotra.yzy.company.view.activity.CompanyManagerActivity
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import org.json.JSONException
import org.json.JSONObject

class CompanyMangerPresenter : JmEasyPresenter<CompanyManagerActivity>() {

    /**
     * Each property holds its default until a successful response overwrites it.
     */
    var userid = ""    //user id
    var iseditcompanyname = 0     //是否允许修改公司名称
    var ischangeaccount = 0
    var qrcodeurl = ""     //二维码
    var beizhu = ""    //备注
    var companyname = ""   //名称


    public override fun initBundle(intent: Intent?) {

    }

    //获取数据
    fun getCompanyManagerInfo() {
        this.requestPrimary(newCompanyManageInfo(), object : RequestCallback<String> {
            override fun onLoading(msg: String) {}
            // Unlike ApprovalPresenter, request errors are shown to the user through the view.
            override fun onError(msg: String) {
                view.showMessage(msg)
            }
            override fun onSuccess(response: String) {

                try {
                    val json = JSONObject(response)
                    val obj = json.optJSONObject("data")
                    if (obj != null) {

                        // optString and optInt yield "" and 0 for absent keys, so an existing data
                        // object with missing keys resets those fields.
                        userid = obj.optString("userid")
                        companyname = obj.optString("companyname")
                        iseditcompanyname = obj.optInt("iseditcompanyname")
                        ischangeaccount = obj.optInt("ischangeaccount")
                        // Without a qrcode object, qrcodeurl and beizhu keep their earlier values.
                        val objQRCode = obj.optJSONObject("qrcode")
                        if (objQRCode != null) {
                            qrcodeurl = objQRCode.optString("qrcodeurl")
                            beizhu = objQRCode.optString("beizhu")
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Also called after a JSONException, so the view may show default or stale values.
                view.showCompanyInfo()
            }
            override fun onComplete() {}
        })
    }
}
