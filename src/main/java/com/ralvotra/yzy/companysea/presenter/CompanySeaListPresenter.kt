/*
 * Presenter for a customer list screen that loads filter options and customer pages from two
 * requests and hands the results to its CompanySeaListActivity view. getClientSearchList fills the
 * money and shop lists and a fresh seaSelect from the options response, then calls
 * view.initPopView. loadCustomers sends the current result and page to getGonghaiList, turns each
 * data.list item into a CustomerManagerEntity with Gson and passes the list to view.setListData.
 * Both flows report back only through view callbacks.
 */
package com.ralvotra.yzy.companysea.presenter

import android.content.Intent
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.companysea.model.CompanySeaSelectEntity
import com.ralvotra.yzy.companysea.model.CompanySelectResultEntity
import com.ralvotra.yzy.companysea.view.activity.CompanySeaListActivity
import com.ralvotra.yzy.customer.entity.CustomerManagerEntity
import com.ralvotra.yzy.api3.getClientListSearchOptions
import com.ralvotra.yzy.api3.getGonghaiList
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getGsonToInt
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.selrelor.mvp.callback.RequestCallback
import org.json.JSONArray
import org.json.JSONObject

class CompanySeaListPresenter : JmEasyPresenter<CompanySeaListActivity>() {

    /**
     * Replaced by a new, empty instance on each successful options response before parsing, so a
     * parse failure leaves it partly filled.
     */
    var seaSelect: CompanySeaSelectEntity? = null
    /**
     * Cleared at the start of getClientSearchList and appended to only on success, so a failed
     * options request leaves this list and shop empty.
     */
    var money: MutableList<BottomCheckEntity> = mutableListOf()
    var shop: MutableList<BottomCheckEntity> = mutableListOf()
    /**
     * Sent with page to getGonghaiList on every loadCustomers call.
     */
    var result: CompanySelectResultEntity = CompanySelectResultEntity()
    /**
     * Sent as-is with result on every loadCustomers call. This class never changes it.
     */
    var page = 1

    override fun initBundle(intent: Intent?) {
    }

    fun getClientSearchList() {
        money.clear()
        shop.clear()
        requestSecondary(
            getClientListSearchOptions(false),
            object : RequestCallback<String> {

                override fun onSuccess(response: String) {
                    seaSelect = CompanySeaSelectEntity()
                    try {
                        val jsObj = JSONObject(response)
                        val data = jsObj.optJSONObject("data")
                        if (data != null) {
                            // A missing array aborts the parsing of the remaining options
                            var temp: JSONArray
                            temp = data.optJSONArray("funds")
                            opt2BottomCheck(temp, money)
                            temp = data.optJSONArray("shopsizes")
                            opt2BottomCheck(temp, shop)
                            temp = data.optJSONArray("clientsource")
                            seaSelect?.clientsource = opt2Array(temp)
                            temp = data.optJSONArray("client_hangye")
                            seaSelect?.client_hangye = opt2Array(temp)
                            temp = data.optJSONArray("client_follow_level")
                            seaSelect?.client_follow_level = opt2Array(temp)
                            temp = data.optJSONArray("client_follow_yixiang")
                            seaSelect?.client_follow_yixiang = opt2Array(temp)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Runs even when parsing threw, so the view sees only the options parsed
                    // before the failure.
                    view.initPopView()
                }

                fun onFailure(msg: String) {
                }

                override fun onComplete() {
                }

                override fun onError(msg: String) {
                }
            }
        )
    }

    /**
     * Keeps the array order, and an empty array yields an empty result.
     */
    private fun opt2Array(array: JSONArray): Array<String> {
        val list = mutableListOf<String>()
        if (array != null) {
            val len = array.length()
            for (i in 0 until len) {
                list.add(array.getString(i))
            }
        }
        return list.toTypedArray()
    }

    /**
     * Appends without clearing, so the list is cleared by getClientSearchList before the request.
     */
    private fun opt2BottomCheck(array: JSONArray, list: MutableList<BottomCheckEntity>) {
        if (array != null) {
            val len = array.length()
            for (i in 0 until len) {
                list.add(BottomCheckEntity(array.getString(i)))
            }
        }
    }

    /**
     * isRefresh only controls the count toast. page is sent unchanged, so paging depends on code
     * outside this class.
     */
    fun loadCustomers(isRefresh: Boolean) {
        requestSecondary(
            getGonghaiList(result, page),
            object : RequestCallback<String> {
                override fun onSuccess(response: String) {
                    val list = mutableListOf<CustomerManagerEntity>()
                    // The loading dialog is dismissed before parsing, so an empty or failed parse
                    // still hides it.
                    view.dismissLoadingDialog()
                    val count = response.getGsonToInt("totalcount")
                    // The toast shows only on a refresh with a positive count. For example, count
                    // 0 or a load with isRefresh false shows nothing.
                    if (isRefresh && count > 0) {
                        view.showShortToast("成功查询${count}条数据")
                    }
                    val data = response.getJsonToObject("data")
                    if (data != null) {
                        try {
                            val contentList = data.optJSONArray("list")
                            if (contentList != null) {
                                val length = contentList.length()
                                for (i in 0 until length) {
                                    // A malformed item ends the loop through the catch below.
                                    // Items added before it are kept and still reach setListData.
                                    val itemJson = contentList.getJSONObject(i)
                                    val bean =
                                        GsonHolder.gsonFor().fromJson(
                                            itemJson.toString(), CustomerManagerEntity::class.java
                                        )
                                    list.add(bean)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    // On success this is called after the parse, with an empty list when data or
                    // its list is missing.
                    view.setListData(list)

                }

                override fun onError(msg: String) {
                    view.showShortToast(msg)
                    view.dismissLoadingDialog()
                    // On error an empty list is passed, so the view replaces its shown data
                    // instead of keeping the previous page.
                    view.setListData(mutableListOf())
                }
            }
        )
    }
}
