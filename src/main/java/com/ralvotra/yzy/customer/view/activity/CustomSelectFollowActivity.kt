/*
 * Lets the user pick a company staff member, either to assign a client's follower or to hand over
 * the main account; the mode comes from the "type" extra. initEvent fetches the staff list from
 * the server, stores it through CompanyUserDao and shows it. Each keystroke in the search box then
 * re-queries CompanyUserDao locally instead of the server. The title bar's right button runs
 * confirm, which branches on type: assigning posts an RxBus event under TAG and finishes, while
 * transferring asks for confirmation, calls changeMainAccount and then sends the user back to
 * login.
 */
package com.ralvotra.yzy.customer.view.activity

import android.support.v7.widget.LinearLayoutManager
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.api.db.CompanyUserDao
import com.ralvotra.yzy.api3.changeMainAccount
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.customer.adapter.CustomSelectFollowAdapter
import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import com.ralvotra.yzy.customer.sort.ActivityStack
import com.ralvotra.yzy.params.CustomManagerParams
import com.ralvotra.yzy.usercenter.api.UserCenterParams
import com.selrelor.lib.android.showToast
import com.selrelor.lib.widget.text.SimpleTextWatcher
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import kotlinx.android.synthetic.main.custom_select_stuff_activity.*

class CustomSelectFollowActivity : QuickCustomBaseActivity() {

    // Holds TYPE_ASSIGN or TYPE_TRANSFER. Any other value gives an empty title and makes confirm
    // do nothing, even with a staff member selected.
    var type = ""
    lateinit var adapter: CustomSelectFollowAdapter
    var follow_uid = "0"
    var client_id = ""
    // Carried unchanged from the "selectValue" extra into the assign request; the nullable cast
    // lets it be absent.
    var selectValue: CustomManagerParams? = null

    companion object {

        const val TYPE_ASSIGN = "1"

        const val TYPE_TRANSFER = "2"

        /**
         * Also the RxBus key for the assignment-success event, so subscribers must listen under
         * this exact string.
         */
        const val TAG = "CustomSelectFollowActivity"

    }

    private fun confirm() {
        // Without a selection, only a toast appears and no request is made.
        if (adapter.getSelected() != null) {
            when (type) {
                TYPE_ASSIGN -> {
                    changeFollowUserId(adapter.getSelected()!!.id)
                }
                TYPE_TRANSFER -> {
                    // The handover starts only after the user accepts this popup, because a
                    // successful transfer ends the current login.
                    ConfirmPopup(context, "移交给其他成员后，您将不再是主帐号") {
                        changeCompanyManager(adapter.getSelected()!!.id.toString())
                    }.showPopup()
                }
            }
        } else {
            showShortToast("请选择员工")
        }
    }

    fun getMCompanyUserList() {
        observeData(UserCenterParams.getCompanyUserList(0, "", follow_uid, "1"),
                object : RequestCallback<String> {
                    override fun onLoading(msg: String) {

                    }

                    override fun onSuccess(response: String) {
                        val mCompanyUserList = mutableListOf<CompanyUserEntity>()
                        // Only objects inside data.list become entries, and a missing data or list
                        // leaves the result empty. A parse failure part-way is caught, so the
                        // entries read before it are still saved and shown.
                        response.getJsonToObject("data")?.let {
                            try {
                                it.optJSONArray("list")?.run {
                                    for (i in 0 until length()) {
                                        val jsonItemObject = getJSONObject(i)
                                        mCompanyUserList.add(GsonHolder.gsonFor().fromJson(jsonItemObject.toString(), CompanyUserEntity::class.java))
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                        // Saving before showing lets searchStaff find these same users locally.
                        CompanyUserDao.saveAll(mCompanyUserList)
                        showView(mCompanyUserList)
                    }

                    override fun onError(msg: String) {
                        mutiView.showByMessage(msg)
                    }

                    override fun onComplete() {
                    }

                })
    }

    /**
     * 指派跟进人
     */
    fun changeFollowUserId(id: Int) {
        observeData(ApiRequests2.changeFollowUserId(client_id, id, selectValue),
                object : RequestCallback<String> {
                    override fun onLoading(msg: String) {
                        // Here the loading dialog is opened from onLoading, whereas
                        // changeCompanyManager opens it before sending the request.
                        showLoadingDialog()
                    }

                    override fun onSuccess(response: String) {
                        dismissLoadingDialog()
                        showToast("指派成功")
                        RxBus.getInstance().post(TAG, "指派跟进人成功")
                        finish()
                    }

                    override fun onError(msg: String) {
                        showShortToast(msg)
                        dismissLoadingDialog()
                    }

                    override fun onComplete() {
                    }

                })
    }

    /**
     * 转移帐号
     */
    fun changeCompanyManager(newUserid: String) {
        showLoadingDialog()

        observeData(changeMainAccount(newUserid),
                object : RequestCallback<String> {
                    override fun onLoading(msg: String) {

                    }

                    override fun onSuccess(response: String) {
                        dismissLoadingDialog()
                        showToast("变更成功，请重新登录")
                        // Goes to login instead of just finishing, matching the toast that asks
                        // the user to sign in again.
                        ActivityStack.logoutToLogin(context, "")
                    }

                    override fun onError(msg: String) {
                        showShortToast(msg)
                        dismissLoadingDialog()
                    }

                    override fun onComplete() {
                    }

                })
    }

    private fun showView(list: List<CompanyUserEntity>) {
        // An empty result shows the empty state without calling setList, so the adapter keeps its
        // previous rows behind it.
        if (list.size > 0) {
            mutiView.showContent()
            adapter.setList(list)
        } else {
            mutiView.showEmpty()
        }
    }

    private fun searchStaff(keyword: String) {
        showView(CompanyUserDao.search(keyword))
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        // The caller must supply "type"; because the field is non-null, a missing extra fails this
        // assignment.
        type = intent.getStringExtra("type")
        titleBar.setTitleText(when (type) {
            TYPE_ASSIGN -> "指派跟进人"
            TYPE_TRANSFER -> "转移主帐号"
            else -> ""
        }, "确定")
        titleBar.rightView.setOnClickListener { confirm() }
        return false
    }

    override fun initEvent() {
        adapter = CustomSelectFollowAdapter()
        val manager = LinearLayoutManager(context)
        content_view.layoutManager = manager
        content_view.adapter = adapter

        // follow_uid and client_id are non-null, so a missing string extra fails here, while
        // selectValue may be absent.
        follow_uid = intent.getStringExtra("followuid")
        client_id = intent.getStringExtra("client_id")
        selectValue = intent.getSerializableExtra("selectValue") as CustomManagerParams?

        getMCompanyUserList()

        etStuffSearch.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchStaff(s.toString())
            }
        })
    }

    override fun getContentView(): Int = R.layout.custom_select_stuff_activity
}
