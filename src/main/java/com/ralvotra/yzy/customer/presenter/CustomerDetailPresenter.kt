/*
 * Presenter for a customer detail screen. It reads the customer id and list position from the
 * launching Intent, fetches the customer record, and drives the view through mView.
 * getCustomerDetail reads flags from the response's data object, parses the response into a
 * ClientEntity, builds the tab titles, then calls initNetworkUI. moveToSea and seaSave change the
 * customer's pool status and post an RxBus event. moveToSea then finishes the screen, while
 * seaSave reloads the detail. initBundle should run before any request, because client_id starts
 * at 0.
 */
package com.ralvotra.yzy.customer.presenter

import android.content.Intent
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.api3.changeGonghai
import com.ralvotra.yzy.api3.getGongHaiClient
import com.ralvotra.yzy.customer.entity.ClientEntity
import com.ralvotra.yzy.customer.view.activity.CustomerDetailActivity
import com.selrelor.lib.android.showToast
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import org.json.JSONException
import org.json.JSONObject

class CustomerDetailPresenter : JmEasyPresenter<CustomerDetailActivity>() {

    var client_id = 0
    var from = 0
    var phoneNunmber = ""
    var mTitleList = mutableListOf<String>()
    var entity: ClientEntity? = null
    var infoResponse = ""
    /**
     * Holds the Intent "position" extra, or -1 when it is absent; seaSave posts it as text, such
     * as "-1".
     */
    var index = -1
    var follow_uid = 0
    var location = 0
    /**
     * A value of 2 selects the shorter tab list; any other value, including 0 when the field is
     * missing, starts with four tabs.
     */
    var gonghaibtn = 0
    var showlinkmanpanel = false
    var source = ""

    var iseditsource = false

    companion object {
        const val TAG = "CustomerDetailPresenter"
        const val REQUEST_CODE = 5
    }

    override fun initBundle(intent: Intent) {
        // A missing "id" leaves 0, and 0 is then sent as the client id in every request.
        client_id = intent.getIntExtra("id", 0)
        from = intent.getIntExtra("from", 0)
        location = intent.getIntExtra("location", 0)
        index = intent.getIntExtra("position", -1)

        if (mView == null) return
    }

    fun getCustomerDetail() {
        val requestObj = ApiRequests2.getClientModel(client_id)
        requestSecondary(requestObj, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                mView.removeLoading()
                try {
                    val jsonObj = JSONObject(response).optJSONObject("data")
                    iseditsource = jsonObj.optBoolean("iseditsource")
                    infoResponse = jsonObj.optString("model")
                    gonghaibtn = jsonObj.optInt("gonghaibtn")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // This parses the whole response string, not the data object read above, so entity
                // fields come from the top level of the response.
                entity = JsonUtil.fromJson<ClientEntity>(response, ClientEntity::class.java)

                // For example, gonghaibtn 2 with showlinkmanpanel false gives two tabs; gonghaibtn
                // 1 gives four, and the last one may be removed below.
                mTitleList = if (gonghaibtn == 2) {
                    if (entity?.showlinkmanpanel == true) {
                        mutableListOf("跟进日志", "代理需求", "联系人")
                    } else {
                        mutableListOf("跟进日志", "代理需求")
                    }
                } else {
                    mutableListOf("跟进日志", "代理需求", "联系人", "易招赢客服")
                }

                // If parsing gives null, the phone, follower id and UI stay unchanged, and the
                // title list keeps whatever was built above.
                if (entity != null) {
                    phoneNunmber = entity!!.phone
                    follow_uid = entity!!.follow_uid
                    if (!entity!!.hasyizhaoying) {
                        mTitleList.remove("易招赢客服")
                    }
                    mView.initNetworkUI(entity!!)
                }
            }

            override fun onComplete() {
                mView.removeLoading()
            }

            override fun onError(msg: String) {
                mView.removeLoading()
                mView.showCustomToast(msg)
            }

            override fun onLoading(msg: String) {
            }
        })
    }

    fun moveToSea() {
        mView.showLoadingDialog()
        val requestObj = changeGonghai(client_id.toString())
        requestSecondary(requestObj, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                mView.dismissLoadingDialog()
                mView.showToast("该客户已经移入企业公海")
                // The event is posted with an empty payload just before the screen finishes.
                RxBus.getInstance().post("新增修改筛选客户详情刷新列表", "")
                mView.finish()
            }

            override fun onError(msg: String) {
                mView.dismissLoadingDialog()
                mView.showToast(msg)
            }

        })
    }

    fun seaSave() {
        mView.showLoadingDialog()
        val requestObj = getGongHaiClient(client_id.toString())
        requestSecondary(requestObj, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                mView.dismissLoadingDialog()
                mView.showToast("领取成功")
                // Reloads the detail so that gonghaibtn and the tab list reflect the claimed
                // customer; the event then carries the list index taken from initBundle.
                getCustomerDetail()
                RxBus.getInstance().post("公海领取可与", index.toString())
            }

            override fun onError(msg: String) {
                mView.dismissLoadingDialog()
                mView.showToast(msg)
            }

        })

    }

}
