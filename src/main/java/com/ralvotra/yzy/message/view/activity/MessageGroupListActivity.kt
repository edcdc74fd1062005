/*
 * Lists the message categories. Every onResume refetches them with
 * ApiRequests2.getMessageTypeIndex, rebuilds the adapter data from the JSON and toggles an
 * empty-state view. Tapping a row opens MessageListActivity with that category's msgType and
 * msgTypeName extras. Because the list is refetched on resume, unread counts are refreshed after
 * returning from a list.
 */
package com.ralvotra.yzy.message.view.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.message.model.entity.MessageGroupEntity
import com.selrelor.mvp.callback.RequestCallback
import org.json.JSONObject

/**
 * 消息首页：各类消息（名称、说明、未读数），点一类进入该类的消息列表
 */
class MessageGroupListActivity : QuickCustomBaseActivity() {

    private val groupAdapter = object : BaseQuickAdapter<MessageGroupEntity, BaseViewHolder>(R.layout.message_group_item) {
        override fun convert(helper: BaseViewHolder, item: MessageGroupEntity) {
            helper.setText(R.id.tvGroupName, item.msgTypeName)
            helper.setText(R.id.tvGroupContent, item.subsubtitle)
            helper.setText(R.id.tvGroupNum, item.num.toString())
            // The unread badge hides for 0 or below, so a category with num 3 shows "3" while one
            // with 0 shows nothing.
            helper.setVisible(R.id.tvGroupNum, item.num > 0)
        }
    }

    override fun getContentView() = R.layout.message_group_activity

    override fun initTitle(titleBar: TitleBar?): Boolean {
        titleBar!!.setTitleText("消息")
        return false
    }

    override fun initEvent() {
        val list = findViewById<RecyclerView>(R.id.rvMessageGroup)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = groupAdapter
        groupAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as MessageGroupEntity
            startActivity(Intent(this, MessageListActivity::class.java)
                    .putExtra("msgType", item.msgType)
                    .putExtra("msgTypeName", item.msgTypeName))
        }
    }

    override fun onResume() {
        super.onResume()
        loadGroups()
    }

    /**
     * 消息分类 data.list[{messagetype, name, content, num}]
     */
    private fun loadGroups() {
        observeData(ApiRequests2.getMessageTypeIndex(), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val groups = mutableListOf<MessageGroupEntity>()
                // A missing data or list key leaves groups empty, which clears the adapter and
                // shows the empty view. Entries that are not objects are skipped.
                JSONObject(response).optJSONObject("data")?.optJSONArray("list")?.let {
                    for (i in 0 until it.length()) {
                        val item = it.optJSONObject(i) ?: continue
                        groups.add(MessageGroupEntity().apply {
                            msgType = item.optInt("messagetype")
                            // id is just the type number as text; for example, messagetype 5 gives
                            // id "5".
                            id = msgType.toString()
                            msgTypeName = item.optString("name")
                            subsubtitle = item.optString("content")
                            num = item.optInt("num")
                        })
                    }
                }
                groupAdapter.setNewData(groups)
                findViewById<View>(R.id.tvMessageGroupEmpty).visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
            }

            // On failure only a toast shows, and the previously loaded groups stay on screen.
            override fun onError(message: String) {
                showShortToast(message)
            }
        })
    }
}
