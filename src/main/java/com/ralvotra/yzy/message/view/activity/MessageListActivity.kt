/*
 * Shows a list of messages of one type, taken from the launching intent, and loads it from a
 * server reply whose "list" object groups entries under keys. initEvent builds the adapter and
 * starts the first load. Tapping the status view, the refresh callbacks and an RxBus event all
 * reload through initData, which parses the reply and hands the entities to the adapter. For type
 * 1, a tapped unread item is marked read on its own; for other types, every unread item in a
 * loaded reply is marked read at once. Marking read posts an RxBus event, and a non-type-1 notice
 * with messagetype 19 runs two chained permission requests instead of opening an intent.
 */
package com.ralvotra.yzy.message.view.activity

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.api.request.RequestFactory
import com.ralvotra.yzy.app.utils.UmengUtils
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.callback2.RecruitNavigator
import com.ralvotra.yzy.message.ResultCallback
import com.ralvotra.yzy.message.adapter.MessageTypeListAdapter
import com.ralvotra.yzy.message.model.entity.MessageListTypeEntity
import com.ralvotra.yzy.message.startMessageIntent
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.widget.loadmoreview.LoadMoreListener
import io.reactivex.Observable
import kotlinx.android.synthetic.main.message_list_activity.*
import org.json.JSONException

class MessageListActivity : QuickCustomBaseActivity() {

    /**
     * Set in initAdapter from the "msgType" extra, defaulting to 0. It chooses the request type,
     * the adapter view type, and which read-marking path applies.
     */
    private var type: Int = 0

    private lateinit var listAdapter: MessageTypeListAdapter

    /**
     * Registered when the activity object is constructed, before any lifecycle call, and
     * unregistered in onDestroy. Any string posted on "event_listnum_updata" reloads from the
     * first page.
     */
    private var numRefresh: Observable<String> = RxBus.getInstance().register<String>("event_listnum_updata")

    override fun onDestroy() {
        super.onDestroy()
        if (numRefresh != null) {
            RxBus.getInstance().unregister("event_listnum_updata", numRefresh)
        }
    }

    /**
     * initAdapter must run first because it sets type and listAdapter, which initData and
     * parseMessage both use. Empty cursor arguments request the first page.
     */
    override fun initEvent() {
        initAdapter()
        statusView.showLoading()
        initData("", "")
        statusView.setOnClickListener {
            initData("", "")
        }
        numRefresh.subscribe {
            initData("", "")
        }
    }

    override fun initTitle(titleBar: TitleBar?): Boolean {
        val titleName = intent.getStringExtra("msgTypeName")
        titleBar!!.setTitleText(titleName)
        return false
    }

    override fun getContentView() = R.layout.message_list_activity

    private fun initAdapter() {
        type = intent.getIntExtra("msgType", 0)
        listAdapter = MessageTypeListAdapter()
        listAdapter.viewType = type
        listAdapter.setRefreshLayout(content_view)
        content_view.bind(LinearLayoutManager(context), listAdapter, object : LoadMoreListener {
            // Uses the last item's id and showtime as the cursor for the next request. With no
            // items, it only stops the refresh indicator.
            override fun onRefresh() {
                listAdapter.getLastItem()?.let {
                    initData(it.id.toString(), it.showtime)
                } ?: content_view.resetRefreshLayout()
            }

            override fun onLoadMore() {
                // Load-more sends no request; it only switches the status view to its empty state.
                statusView.showEmpty()
            }

            override fun onRefreshEnd() {
                initData("", "")
            }

        })
        listAdapter.onClickCallback = object : ResultCallback<MessageListTypeEntity> {
            override fun onResult(result: MessageListTypeEntity?) {
                //点击消息
                result?.let {
                    // For type 1, an unread item (islook 0) is marked read before it is opened.
                    // Other types are marked read in bulk when they load, so a click only
                    // navigates.
                    if (type == 1) {
                        if (it.islook == 0) {
                            setIsRead(it.id)
                        }
                        onAgencyClick(it)
                    } else {
                        onNoticeClick(it)
                    }
                }
            }
        }
    }

    /**
     * Empty lastID and lastshowTime ask for the first page; otherwise they act as a cursor. Both
     * success and error reset the refresh layout, so the indicator stops either way.
     */
    private fun initData(lastID: String, lastshowTime: String) {
        observeData(
                ApiRequests2.getMessageTypeList(type.toString(), lastID, lastshowTime),
                object : RequestCallback<String?> {
                    override fun onSuccess(response: String?) {
                        statusView.showContent()
                        content_view.resetRefreshLayout()
                        parseMessage(response)
                    }

                    override fun onError(msg: String?) {
                        statusView.showByMessage(msg)
                        content_view.resetRefreshLayout()
                    }

                    override fun onLoading(msg: String?) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * Each key under "list" is one group, and its array items become entities in order. The first
     * entity of a non-empty group gets the key as its date. For example,
     * {"list":{"k1":[a,b],"k2":[]}} yields a with date k1, then b; k2 adds nothing. A
     * JSONException drops the group being parsed but keeps groups already added to messages.
     */
    private fun parseMessage(response: String?) {
        val messages = ArrayList<MessageListTypeEntity>()
        try {
            val json = JsonUtil.toJsonObject(response)
            val list = JsonUtil.getJsonObject(json, "list")
            // When "list" is absent, messages stays empty, and the adapter still receives an empty
            // list.
            list?.let {
                val keys = list.keys()
                while (keys.hasNext()) {
                    val tempList = ArrayList<MessageListTypeEntity>()
                    val key = keys.next() // 获得key
                    val jsonArray = list.optJSONArray(key)
                    if (!(null == jsonArray || jsonArray.length() <= 0)) {
                        for (i in 0 until jsonArray.length()) {
                            val data = MessageListTypeEntity()
                            val listArrayItem = jsonArray.optJSONObject(i)
                            data.agenda = listArrayItem.optString("agenda")
                            data.id = listArrayItem.optInt("id")
                            data.messagetype = listArrayItem.optInt("messagetype")
                            data.title = listArrayItem.optString("title")
                            data.proposer = listArrayItem.optString("proposer")
                            data.inviter = listArrayItem.optString("inviter")
                            data.time = listArrayItem.optString("time")
                            data.infoid = listArrayItem.optInt("infoid")
                            data.type = listArrayItem.optString("type")
                            data.showtime = listArrayItem.optString("showtime")
                            data.content = listArrayItem.optString("content")
                            data.approvalcontent = listArrayItem.optString("approvalcontent")
                            data.scheduletype = listArrayItem.optString("scheduletype")
                            data.client = listArrayItem.optString("client")
                            data.islook = listArrayItem.optInt("islook")
                            data.startingtime = listArrayItem.optString("startingtime")
                            data.formTime = listArrayItem.optString("formtime")
                            data.totime = listArrayItem.optString("totime")
                            tempList.add(data)
                        }
                    }
                    if (!tempList.isEmpty()) {
                        tempList[0].date = key
                    }
                    messages.addAll(tempList)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Notices other than type 1 are marked read as soon as they are shown, using only the ids
        // that are still unread.
        if (type != 1) {
            //新通知消息 设置已读
            setIsRead(getListIDs(messages))
        }
        listAdapter.setData(messages)
    }

    /**
     * Returns the ids of items with islook 0, in list order. A null list gives an empty result.
     */
    private fun getListIDs(dataList: List<MessageListTypeEntity>?): List<Int> {
        val ids = ArrayList<Int>()
        if (dataList != null) {
            val messageList = ArrayList<MessageListTypeEntity>()
            dataList.filterTo(messageList) { it.islook == 0 }
            messageList.forEach { item ->
                ids.add(item.id)
            }
        }
        return ids
    }

    private fun setIsRead(msgIDs: List<Int>) {
        // An empty id list sends no request, so a reply with nothing unread causes no network
        // call.
        if (msgIDs.size > 0) {
            observeData(ApiRequests2.setMessageIsLook(msgIDs), MessageCountCallback())
        }
    }

    /**
     * Wraps a single id so both paths share the same request and count-update callback.
     */
    private fun setIsRead(msgID: Int) {
        setIsRead(mutableListOf(msgID))
    }

    private fun onNoticeClick(info: MessageListTypeEntity) {
        //通知消息
        if (info.messagetype == 19) {
            //易招赢，重新调用易招赢权限接口
            getYzyPower()
        } else {
            context.startMessageIntent(info)
        }
    }

    private fun onAgencyClick(info: MessageListTypeEntity) {
        context.startMessageIntent(info)
    }

    /**
     * The loading dialog stays open across both chained requests. When "model" is present, four
     * fields are stored under yzy_ keys and getYzyhasAuth later dismisses the dialog. Otherwise,
     * or on error, it is dismissed here. Each path dismisses it once.
     */
    private fun getYzyPower() {
        showLoadingDialog()
        observeData(ApiRequests2.getYiZhaoYingAuth(), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val responseJson = JsonUtil.toJsonObject(response)
                val jsonObject = JsonUtil.getJsonObject(responseJson, "model")
                jsonObject?.let {
                    appHelper.putString("yzy_mobile", jsonObject.optString("mobile"))
                    appHelper.putString("yzy_timestamp", jsonObject.optString("timestamp"))
                    appHelper.putString("yzy_expiredtime", jsonObject.optString("expiredtime"))
                    appHelper.putString("yzy_yizhaoying_token", jsonObject.optString("yizhaoying_token"))
                    getYzyhasAuth()
                } ?: run {
                    showShortToast("您还没有易招赢数据权限")
                    dismissLoadingDialog()
                }
            }

            override fun onError(msg: String) {
                showShortToast(msg)
                dismissLoadingDialog()
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }
        })
    }

    private fun getYzyhasAuth() {
        observeData(RequestFactory.hasAuthRequest(), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                dismissLoadingDialog()
                // When hasright is true, the event is tracked and the recruit screen opens with
                // the showbox value. Otherwise the server msg is shown only if it is non-empty.
                if (JsonUtil.getBoolean(response, "hasright")) {
                    UmengUtils.trackEvent(context, "Customer2")
                    val showBox = JsonUtil.getInt(response, "showbox")
                    RecruitNavigator.startRecruitNote(context, showBox)
                } else {
                    val msg = JsonUtil.getString(response, "msg")
                    if (!TextUtils.isEmpty(msg)) {
                        showShortToast(msg)
                    }
                }
            }

            override fun onError(msg: String) {
                dismissLoadingDialog()
                showShortToast(msg)
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * This is a nested class, not an inner one, so it holds no reference to the activity. A
     * successful read-marking posts "event_num_updata" so count listeners can refresh. Errors are
     * ignored.
     */
    internal class MessageCountCallback : RequestCallback<String?> {
        override fun onSuccess(result: String?) {
            RxBus.getInstance().post("event_num_updata", "更新消息数量")
        }

        override fun onError(error: String?) {
        }

        override fun onLoading(msg: String?) {
        }

        override fun onComplete() {
        }
    }
}
