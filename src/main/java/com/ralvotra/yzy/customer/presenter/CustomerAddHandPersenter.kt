/*
 * Backs the manual add-client screen. getCommonListData fetches the client-source and industry
 * lists and also starts loading area data; each result refreshes its own list or popup in the
 * view. addclient adds two extra phone numbers read straight from the view to the caller's fields
 * and submits the client with its contacts. On success it shows the result counts and finishes the
 * screen; on error the screen stays open.
 */
package com.ralvotra.yzy.customer.presenter

import android.content.Intent
import android.widget.EditText
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.utils.AreaCallback
import com.ralvotra.yzy.app.utils.AreaLoader
import com.ralvotra.yzy.customer.entity.AreaEntity
import com.ralvotra.yzy.customer.entity.CustomerSourceEntity
import com.ralvotra.yzy.customer.entity.MailModel
import com.ralvotra.yzy.customer.view.activity.CustomerAddHandActicity
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.view.ext.getValue
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter

class CustomerAddHandPersenter : JmEasyPresenter<CustomerAddHandActicity>() {

    /**
     * 获取地区行政区域数据
     */
    private fun getAreaList() {
        // The loaded areas go directly into the view's area popup; this method has no error path
        // of its own.
        AreaLoader.loadCityData(object : AreaCallback {
            override fun onAreasLoaded(datas: List<AreaEntity>) {
                mView.refreshAreaPopData(datas)
            }
        })
    }

    override fun initBundle(intent: Intent) {
    }

    /**
     * 获取行业，客户来源等数据
     */
    fun getCommonListData() {
        val params = ApiRequests2.getSourceList(null)
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String?) {
                mView.dismissLoadingDialog()
                val data =
                    JsonUtil.parseObject(response, CustomerSourceEntity::class.java, "data")
                // Sources and industries both come from the same "data" object. A null parse shows
                // a failure message, and onError falls back to that same text when msg is null.
                if (data != null) {
                    mView.refreshSourceItems(data.clientsource)
                    mView.refreshIndustryItems(data.hangye)
                } else {
                    mView.showMessage("客户来源数据获取失败")
                }
            }

            override fun onError(msg: String?) {
                mView.dismissLoadingDialog()
                mView.showMessage(msg ?: "客户来源数据获取失败")
            }

            override fun onLoading(s: String?) {
            }

            override fun onComplete() {
            }

        })
        // Area loading starts right after the source request is issued and does not depend on its
        // outcome, so areas are requested even if that request fails.
        getAreaList()
    }

    /**
     * 新增客户
     */
    fun addclient(
        source: String, data: MutableList<MailModel>, hangye: String,
        other: String?, weixin: String?
    ) {
        // The two extra numbers are read from the view at call time, not passed in as parameters.
        val phone2 =
            mView.findViewById<EditText>(R.id.etCustomerPhonenumber2).getValue()
        val phone3 =
            mView.findViewById<EditText>(R.id.etCustomerPhonenumber3).getValue()
        val params = ApiRequests2.addClientWithContacts(
            source, data, false, hangye, phone2, phone3, other, weixin
        )
        requestSecondary(params, object : RequestCallback<String> {

            override fun onSuccess(response: String) {
                val successcount = JsonUtil.getInt(response, "successcount")
                val hascount = JsonUtil.getInt(response, "hascount")
                // This uses the same count logic as the contact-list import. For example, hascount
                // 1 and successcount 0 gives "1条客户数据已存在\n成功添加0条".
                if (hascount == 0) {
                    mView.showMessage("添加成功")
                } else {
                    mView.showMessage("$hascount" + "条客户数据已存在" + "\n成功添加" + successcount + "条")
                }
                mView.dismissLoadingDialog()
                // finish() runs on every success, even when some records already existed; only
                // onError keeps the form open for another try.
                mView.finish()
            }

            override fun onError(msg: String) {
                mView.dismissLoadingDialog()
                mView.showMessage(msg)
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }
        })
    }
}
