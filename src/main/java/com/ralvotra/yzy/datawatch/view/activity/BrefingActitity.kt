/*
 * Shows the paged work records for one period: each request sends the page number and the period
 * from the TIMES_KEY extra, parses data.list with Gson, and either replaces the adapter's data for
 * page 1 or appends to it. Pull-to-refresh and load-more both go through loadPage, and page moves
 * forward only after a successful response.
 */
package com.ralvotra.yzy.datawatch.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.common.userRecordUrl
import com.ralvotra.yzy.datawatch.model.entity.BrefingRecordItem
import com.ralvotra.yzy.datawatch.utils.TIMES_KEY
import com.ralvotra.yzy.datawatch.view.adapter.BrefingRecordChildAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selrelor.lib.util.GsonHolder
import com.selrelor.mvp.callback.RequestCallback
import org.json.JSONObject

/**
 * 信息简报：按页列出工作记录（data/getUserRecord.html 的 data.list），上拉加载下一页
 */
class BrefingActitity : QuickCustomBaseActivity() {

    private val adapter = BrefingRecordChildAdapter()
    /**
     * Number of the last page that loaded successfully.
     */
    private var page = 1

    override fun getContentView() = R.layout.brefing_activity

    override fun initTitle(titleBar: TitleBar?): Boolean {
        titleBar!!.setTitleText("信息简报")
        return false
    }

    override fun initEvent() {
        val list = findViewById<RecyclerView>(R.id.rvBrefing)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        val refresh = findViewById<SmartRefreshLayout>(R.id.srlBrefing)
        refresh.setOnRefreshListener { loadPage(1) }
        // Because page changes only in onSuccess, a failed load of page 2 leaves page at 1, so the
        // next pull asks for page 2 again.
        refresh.setOnLoadMoreListener { loadPage(page + 1) }
        loadPage(1)
    }

    override fun onDestroy() {
        // Detaching the adapter lets it stop and release its players and drop them from the shared list.
        findViewById<RecyclerView>(R.id.rvBrefing).adapter = null
        super.onDestroy()
    }

    private fun loadPage(target: Int) {
        val refresh = findViewById<SmartRefreshLayout>(R.id.srlBrefing)
        // The first argument is an empty string, and a missing TIMES_KEY extra also becomes an
        // empty string.
        observeData(userRecordUrl("", target.toString(), intent.getStringExtra(TIMES_KEY) ?: ""), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // Both are finished because either gesture may have started this request.
                refresh.finishRefresh()
                refresh.finishLoadMore()
                val items = mutableListOf<BrefingRecordItem>()
                JSONObject(response).optJSONObject("data")?.optJSONArray("list")?.let {
                    for (i in 0 until it.length()) {
                        items.add(GsonHolder.gsonFor().fromJson(it.optJSONObject(i).toString(), BrefingRecordItem::class.java))
                    }
                }
                page = target
                // Page 1 replaces the list, which covers both the first load and pull-to-refresh.
                if (target == 1) adapter.data.clear()
                adapter.data.addAll(items)
                adapter.notifyDataSetChanged()
                // An empty page stops further load-more; a non-empty page turns it back on.
                refresh.setNoMoreData(items.isEmpty())
            }

            override fun onError(message: String) {
                refresh.finishRefresh()
                refresh.finishLoadMore()
                showShortToast(message)
            }
        })
    }
}
