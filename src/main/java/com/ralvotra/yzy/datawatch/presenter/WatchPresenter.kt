/*
 * Fetches the whole dashboard in one request and splits the payload into filter lists, briefing
 * groups, indicators, funnel layers, rankings, conversion rates and sources, calling the
 * fragment's matching init method right after each part is parsed. The filter state (departmentId,
 * postId and the names) is kept here and sent with the next loadData, so a screen changes a filter
 * by setting these fields and calling loadData again. The lists the fragment reads are refilled on
 * every success and are current when each init callback runs. A missing JSON part becomes an empty
 * list, not an error.
 */
package com.ralvotra.yzy.datawatch.presenter

import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.common.indexUrl
import com.ralvotra.yzy.datawatch.fragment.WatchFragment
import com.ralvotra.yzy.datawatch.model.entity.BrefingChildItem
import com.ralvotra.yzy.datawatch.model.entity.BrefingDataEntity
import com.ralvotra.yzy.datawatch.model.entity.FunnelData
import com.ralvotra.yzy.datawatch.model.entity.IndexFinishItem
import com.ralvotra.yzy.datawatch.model.entity.IndexPie
import com.ralvotra.yzy.datawatch.model.entity.RankingItemData
import com.ralvotra.yzy.datawatch.model.entity.RankingTabsEntity
import com.selrelor.lib.util.GsonHolder
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import org.json.JSONArray
import org.json.JSONObject

/**
 * 数据看板：一次请求 data/index.html，拆出筛选条、简报、指标、漏斗、排行、转化率、来源，交给 WatchFragment 逐块显示
 */
class WatchPresenter : JmEasyPresenter<WatchFragment>() {

    //部门人员筛选
    var staffList = mutableListOf<BottomCheckEntity>()
    /**
     * Filled from user_nickname only while still empty, so a name set by the screen survives later
     * reloads.
     */
    var staffName = ""
    /**
     * An empty value means no department is chosen; parseFilters then checks the "全部" entry, whose
     * id is "0".
     */
    var departmentId = ""

    //日期筛选
    var postList = mutableListOf<BottomCheckEntity>()
    /**
     * Period id sent with each request; when empty it is taken from the response's times, or
     * failing that from the first timeslist entry.
     */
    var postId = ""
    var postName = ""

    var rankingData = mutableListOf<RankingTabsEntity>()
    var newsSourceData = mutableListOf<IndexPie>()
    var funnelData = mutableListOf<FunnelData>()
    /**
     * Private and exposed read-only through getBrefingData; after a load it holds two groups, type
     * 0 then type 1, when the payload has briefing, and nothing otherwise.
     */
    private val brefingData = mutableListOf<BrefingDataEntity>()

    fun getBrefingData(): List<BrefingDataEntity> = brefingData

    /**
     * 有部门可选（管理者）时才能按部门筛选；个人只看自己的数据
     */
    fun isDepartmentSelected(): Boolean = staffList.size > 0

    /**
     * After parseFilters this is true when departmentId matches an entry, or when it is empty and
     * the list holds the "全部" entry.
     */
    fun hasStaffSelected(): Boolean = staffList.any { it.checked }

    fun loadData() {
        // The URL is built from the current filter fields, so they must be set before this call
        // for a filter change to take effect.
        requestPrimary(indexUrl(departmentId, postId), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // A missing data object is replaced by an empty one, so every section below still
                // runs and shows its empty state.
                val data = JSONObject(response).optJSONObject("data") ?: JSONObject()
                parseFilters(data)
                // Called after parseFilters so the pop-ups see the rebuilt staffList and postList.
                view?.initSelectPop()
                brefingData.clear()
                data.optJSONObject("briefing")?.let {
                    // Groups are added in a fixed order: index items as type 0, then action items
                    // as type 1.
                    brefingData.add(BrefingDataEntity(0, parseChildItems(it.optJSONArray("index"))))
                    brefingData.add(BrefingDataEntity(1, parseChildItems(it.optJSONArray("action"))))
                }
                view?.initBrefing()
                view?.initIndex(parseIndex(data.optJSONArray("indexlist")))
                funnelData.clear()
                data.optJSONArray("funnel")?.let {
                    for (i in 0 until it.length()) {
                        // Gson maps each funnel element onto FunnelData by field name.
                        funnelData.add(GsonHolder.gsonFor().fromJson(it.optJSONObject(i).toString(), FunnelData::class.java))
                    }
                }
                view?.initFunnel()
                // A missing convertrate is passed as an empty object, which the rate section shows
                // as no data.
                view?.initRate(data.optJSONObject("convertrate") ?: JSONObject())
                // Replaced with a new list rather than cleared, so a holder of the old list keeps
                // the previous rankings.
                rankingData = parseRanking(data.optJSONArray("lists"))
                view?.initRank()
                newsSourceData.clear()
                parseChildItems(data.optJSONArray("source")).forEach {
                    // Source counts arrive as strings; a value that is not an integer, such as ""
                    // or "3.5", becomes 0.
                    newsSourceData.add(IndexPie().apply { name = it.name; numFinish = it.num.toIntOrNull() ?: 0 })
                }
                view?.initSource()
            }

            override fun onError(message: String) {
                // On failure none of the lists is touched, so the sections keep whatever they
                // showed before.
                view?.showError(message)
            }
        })
    }

    /**
     * 部门列表 structurelist[{id,name}]（首项"全部"），时间列表 timeslist[{id,title}]，当前时间 times，个人姓名 user_nickname
     */
    private fun parseFilters(data: JSONObject) {
        staffList.clear()
        data.optJSONArray("structurelist")?.let {
            // The "全部" entry with id "0" is put first only when the server sends at least one
            // department, so an empty structurelist leaves staffList empty and
            // isDepartmentSelected false.
            if (it.length() > 0) staffList.add(BottomCheckEntity("全部", "0"))
            for (i in 0 until it.length()) {
                // Elements that are not objects are skipped.
                val item = it.optJSONObject(i) ?: continue
                staffList.add(BottomCheckEntity(item.optString("name"), item.optString("id")))
            }
        }
        // Checks only the entry matching departmentId; for example departmentId "12" checks the
        // entry whose id is "12", and an empty departmentId checks "全部".
        staffList.forEach { it.checked = it.postId == departmentId || (departmentId.isEmpty() && it.postId == "0") }
        if (staffName.isEmpty()) staffName = data.optString("user_nickname")
        postList.clear()
        val times = data.optString("times")
        // The server's current period is adopted only while postId is empty, so later loads keep
        // the period the user picked.
        if (postId.isEmpty()) postId = times
        data.optJSONArray("timeslist")?.let {
            for (i in 0 until it.length()) {
                val item = it.optJSONObject(i) ?: continue
                val entity = BottomCheckEntity(item.optString("title"), item.optString("id"))
                // If times was also empty, the first period in the list becomes the selection.
                if (postId.isEmpty() && i == 0) postId = entity.postId
                // postName follows the matching entry; when none matches, postName keeps its
                // previous value.
                if (entity.postId == postId) {
                    entity.checked = true
                    postName = entity.checkName
                }
                postList.add(entity)
            }
        }
    }

    /**
     * A null array gives an empty list, and optString turns a missing name or num into "".
     */
    private fun parseChildItems(array: JSONArray?): MutableList<BrefingChildItem> {
        val list = mutableListOf<BrefingChildItem>()
        if (array != null) for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            list.add(BrefingChildItem(item.optString("name"), item.optString("num")))
        }
        return list
    }

    private fun parseIndex(array: JSONArray?): MutableList<IndexFinishItem> {
        val list = mutableListOf<IndexFinishItem>()
        if (array != null) for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            list.add(IndexFinishItem().apply {
                id = item.optString("id")
                name = item.optString("name")
                // mubiao becomes sum and wancheng becomes finishCount; optInt gives 0 when either
                // is missing or not numeric.
                sum = item.optInt("mubiao")
                finishCount = item.optInt("wancheng")
            })
        }
        return list
    }

    private fun parseRanking(array: JSONArray?): MutableList<RankingTabsEntity> {
        val list = mutableListOf<RankingTabsEntity>()
        // Each tab becomes one category even when its list array is missing, in which case it has
        // no entries; its title becomes the name.
        if (array != null) for (i in 0 until array.length()) {
            val tab = array.optJSONObject(i) ?: continue
            val items = mutableListOf<RankingItemData>()
            val users = tab.optJSONArray("list")
            if (users != null) for (j in 0 until users.length()) {
                val user = users.optJSONObject(j) ?: continue
                items.add(RankingItemData().apply {
                    cots = user.optInt("cots")
                    user_nickname = user.optString("user_nickname")
                    structurename = user.optString("structurename")
                })
            }
            list.add(RankingTabsEntity(tab.optInt("num"), tab.optString("title"), items))
        }
        return list
    }
}
