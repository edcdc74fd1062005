/*
 * A screen for picking a department from an organisation tree, one level per screen: each instance
 * loads the child departments of currentId and shows them in an OrganizeSelectAdapter list. The
 * instances share CompanySelectManager state: a stack of levels walked so far, a pinned
 * department, a current department and a list of registered activities. initViews must run its
 * steps in order: read the extras, set up the stack, create the adapter, then fetch. Confirming
 * pushes the selected item, calls finishActivities on the manager and posts an RxBus event. An Int
 * posted under TAG refreshes the selected-name banner.
 */
package com.ralvotra.yzy.company.view.activity

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.company.select.CompanySelectManager
import com.ralvotra.yzy.company.view.adapter.OrganizeSelectAdapter
import com.ralvotra.yzy.usercenter.model.entity.OrganizeEntity
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor

import kotlinx.android.synthetic.main.select_bumen_layout.*

class CompanySelectBumenActivity : QuickCustomBaseActivity() {
    private lateinit var adapter: OrganizeSelectAdapter

    // The level this screen was opened under, from the "name" extra; null on the first level.
    private var parentEntity: OrganizeEntity? = null
    // The id whose children getData requests; it stays 0 unless a parent level was passed in.
    private var currentId = 0
    private var startId = 0
    // Set only by the confirm button; onDestroy reads it to decide whether this level stays on the
    // shared stack.
    private var isClick = false

    // Shared singleton, so stack and pinned values carry across every stacked instance of this
    // screen.
    private var help = CompanySelectManager.getInstance()

    /**
     * true: 纯选择
     *
     */
    private var isChoose = false

    override fun getContentView(): Int {
        return R.layout.select_bumen_layout
    }

    override fun isTitleBarHidden(titleBar: TitleBar): Boolean {
        titleBar.setTitle("选择所属部门", "确定")
        titleBar.getTvCommonRightTitle().setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                isClick = true
                var entity = adapter.selectedOrganize

                // Pushes the selection before making it current, so the stack ends at the chosen
                // department.
                help.pushOrganize(entity)
                help.currentOrganize = entity

                help.finishActivities()

                // Posts 0 under this tag string for whichever screen registered it.
                RxBus.getInstance().post("员工审核选择部门", 0)
            }

        })
        // Returning false keeps the configured title bar visible.
        return false
    }

    override fun initViews() {
        // Registers this instance with the manager alongside the other levels of the selection.
        help.addActivity(this)

        startId = intent.getIntExtra("structureid", 0)
        startName = intent.getStringExtra("startName")
        var temp = intent.getSerializableExtra("name")
        parentEntity = if (temp != null) {
            temp as? OrganizeEntity
        } else{
            null
        }
        isChoose = intent.getBooleanExtra("isChoose", false)

        // Order matters: initSelectedEntity sets currentId, and initRecyclerView creates the
        // adapter, before getData uses both.
        addChangeListener()
        initSelectedEntity()
        initRecyclerView()
        getData()
    }

    // Initialised at construction, before initViews runs, so the value assigned in initViews is
    // kept.
    private var startName = ""

    @SuppressLint("CheckResult")
    private fun addChangeListener(){
        // On each Int event: when an item is selected and the value is 0, the pin is dropped so
        // the banner falls back to the stack path or the selection.
        change?.subscribe{
            if (adapter != null) {
                if (adapter.selectedOrganize != null) {
                    if (it != null && it == 0) {
                        help.pinnedOrganize = null
                    }
                }
            }
            showSelect()
        }
    }

    // getSelectName is called twice; the banner is hidden whenever the composed name fails
    // isValid.
    private fun showSelect(){
        if (getSelectName().isValid()){
            llSelect.visibility = View.VISIBLE
            tvSelectBumen.text = getSelectName()
        }else{
            llSelect.visibility = View.GONE
        }
    }

    private fun getData() {
        showLoadingDialog()

        RequestExecutor().execute(ApiRequests2.getStructureList(currentId), object : RequestCallback<String> {

            override fun onSuccess(response: String) {
                dismissLoadingDialog()
                // Reads the "structurelist" array of the response into entities.
                val list = JsonUtil.getListData<OrganizeEntity>(response, OrganizeEntity::class.java, ArrayList<OrganizeEntity>(), "structurelist")

                adapter.setData(list)

                // Re-applies the pinned department so it appears selected after the list loads.
                if (help.pinnedOrganize != null){
                    adapter.setSelectedId(help.pinnedOrganize!!.id)
                }

                //如果是纯选择 直接显示
                if (isChoose) {
                    showSelect()

                }else if (startName.isValid()){
                    tvSelectBumen.text = startName
                }
                else if (adapter.selectedOrganize != null) {
                    llSelect.visibility = View.VISIBLE
                    tvSelectBumen.text = getSelectName()
                } else {
                    llSelect.visibility = View.GONE
                }

            }

            override fun onLoading(message: String?) {}

            override fun onError(message: String?) {
                dismissLoadingDialog()
                showShortToast(message)
            }

            override fun onComplete() {}
        })
    }

    // Priority: pinned name, then the stack path, then the bare selection. Example: path "Sales"
    // with "East" selected and not on the stack gives "Sales-East"; if East is already on the
    // stack it gives "Sales".
    private fun getSelectName(): String {
        var name = ""
        if (help.pinnedOrganize != null) {
            name = help.pinnedOrganize!!.name
        } else if (help.getOrganizePath().isValid()) {
            if (adapter.selectedOrganize != null) { //还成功选中了一个
                name = if (help.containsOrganize(adapter.selectedOrganize!!.id)) help.getOrganizePath()
                else help.getOrganizePath() + "-" + adapter.selectedOrganize!!.name
            } else {
                name = help.getOrganizePath()
            }
        } else {
            name = if (adapter.selectedOrganize != null) adapter.selectedOrganize!!.name else ""
        }
        return name
    }

    // With a parent, lists its children and pushes it. With only a start id, pins that department
    // while currentId stays 0, so the top level loads. With neither, the stack is emptied.
    private fun initSelectedEntity() {
        if (parentEntity != null) {
            currentId = parentEntity!!.id
        } else if (startId != 0) {
            var pinned = OrganizeEntity()
            pinned.id = startId!!
            pinned.name = startName
            help.pinnedOrganize = pinned
            help.currentOrganize = pinned
        }
        if (parentEntity != null) {
            if (isChoose) {
                help.currentOrganize = parentEntity
            }
            help.pushOrganize(parentEntity)
        } else { //外面没传值直接清空所有
            help.clearOrganizeStack()
        }
    }


    private fun initRecyclerView() {
        rlv_listview.layoutManager = LinearLayoutManager(context)
        adapter = OrganizeSelectAdapter()
        rlv_listview.adapter = adapter

    }

    fun getCurrentId(): Int {
        return currentId
    }

    // Changing the id does not reload; getData reads currentId only when called from initViews.
    fun setCurrentId(id: Int) {
        currentId = id
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the registration made when this instance was constructed.
        RxBus.getInstance().unregister(TAG, change)

        // Backing out without tapping confirm takes this level's entry back off the path that
        // initSelectedEntity pushed, so the path again ends at the parent level.
        if (parentEntity != null && !isClick) {
            help.removeOrganize(parentEntity!!.id)
        }
    }

    companion object {
        /**
         * Key for both the RxBus registration and posts that refresh the banner.
         */
        const val TAG = "CompanySelectBumenActivity"
    }

    // Created during construction, so it is ready before addChangeListener subscribes. Events
    // are Int values posted under TAG.
    private val change = RxBus.getInstance().register<Int>(TAG)
}
