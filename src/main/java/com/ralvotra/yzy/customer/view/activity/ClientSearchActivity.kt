/*
 * Searches customers by keyword. The search button and the keyboard's search action both call
 * search, which needs a non-blank trimmed keyword. It sends one request with the scope and mode
 * taken from the intent and replaces the shown rows. An empty result shows the empty label; a
 * failed request only shows a toast and keeps the earlier rows.
 */
package com.ralvotra.yzy.customer.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.inputmethod.EditorInfo
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.customer.adapter.CustomerListAdapter
import com.ralvotra.yzy.customer.entity.CustomerManagerEntity
import com.ralvotra.yzy.customer.utils.startClientInfo
import com.ralvotra.yzy.listener.OnItemClickListener
import com.ralvotra.yzy.params.CustomManagerParams
import com.selrelor.lib.util.GsonHolder
import com.selrelor.mvp.callback.RequestCallback
import kotlinx.android.synthetic.main.client_search_activity.*
import org.json.JSONObject

/**
 * 搜索客户: searches the customer list (from "5": the company sea) by keyword within
 * clientfollowscope; a row opens the customer detail.
 */
class ClientSearchActivity : QuickCustomBaseActivity() {

    /**
     * Lazy, so the intent is read on first use after the activity is attached, not at
     * construction. A missing extra becomes "0".
     */
    private val from by lazy { intent.getStringExtra("from") ?: "0" }
    private val scope by lazy { intent.getStringExtra("clientfollowscope") ?: "" }
    private val adapter = CustomerListAdapter()

    override fun getContentView(): Int = R.layout.client_search_activity

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("搜索客户")
        return false
    }

    override fun initViews() {
        rvClientSearch.layoutManager = LinearLayoutManager(this)
        adapter.showChecklenth = false
        rvClientSearch.adapter = adapter
        adapter.itemClickCallback = object : OnItemClickListener<CustomerManagerEntity> {
            override fun onItemClick(t: CustomerManagerEntity, view: View, position: Int) {
                // A mode that is not a number opens the detail with 0.
                startClientInfo(t.id, from.toIntOrNull() ?: 0, position)
            }
        }
        tvClientSearch.setOnClickListener { search() }
        etClientSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            false
        }
    }

    private fun search() {
        val key = etClientSearch.text.toString().trim()
        // Whitespace-only input is trimmed to empty and stops here with a prompt, sending nothing.
        if (key.isEmpty()) {
            showShortToast("请输入搜索内容")
            return
        }
        // Only the keyword and scope are set; the other params keep their defaults.
        val params = CustomManagerParams(key = key, clientfollowscope = scope)
        observeData(ApiRequests2.getClientListByType(params, from, 1), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val list = mutableListOf<CustomerManagerEntity>()
                // A missing data object or list gives an empty result, which still clears the
                // earlier rows.
                val array = JSONObject(response).optJSONObject("data")?.optJSONArray("list")
                if (array != null) {
                    for (i in 0 until array.length()) {
                        list.add(GsonHolder.gsonFor().fromJson(array.getJSONObject(i).toString(), CustomerManagerEntity::class.java))
                    }
                }
                adapter.setData(list)
                tvClientSearchEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onError(message: String) {
                showShortToast(message)
            }
        })
    }
}
