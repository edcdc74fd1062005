/*
 * Presenter behind one recruit client tab. The fragment first sets type, title, brandid and the
 * filter result. loadList then picks a request by the title, fetches one page, turns data.list
 * into time groups and hands them to the fragment through bindClientGroups. The groups list is a
 * single instance kept here and passed to the view on every load.
 */
package com.ralvotra.yzy.recruit.present

import com.ralvotra.yzy.api.request.RequestFactory
import com.ralvotra.yzy.recruit.client.RecruitClientFragment
import com.ralvotra.yzy.recruit.model.entity.RecruitClientGroup
import com.ralvotra.yzy.recruit.model.entity.RecruitListEntity
import com.ralvotra.yzy.recruit.model.entity.RecruitSelectReultEntity
import com.selrelor.lib.util.GsonHolder
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import org.json.JSONArray
import org.json.JSONObject

/**
 * 招商代理商列表的一个页签：按列表（标题）、类型与筛选条件分页取列表，按时间分组交给页面
 */
class RecruitClientPresenter : JmEasyPresenter<RecruitClientFragment>() {
    private var type = ""
    private var title = ""
    private var brandid = ""
    private var selectResult = RecruitSelectReultEntity()
    private var showCount = false
    private var totalCount = 0
    /**
     * Page number of the last request, starting at 1.
     */
    private var page = 1
    private val groups = mutableListOf<RecruitClientGroup>()

    fun setType(type: String?) {
        this.type = type ?: ""
    }

    fun setTitle(title: String?) {
        this.title = title ?: ""
    }

    fun setBrandid(brandid: String?) {
        this.brandid = brandid ?: ""
    }

    fun getSelectResult(): RecruitSelectReultEntity = selectResult

    fun setSelectResult(result: RecruitSelectReultEntity) {
        selectResult = result
    }

    /**
     * 筛选后的下一次结果要提示条数
     */
    fun isShowCount(): Boolean = showCount

    fun setShowCount(show: Boolean) {
        showCount = show
    }

    fun getTotalCount(): Int = totalCount

    fun getGroups(): MutableList<RecruitClientGroup> = groups

    /**
     * refresh 为 true 取第一页，否则取下一页
     */
    fun loadList(refresh: Boolean) {
        // The page is set before the request, so refresh asks for page 1 and each later call asks
        // for the following page: 1, 2, 3.
        page = if (refresh) 1 else page + 1
        // The list screen's title names the list: collected, history, favourites, appointments, or the recommended leads (today's or all).
        val params = when {
            // Order matters here, because the first matching word wins: a title with both 已采集 and
            // 收藏 goes to the collected list. A title matching none uses listRequest, with 1 if it
            // contains 今日 (such as 今日推荐) and 0 otherwise.
            title.contains("已采集") -> RequestFactory.chooseListRequest(brandid, type, page, selectResult)
            title.contains("历史推荐") -> RequestFactory.historyRecommendRequest(brandid, type, page, selectResult)
            title.contains("收藏") -> RequestFactory.favoriteListRequest(brandid, type, page, selectResult)
            title.contains("预约") -> RequestFactory.reserveListRequest(brandid, type, page, selectResult)
            else -> RequestFactory.listRequest(brandid, if (title.contains("今日")) 1 else 0, type, page, selectResult)
        }
        requestPrimary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val data = JSONObject(response).optJSONObject("data") ?: JSONObject()
                totalCount = data.optInt("total")
                // Cleared on every successful response, so after a next-page load the groups hold
                // only that page.
                groups.clear()
                val list = data.opt("list")
                // An object maps each time label to its array, giving one group per key. A
                // non-empty array becomes one group with an empty label. A missing list or an
                // empty array leaves no groups.
                if (list is JSONObject) {
                    list.keys().forEach { time -> groups.add(group(time, list.optJSONArray(time))) }
                } else if (list is JSONArray && list.length() > 0) {
                    groups.add(group("", list))
                }
                view.bindClientGroups(groups)
            }

            override fun onError(message: String) {
                view.showMessage(message)
            }
        })
    }

    private fun group(time: String, array: JSONArray?): RecruitClientGroup {
        val clients = mutableListOf<RecruitListEntity>()
        if (array != null) for (i in 0 until array.length()) {
            val client = GsonHolder.gsonFor().fromJson(array.optJSONObject(i).toString(), RecruitListEntity::class.java)
            // A client without its own brandid inherits the presenter's; for example, an empty
            // brandid becomes the tab's brand.
            if (client.brandid.isNullOrEmpty()) client.brandid = brandid
            clients.add(client)
        }
        return RecruitClientGroup().apply {
            this.time = time
            recruitList = clients
        }
    }
}
