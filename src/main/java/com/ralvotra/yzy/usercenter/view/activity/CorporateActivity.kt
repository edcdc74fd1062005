/*
 * Shows a list of service packages fetched from the server. initEvent sets up the adapter over the
 * entities list and then requests the data, so the request always finds an adapter to refresh.
 * Tapping any row opens CorporateDetailsActivity, and nothing is passed about which entry was
 * tapped.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.usercenter.model.entity.CorporateEntity
import com.ralvotra.yzy.usercenter.view.adapter.CorporateAdapter
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.mvp.callback.RequestCallback
import kotlinx.android.synthetic.main.recycler_fragment_layout.*

class CorporateActivity:QuickCustomBaseActivity(){

    internal var entities: List<CorporateEntity> = ArrayList()
    private lateinit var mAdapter: CorporateAdapter

    override fun getContentView(): Int {
        return R.layout.recycler_fragment_layout
    }
    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("企业服务包")
        return false
    }


    private fun getServiceList(){
        observeData(ApiRequests2.getServiceList(), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // The current entities list is handed to JsonUtil.getListData as its third
                // argument, and whatever list it returns is stored back in entities before the
                // adapter redraws.
                entities = JsonUtil.getListData(response, CorporateEntity::class.java, entities)
                mAdapter.notifyDataSetChanged()
            }

            override fun onError(msg: String) {
                // A failed request shows only a toast, so the empty view stays in place.
                showShortToast(msg)
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }
        })
    }

    override fun initEvent() {
        rlvListview.layoutManager = LinearLayoutManager(context)
        // This must run before getServiceList, because onSuccess calls notifyDataSetChanged on the
        // lateinit mAdapter.
        mAdapter = CorporateAdapter(entities)
        mAdapter.bindToRecyclerView(rlvListview)
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
            val  intent =  Intent(this, CorporateDetailsActivity::class.java)
            startActivity(intent)
        }
        // The adapter shows the empty layout whenever it has no entries, such as before the
        // response arrives or when the response parses to an empty list.
        mAdapter.setEmptyView(R.layout.empty_view)
        getServiceList()
    }
}
