/*
 * Shows a server-fetched list of company staff, lets the user pick one, and posts the chosen item
 * on RxBus under TAG before closing. initEvent reads the intent extras, sets up the adapter with
 * the preselected id, then calls getUserList. The response's data.list array is turned into
 * CompanyUserEntity items with Gson and handed to the adapter. The title bar's right button calls
 * submit.
 */
package com.ralvotra.yzy.company.view.activity

import android.support.v7.widget.LinearLayoutManager
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.company.view.adapter.SelectStaffAdapter
import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import com.ralvotra.yzy.usercenter.api.UserCenterParams
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import kotlinx.android.synthetic.main.staff_select_activity.*

/**
 *  Description: 选择员工列表
 */
class StaffSelectAcitivity : QuickCustomBaseActivity() {
    private lateinit var selectAdapter: SelectStaffAdapter
    var defult = ""
    var isneishen = 0
    var type = ""
    var userid = ""

    override fun initTitle(titleBar: TitleBar): Boolean {
        val title = intent.getStringExtra("title")
        titleBar.setTitle(title, "确定")
        titleBar.rightView.setOnClickListener { submit() }
        return false
    }

    override fun getContentView(): Int {
        return R.layout.staff_select_activity
    }

    // Posts and closes only when the adapter reports a selection; otherwise a toast appears and
    // the screen stays open.
    private fun submit() {
        if (selectAdapter.getSelected() != null) {
            RxBus.getInstance().post(TAG, selectAdapter.getSelected()!!)
            finish()
        } else {
            showShortToast("请选择员工")
        }
    }

    override fun initEvent() {
        // These extras go into non-null String properties, so the caller must supply "defult",
        // "type" and "userid" or this step fails.
        defult = intent.getStringExtra("defult")
        isneishen = intent.getIntExtra("isneishen", 0)
        type = intent.getStringExtra("type")
        userid = intent.getStringExtra("userid")
        content_view.layoutManager = LinearLayoutManager(context)
        selectAdapter = SelectStaffAdapter()
        // The preselected id is given to the adapter before it is attached.
        selectAdapter.setSelectedId(defult)
        content_view.adapter = selectAdapter
        // Runs last, after the adapter is attached, so onSuccess always has an adapter for
        // setData.
        getUserList()
    }

    fun getUserList() {
        rootView.showLoading()
        observeData(UserCenterParams.getCompanyUserList(isneishen, type, userid, "1"), object : RequestCallback<String> {
            override fun onComplete() {
            }

            override fun onSuccess(response: String) {
                val staffs: MutableList<CompanyUserEntity> = mutableListOf()
                val jsonData = response.getJsonToObject("data")
                // When "data" or "list" is missing, the loop is skipped and an empty list is
                // shown.
                jsonData?.let {
                    try {
                        val userArray = jsonData.optJSONArray("list")
                        userArray?.let {
                            for (i in 0 until userArray.length()) {
                                val obj = userArray.getJSONObject(i)
                                val item = GsonHolder.gsonFor().fromJson(obj.toString(), CompanyUserEntity::class.java)
                                staffs.add(item)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                rootView.showContent()
                selectAdapter.setData(staffs)
            }

            // The loading view is replaced by the error message, and the adapter keeps its old
            // data.
            override fun onError(msg: String) {
                rootView.showByMessage(msg)
            }

            override fun onLoading(msg: String) {

            }
        })
    }

    companion object {
        /**
         * Key that subscribers use to receive the item posted by submit.
         */
        const val TAG = "StaffSelectAcitivity"
    }


}
