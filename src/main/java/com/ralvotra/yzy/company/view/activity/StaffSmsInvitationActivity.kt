/*
 * Lets the user pick phone contacts and send them an SMS invitation built from a server template.
 * initViews binds the adapter to modelList, subscribes to two RxBus channels, asks ProviderThread
 * for contacts and requests the template. Contacts arrive as MailModel events and go into
 * modelList or searchResultList. A message on the sort channel sorts one list, closes the loading
 * dialog and redraws. Typing in the search box binds the adapter to searchResultList and starts a
 * filtered lookup, and onDestroy unregisters both channels.
 */
package com.ralvotra.yzy.company.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.application.BaseApp
import com.ralvotra.yzy.app.utils.ProviderThread
import com.ralvotra.yzy.app.view.activity.QuickMultipleStatusActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.usercenter.utils.SideLetters
import com.ralvotra.yzy.customer.adapter.SortAdapter
import com.ralvotra.yzy.customer.entity.MailModel
import com.ralvotra.yzy.customer.utils.PinyinComparator
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.widget.text.SimpleTextWatcher
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.util.Collections

import kotlinx.android.synthetic.main.select__sms_mail_list_activity_layout.*

class StaffSmsInvitationActivity : QuickMultipleStatusActivity() {
    // Set by getMsgData from the response's "content" field. While it is null or empty, the send
    // button refuses to send.
    private var content: String? = null
    // Set by getMsgData from the response's "url" field.
    private var url: String? = null
    private var isAllSelected = false//是否全选
    // Created in initViews and nulled in onDestroy. Every call on it uses ?., so a call after
    // destroy does nothing.
    private var thread: ProviderThread? = null
    private lateinit var pinyinComparator: PinyinComparator
    private lateinit var mAdapter: SortAdapter

    //所有数据集合
    private val modelList = arrayListOf<MailModel>()
    //搜索数据集合
    private val searchResultList = arrayListOf<MailModel>()
    // Shared by the list and the letter side bar, which scrolls through it.
    private lateinit var manager: LinearLayoutManager


    // The send button checks two things in order: at least one contact is selected, and the
    // template has loaded. The delete icon empties the search box, which makes the text watcher
    // restore the full list.
    fun onInvitaClick(v: View){
        when (v.id) {
            R.id.sb_mail_add_btn -> {
                var list = mAdapter.selectedItems
                if (list.size == 0) {
                    showCustomToast("请选择要发送短信的联系人")
                    return
                }

                if (TextUtils.isEmpty(content)) {
                    showShortToast("短信模板获取失败")
                    return
                }
                sendMessage(list)
            }
            R.id.iv_mail_search_delete -> {
                //清空搜索框
                et_mail_search.setText("")
            }
        }
    }


    // Only success is handled. If the request fails, content stays null and a later send shows the
    // template-failure toast.
    private fun getMsgData() {
        observeData(ApiRequests2.getInviteUrl(),object : RequestCallback<String>{
            override fun onSuccess(response: String) {
                val jsonObject = JsonUtil.parseObject(response)
                url = jsonObject.optString("url")
                content = jsonObject.optString("content")
            }

            override fun onLoading(msg: String?) {

            }

            override fun onError(msg: String?) {

            }

            override fun onComplete() {

            }
        })
    }
    // Both channels are registered when the activity is constructed, before initViews subscribes.
    // onDestroy unregisters them with the same tags.
    var observable: Observable<MailModel> = RxBus.getInstance().register("mial_notice")
    var sortObservable: Observable<String> = RxBus.getInstance().register("mial_sourt")

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("选择邀请员工", "全选")
        titleBar.rightView.setOnClickListener(View.OnClickListener {
            // isAllSelected records whether everything is selected; each tap flips it and the title
            // text.
            if (!isAllSelected){
                titleBar.tvCommonRightTitle.text = "取消"
                mAdapter.selectAll(true)
                isAllSelected = true
            }else{
                titleBar.tvCommonRightTitle.text = "全选"
                mAdapter.selectAll(false)
                isAllSelected = false
            }
        })
        return false;
    }

    override fun getContentView(): Int {
        return R.layout.select__sms_mail_list_activity_layout
    }

    // Switches to the content state and shows a blocking dialog. The dialog is dismissed only when
    // a sort message arrives on sortObservable.
    private fun getContentMenbers() {
        showContent()
        showLoadingDialog()
        thread?.getPhoneNumberFromMobile()
    }


    override fun reload() {

    }

    private fun initAdapterData() {
        //加载适配器
        manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        // Writes an updated model back into modelList at the adapter position it reports.
        mAdapter = SortAdapter(context, modelList, false, object : SortAdapter.ModelUpdateListener {
            override fun onModelUpdated(model: MailModel, position: Int) {
                modelList[position] = model
            }

        })
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setEmptyView(R.layout.empty_view)
    }

    private fun initSearch() {
        sideBar.setOnTouchingLetterChangedListener {
            // Passes the character code of the touched letter. A result of -1 means no section
            // starts with that letter, so the list does not scroll.
            val position = mAdapter.positionOfLetter(it[0].toInt())
            if (position != -1) {
                manager.scrollToPositionWithOffset(position, 0)
            }
        }

        et_mail_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clearing the box rebinds the full list, turns off single-section mode and hides
                // the cancel text.
                if (TextUtils.isEmpty(s)) {
                    mAdapter.setNewData(modelList)
                    mAdapter.setSingleSection(false)
                    tv_right_cancel.visibility = View.GONE
                } else {
                    filterData(s.toString())
                    tv_right_cancel.visibility = View.VISIBLE
                }
            }

        })
    }

    /**
     * 发送短信邀请
     * @param selectedItems 选中的联系人
     */
    private fun sendMessage(selectedItems: List<MailModel>) {
        //链接ApI 发送
        showLoadingDialogWithMessage("发送中")
        // On success the dialog closes and the activity finishes. On error the toast shows the
        // server message and the screen stays open, so the user can retry.
        observeData(ApiRequests2.sendInviteSms(selectedItems),object : RequestCallback<String>{
            override fun onSuccess(response: String) {
                dismissLoadingDialog()
                showShortToast("发送成功")
                finish()
            }

            override fun onError(msg: String?) {
                showShortToast(msg)
                dismissLoadingDialog()
            }

            override fun onLoading(msg: String?) {

            }

            override fun onComplete() {

            }

        })
    }


    override fun initViews() {
        showLoadingStatus()
        initAdapterData()
        BaseApp.getInstance().config.addActivity(this)
        sideBar.setSideStr(SideLetters.getSideLetters())
        sideBar.setTextView(dialog)
        thread = ProviderThread(this)
        pinyinComparator = PinyinComparator()

        //接收联系人数据
        observable.subscribe(object : Consumer<MailModel> {
            override fun accept(model: MailModel) {
                // Contacts flagged isSearch are search hits and go only to searchResultList; all
                // others build the full list. Only an isNotice model triggers a redraw, so plain
                // additions show up at the next sort or notice. The list change and redraw are
                // posted with runOnUiThread because this consumer may run off the UI thread.
                runOnUiThread {
                    if (!model.isSearch) {
                        modelList.add(model)
                        if (model.isNotice) {
                            mAdapter.notifyDataSetChanged()
                        }
                    } else {
                        searchResultList.add(model)
                    }
                }
            }
        })
        // The tag "搜索" sorts the search results; any other string sorts the full list. In both
        // cases the loading dialog is dismissed and the adapter redrawn.
        sortObservable.subscribe(object : Consumer<String> {
            override fun accept(t: String?) {
                runOnUiThread {
                    if (t == "搜索") {
                        Collections.sort(searchResultList, pinyinComparator)
                    } else {
                        Collections.sort(modelList, pinyinComparator)
                    }
                    dismissLoadingDialog()
                    mAdapter.notifyDataSetChanged()
                }
            }
        })
        // The adapter and both subscriptions must exist before loading starts, because the
        // consumers use mAdapter as soon as events arrive.
        getContentMenbers()
        initSearch()
        getMsgData()

    }

    /**
     * 根据输入框输入值的改变来过滤搜索(中文搜索)
     */
    private fun filterData(filterStr: String?) {
        // From the text watcher this always gets non-empty text, so the list shows as one section.
        if (TextUtils.isEmpty(filterStr)) {
            mAdapter.setSingleSection(false)
        } else {
            mAdapter.setSingleSection(true)
        }
        // The list is emptied and then bound to the adapter as the same object. Results from the
        // filtered lookup are added to it by the observable consumer and appear at the next
        // redraw.
        searchResultList.clear()
        mAdapter.setNewData(searchResultList)
        thread?.getPhoneNumberFromMobile(filterStr)
    }

    // Clears both selection modes and both lists, and drops the thread so pending calls on it do
    // nothing. It also unregisters both RxBus channels by their tags.
    override fun onDestroy() {
        super.onDestroy()
        if (mAdapter != null) {
            mAdapter.selectAllExceptAdded(false)
            mAdapter.selectAll(false)
        }
        searchResultList.clear()
        modelList.clear()
        thread = null
        RxBus.getInstance().unregister("mial_sourt", sortObservable)
        RxBus.getInstance().unregister("mial_notice", observable)
        BaseApp.getInstance().config.removeActivity(this)
    }


}
