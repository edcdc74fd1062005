/*
 * Imports clients from the phone's contact list. initBundle keeps the source and industry (hangye)
 * from the launching intent, and addclient sends them along with the selected MailModel entries.
 * getAllPhoneNumber downloads client and colleague numbers, stores them through insertNumber
 * tagged "已添加" or "同事", and then reloads the view. initBundle has to run before addclient;
 * otherwise source stays null and hangye stays empty.
 */
package com.ralvotra.yzy.customer.presenter

import android.content.Intent
import com.ralvotra.yzy.app.application.BaseApp
import com.ralvotra.yzy.app.model.db.insertNumber
import com.ralvotra.yzy.customer.entity.AddMailNumberEntity
import com.ralvotra.yzy.customer.entity.MailModel
import com.ralvotra.yzy.customer.view.activity.CustomerAddMailListActivity
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.text.logIfNotEmpty
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.ralvotra.yzy.api.ApiRequests2
import org.json.JSONException
import org.json.JSONObject

class CustomAddMailListPresenter : JmEasyPresenter<CustomerAddMailListActivity>() {
    override fun initBundle(intent: Intent) {
        // source may remain null. hangye falls back to "" when the extra is missing.
        source = intent.getStringExtra("source")
        hangye = intent.getStringExtra("hangye") ?: ""
    }

    private var source: String? = null
    private var hangye = ""
    fun getAllPhoneNumber() {
        val params = ApiRequests2.getClientOrColleaguesPhone()
        // This call uses requestPrimary, and its loading dialog appears from onLoading rather than
        // up front as in addclient.
        requestPrimary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                mView.dismissLoadingDialog()
                try {
                    val jsonObject = JSONObject(response)
                    // Numbers are stored only when code is 1. Any other code, or a missing "data"
                    // object, skips storage but still reaches reload().
                    if (jsonObject.optInt("code") == 1) {
                        val data = jsonObject.optJSONObject("data")
                        if (data != null) {
                            // Each array becomes one entity whose number is the whole array
                            // serialised as JSON text, e.g. ["a","b"] is stored as one string.
                            // That gives at most two entities, one per type.
                            val clientsphones = data.optJSONArray("clientphones")
                            val numberEntities: MutableList<AddMailNumberEntity> = ArrayList()
                            if (clientsphones != null) {
                                val numberEntity = AddMailNumberEntity()
                                numberEntity.number = clientsphones.toString()
                                numberEntity.type = "已添加"
                                numberEntities.add(numberEntity)
                            }
                            val colleaguesphones = data.optJSONArray("colleaguesphones")
                            if (colleaguesphones != null) {
                                val numberEntity = AddMailNumberEntity()
                                numberEntity.number = colleaguesphones.toString()
                                numberEntity.type = "同事"
                                numberEntities.add(numberEntity)
                            }
                            // insertNumber is called even with an empty list, when neither array
                            // is present.
                            insertNumber(numberEntities)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    logIfNotEmpty("getAllPhoneNumber", "数据解析异常")
                }
                // The view reloads after every successful response, including when parsing threw a
                // JSONException.
                mView.reload()
            }

            override fun onError(s: String) {
                mView.dismissLoadingDialog()
                mView.showCustomToast(s)
            }

            override fun onLoading(msg: String) {
                mView.showLoadingDialog()
            }

            override fun onComplete() {
            }
        })
    }

    fun addclient(data: List<MailModel>) {
        mView.showLoadingDialog()
        val params = ApiRequests2.addClientsFromMailList(source, data, hangye)
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                mView.dismissLoadingDialog()
                // Both counts come from the top level of the response. For hascount 2 and
                // successcount 5 the toast reads "2条客户数据已存在\n成功导入5条"; only hascount 0 gives the
                // plain success text.
                val successcount = JsonUtil.getInt(response, "successcount")
                val hascount = JsonUtil.getInt(response, "hascount")
                if (hascount == 0) {
                    mView.showCustomToast("导入成功")
                } else {
                    mView.showCustomToast("$hascount" + "条客户数据已存在" + "\n成功导入" + successcount + "条")
                }
                // The app config is refreshed on every successful response, whichever message was
                // shown.
                BaseApp.getInstance().config.refresh()
            }

            override fun onError(s: String) {
                mView.dismissLoadingDialog()
                mView.showCustomToast(s)
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }
        })
    }

    companion object {
        const val GET_CALL_SUC = "getcall_suc"
    }
}
