/*
 * Shows the clients saved as favorites under one brand. The brand id comes from the "brandid"
 * extra, or "" when it is absent, and the favorite list request is made for page 1 with an empty
 * filter. The JSON reply's data.list array is turned into RecruitListEntity items one element at a
 * time and then handed to the adapter.
 */
package com.ralvotra.yzy.recruit.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.request.RequestFactory
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.recruit.adapter.RecruitClintAdapter
import com.ralvotra.yzy.recruit.model.entity.RecruitListEntity
import com.ralvotra.yzy.recruit.model.entity.RecruitSelectReultEntity
import com.selrelor.lib.util.GsonHolder
import com.selrelor.mvp.callback.RequestCallback
import org.json.JSONObject

/**
 * 收藏夹：当前品牌下收藏的代理商（ydata/shoucanglist.html 的 data.list）
 */
class RecruitClientCollectActivity : QuickCustomBaseActivity() {

    private val adapter = RecruitClintAdapter()

    override fun getContentView() = R.layout.recruit_collect_activity

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("收藏夹")
        return false
    }

    override fun initEvent() {
        val list = findViewById<RecyclerView>(R.id.rvCollect)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        val brandid = intent.getStringExtra("brandid") ?: ""
        observeData(RequestFactory.favoriteListRequest(brandid, "", 1, RecruitSelectReultEntity()), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val clients = mutableListOf<RecruitListEntity>()
                // A reply without data or list leaves clients empty, which clears the adapter.
                JSONObject(response).optJSONObject("data")?.optJSONArray("list")?.let {
                    for (i in 0 until it.length()) {
                        clients.add(GsonHolder.gsonFor().fromJson(it.optJSONObject(i).toString(), RecruitListEntity::class.java))
                    }
                }
                // Stamps every item with the brand id this list was requested for.
                clients.forEach { it.brandid = brandid }
                adapter.setList(clients)
                adapter.notifyDataSetChanged()
            }

            // Failures only show a toast, and the list keeps its previous contents.
            override fun onError(message: String) {
                showShortToast(message)
            }
        })
    }
}
