/*
 * Shows a list of indicator entries fetched page by page from the server so the user can pick one
 * to link. The list is filtered by the "type" extra, and the entry whose id matches the "related"
 * extra is preselected. A tap posts the chosen entry on RxBus under SELECT_QUOTA_EVENT and closes
 * the screen. Refresh callbacks change the shared page counter before each fetch, and each fetch
 * result replaces the adapter data.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.usercenter.model.entity.WorkEntnty
import com.ralvotra.yzy.usercenter.view.adapter.WorkIndexInnerAdapter
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.CallbackHelper
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.widget.loadmoreview.LoadMoreAdapter
import com.selrelor.mvp.widget.loadmoreview.LoadMoreListener
import kotlinx.android.synthetic.main.workindex_inner_activity.*
import org.json.JSONObject

class WorkIndexInnerActicity:QuickCustomBaseActivity() {
    /**
     * Filter key read from the intent in initEvent; when empty or null, no entries are shown at
     * all.
     */
    private var type: String? = ""
    /**
     * Id of the entry to preselect; 0 means none, and then the "无" row is preselected.
     */
    private var related:Int=0
    private lateinit var mAdapter: WorkIndexInnerAdapter
    /**
     * Page index passed to the request; the refresh callbacks change it before every fetch.
     */
    private var page: Int = 0
    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("选择关联文件")
        return false
    }

    override fun getContentView(): Int {
        return R.layout.workindex_inner_activity
    }

    override fun initEvent() {
        type = intent.getStringExtra("type")
        related = intent.getIntExtra("related",0)
        mAdapter = WorkIndexInnerAdapter()
        // A tap on a non-null entry hands it to whoever subscribed to SELECT_QUOTA_EVENT, then
        // closes the screen; a null entry is ignored.
        mAdapter.setItemCallback(object :LoadMoreAdapter.ItemCallback<WorkEntnty>{
            override fun accept(entnty: WorkEntnty?) {
                entnty?.apply {
                    RxBus.getInstance().post(SELECT_QUOTA_EVENT,this)
                    finish()
                }

            }
        })
        mAdapter.setFooterLayout(context, R.layout.empty_view)
        loavMoreView.bind(LinearLayoutManager(context),mAdapter,object :LoadMoreListener{
            override fun onLoadMore() {

            }

            // Increments page before fetching, while onRefreshEnd below resets it to 0; both then
            // replace the whole list with that page's result.
            override fun onRefresh() {
                page++
                getData()
            }

            override fun onRefreshEnd() {
                page = 0
                getData()
            }

        })
        loavMoreView.finishLoadMore()

    }


    private fun getData() {
        observeData(ApiRequests2.getCompanyUserIndicatorList(0, page),
                object : RequestCallback<String> {
                    override fun onLoading(msg: String) {

                    }

                    override fun onSuccess(response: String) {
                        loavMoreView.resetRefreshLayout()
                        refresh_parent.showContent()

                        val result: MutableList<WorkEntnty> = mutableListOf()
                        response.getJsonToObject("data")?.apply {
                            try {
                                optJSONArray("list")?.apply {
                                    repeat(length()){
                                        // Each element is mapped to WorkEntnty with Gson; if one
                                        // element fails, the catch ends the loop, keeping the
                                        // entries parsed before it.
                                        result.add(GsonHolder.gsonFor().fromJson(getJSONObject(it).toString(),WorkEntnty::class.java))
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        val filterList= mutableListOf<WorkEntnty>()

                        if(!TextUtils.isEmpty(type)){
                            for (indicator in result) {
                                // Preselection is done before the expiry check, so an expired
                                // entry matching related is marked but then dropped.
                                if(related != 0){
                                    if(related == indicator.id){
                                        indicator.select=true
                                    }
                                }
                                if(indicator.timestatus == "已过期"){
                                    continue
                                }
                                // Keep only the indicators that fit the requested type
                                when(type){
                                    "年度指标"->{
                                        if(indicator.type == "年度指标"){
                                            filterList.add(indicator)
                                        }
                                    }
                                    "季度指标"->{
                                        if(indicator.type == "月度指标"){

                                        }else{
                                            filterList.add(indicator)
                                        }
                                    }
                                    "月度指标"->{
                                        filterList.add(indicator)
                                    }
                                    "工作计划"->{
                                        filterList.add(indicator)
                                    }
                                }
                            }

                        }


                        // The "无" row is prepended only when something survived filtering, so an
                        // empty result reaches the adapter as an empty list.
                        if (filterList.size>0){
                            val noneRow= WorkEntnty()
                            noneRow.title="无"
                            if(related==0){
                                noneRow.select=true
                            }
                            filterList.add(0,noneRow)
                        }
                        mAdapter.setData(filterList)
                    }



                    override fun onError(msg: String) {
                        loavMoreView.resetRefreshLayout()
                        refresh_parent.showByMessage(msg)
                    }

                    override fun onResponseJson(obj: JSONObject?) {
                        // Raw JSON is handed on to CallbackHelper.notifyJson with this callback.
                        CallbackHelper.notifyJson(this,obj)

                    }

                    override fun onComplete() {

                    }

                })
    }
    companion object {
        const val SELECT_QUOTA_EVENT = "SelectQuotaActivity"
    }
}
