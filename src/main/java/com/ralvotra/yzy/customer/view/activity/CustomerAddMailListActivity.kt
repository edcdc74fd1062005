/*
 * Shows the phone's contacts in a letter-sorted list that can be searched and ticked, and sends
 * the ticked contacts to the presenter to be added as clients. Three RxBus channels drive it: one
 * delivers contact records, one signals that a batch is ready to sort, and one reports how many
 * contacts are selected. modelList holds every contact and searResult holds the current search
 * matches. SortAdapter displays whichever list was last given to setNewData, while
 * CustomerMailSelectAdapter keeps the chosen contacts. The channels are registered when the object
 * is built and unregistered in onDestroy, and thread stays null until initEvent runs.
 */
package com.ralvotra.yzy.customer.view.activity

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.application.BaseApp
import com.ralvotra.yzy.app.utils.ProviderThread
import com.ralvotra.yzy.app.view.activity.MultipleStatusActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.usercenter.utils.SideLetters
import com.ralvotra.yzy.customer.adapter.CustomerMailSelectAdapter
import com.ralvotra.yzy.customer.adapter.SortAdapter
import com.ralvotra.yzy.customer.entity.MailModel
import com.ralvotra.yzy.customer.presenter.CustomAddMailListPresenter
import com.ralvotra.yzy.customer.utils.PinyinComparator
import com.selrelor.lib.widget.text.SimpleTextWatcher
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.widget.SideBar
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.customer_maillist_activity_layout.*
import java.util.Collections

/**
 * 客户通讯录导入页面
 */
class CustomerAddMailListActivity : MultipleStatusActivity<CustomAddMailListPresenter>() {
    /**
     * Holds the chosen contacts for the horizontal strip; its getSelectData list is what the
     * confirm button sends to the presenter.
     */
    private lateinit var selectAdapter: CustomerMailSelectAdapter
    private lateinit var pinyinComparator: PinyinComparator
    /**
     * Set in initEvent and nulled in onDestroy, so the ?. lookups do nothing outside that span.
     */
    private var thread: ProviderThread? = null
    private lateinit var mAdapter: SortAdapter
    /**
     * The list SortAdapter is built on; it is handed back to the adapter whenever the search box
     * is emptied.
     */
    private var modelList = ArrayList<MailModel>()
    /**
     * The same instance is given to the adapter in filterData, so matches added or sorted later
     * show up once notifyDataSetChanged runs.
     */
    private var searResult = ArrayList<MailModel>()
    private lateinit var manager: LinearLayoutManager
    /**
     * False at start, so the first tap on the right title selects all.
     */
    private var isAllSelected: Boolean = false

    /**
     * These are property initializers, so the channels are live from construction; onDestroy
     * unregisters each one under the key it was registered with.
     */
    var observable = RxBus.getInstance().register<MailModel>("mial_notice")
    var sortObservable = RxBus.getInstance().register<String>("mial_sourt")
    var sizeChannel = RxBus.getInstance().register<Int>(CustomerMailSelectAdapter.getSizeKey())

    private fun initAdapterData() {
        manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = manager
        mAdapter = SortAdapter(
            context, modelList, true, null
        )
        mAdapter.bindToRecyclerView(recyclerView )
        mAdapter.setEmptyView(R.layout.empty_view)
        // Keeps the selected strip in step with the list's check boxes, adding or removing the
        // same model.
        mAdapter.setCheckListener(object : SortAdapter.CheckChangeListener {
            override fun onCheckChanged(isChecked: Boolean, model: MailModel?) {
                if(isChecked){
                    selectAdapter!!.addMailModel(model!!)
                }else{
                    selectAdapter!!.removeMailModel(model!!)
                }

            }
        })
        //已选中联系人的横向列表
        rlvSelectNumberlist!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        selectAdapter = CustomerMailSelectAdapter()
        rlvSelectNumberlist!!.adapter = selectAdapter
    }

    @SuppressLint("CheckResult")
    private fun notiftySelectItem(){
        // For example, a count of 3 hides tvNotice and sets the button to "确定(3)", while 0 shows
        // tvNotice.
        sizeChannel.subscribe(object:Consumer<Int>{
            override fun accept(count: Int?) {
                when (count) {
                    0 -> tvNotice.visibility = View.VISIBLE
                    else -> tvNotice.visibility = View.GONE
                }
                sbMailAddBtn.text = String.format("确定(%d)", count)
            }

        })
    }
    private fun notifyDetect() {
    }

    private fun setClick() {
        sbMailAddBtn.setOnClickListener {
            // An empty selection only shows a toast, so the presenter is never called with an
            // empty list.
            if (selectAdapter!!.getSelectData().size == 0) {
                showCustomToast("请选择联系人")
            } else {
                presenter.addclient(selectAdapter!!.getSelectData())
            }
        }
        tvRightCancel.setOnClickListener {
            // Emptying the text fires onTextChanged with empty input, which restores the full list
            // and hides this button.
            etMailSearch.setText("")
        }

        //侧边滑动
        sideBar.setOnTouchingLetterChangedListener(object:SideBar.TouchingLetterChangedListener{
            override fun onTouchingLetterChanged(s: String) {
                //该字母首次出现的位置
                val position: Int = mAdapter!!.positionOfLetter(s.get(0).toInt())
                if (position != -1) {
                    manager?.scrollToPositionWithOffset(position, 0)
                }
            }

        })
        etMailSearch.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //根据输入框输入值的改变来过滤搜索
                if (TextUtils.isEmpty(s)) {
                    mAdapter.setNewData(modelList)
                    tvRightCancel.visibility = View.GONE
                } else {
                    filterData(s.toString())
                    tvRightCancel.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Clears old matches and shows the empty list at once. The thread then looks up the filter
     * string, and its matches arrive flagged isSearch, so they are added to searResult.
     */
    private fun filterData(filterStr: String) {
        searResult!!.clear()
        mAdapter.setNewData(searResult)
        thread?.getPhoneNumberFromMobile(filterStr)
    }

    @SuppressLint("CheckResult")
    override fun initEvent() {
        initAdapterData()
        // Paired with removeActivity in onDestroy.
        BaseApp.getInstance().config.addActivity(this)
        sideBar.setSideStr(SideLetters.getSideLetters())
        sideBar.setTextView(dialog)
        thread = ProviderThread(this)
        pinyinComparator = PinyinComparator()
        notiftySelectItem()
        notifyDetect()
        setClick()
        // Contacts arrive one at a time. isSearch sends a contact to the search list instead of
        // the full list. Only an isNotice contact triggers a refresh; both run on the UI thread.
        observable.subscribe(object: Consumer<MailModel> {
            override fun accept(t: MailModel?) {
                runOnUiThread {
                    if(!t!!.isSearch) {
                        modelList!!.add(t!!)
                        if (t.isNotice)
                            mAdapter?.notifyDataSetChanged()
                    }else{
                        searResult!!.add(t)
                    }
                }
            }

        })

        sortObservable.subscribe(object:Consumer<String>{
            override fun accept(t: String?) {
                runOnUiThread{
                    try {
                        // The "搜索" signal sorts only the search matches, and any other value sorts
                        // the full list. A failed sort is printed and ignored, so the loading
                        // dialog is still closed.
                        if (t == "搜索") {
                            Collections.sort(searResult, pinyinComparator)
                        } else {
                            Collections.sort(modelList!!,pinyinComparator)
                        }
                    }catch(e:Exception){
                        e.printStackTrace()
                    }
                    // Closes the dialog opened in startThread and redraws the list, which now
                    // shows the sorted order.
                    dismissLoadingDialog()
                    mAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    override fun attachView() {
        presenter.attachView(this)
        // The view is attached first so that the presenter can call back into reload or showError.
        presenter.getAllPhoneNumber()
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("通讯录导入","全选")
        titleBar.getRightView().setOnClickListener {
            // isAllSelected records whether everything is selected, so it also tells what the next tap
            // does. The label shows that action, either "全选" or "取消".
            if(!isAllSelected) {
                // The label now offers "取消". Contacts marked as already added stay unselected, and
                // the adapter's selection is copied into the strip.
                titleBar.getTvCommonRightTitle().text = "取消"
                mAdapter.selectAllExceptAdded(true)
                selectAdapter.addAll(mAdapter.selectedItems)
                isAllSelected = true
            }else{
                // Clears the adapter's selection and then empties the strip, so the strip ends
                // with no picks.
                titleBar.getTvCommonRightTitle().text = "全选"
                isAllSelected = false
                mAdapter.selectAllExceptAdded(false)
                selectAdapter.addAll(mAdapter.selectedItems)
                selectAdapter.removeAll()
            }

        }
        return false
    }


    override fun createPresenter(): CustomAddMailListPresenter {
        return CustomAddMailListPresenter()
    }


    override fun getContentView(): Int {
        return R.layout.customer_maillist_activity_layout
    }

    override fun showError(errorMsg: String) {
        showShortToast(errorMsg)
    }


    // The presenter calls this once the known phones are stored, so the contacts can be marked.
    override fun reload() {
        startThread()
    }

    /**
     * Starts a lookup with no filter, so records arrive without isSearch and fill modelList. The
     * dialog stays up until a sort signal arrives.
     */
    fun startThread() {
        showContent()
        showLoadingDialog()
        thread?.getPhoneNumberFromMobile()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mAdapter != null) {
            // Both selection states on the adapter are cleared before the lists are emptied.
            mAdapter.selectAllExceptAdded(false)
            mAdapter.selectAll(false)
        }
        searResult?.clear()
        modelList?.clear()
        thread = null
        RxBus.getInstance().unregister("mial_sourt", sortObservable)
        RxBus.getInstance().unregister("mial_notice", observable)
        RxBus.getInstance().unregister(CustomerMailSelectAdapter.getSizeKey(), sizeChannel)
        BaseApp.getInstance().config.removeActivity(this)
    }
}
