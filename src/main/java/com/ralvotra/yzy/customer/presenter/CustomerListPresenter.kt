/*
 * Drives the customer list. initBundle reads the mode and an optional preset status,
 * loadPrimaryData fills the drop-down options, filter panel data and scope control, and load
 * builds each page request. Every choice setter, filter and scope change reloads the first page
 * through refreshData, while loadMore appends from the last row. from "1" switches to the overdue
 * mode, which changes the options request and the scope title and adds guoqipingdu to the request.
 */
package com.ralvotra.yzy.customer.presenter

import android.content.Intent
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.api3.getClientListSearchOptions
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.customer.entity.CustomScreenUserEntity
import com.ralvotra.yzy.customer.entity.CustomerManagerEntity
import com.ralvotra.yzy.customer.entity.CustomerScreenEntity
import com.ralvotra.yzy.customer.entity.StructListEntity
import com.ralvotra.yzy.customer.view.activity.CustomerListActivity
import com.ralvotra.yzy.app.model.entity.TabSelectEntity
import com.ralvotra.yzy.params.CustomManagerParams
import com.selrelor.lib.util.GsonHolder
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import org.json.JSONArray
import org.json.JSONObject

/**
 * The customer list (getClientList.html): status / intention / quality drop-downs, the filter
 * panel, "我负责的" / "我管理的" scope and paging by the last row's id and addtime.
 * Options come from getClientListSearchOptions.html.
 */
class CustomerListPresenter : JmEasyPresenter<CustomerListActivity>() {

    private var from = "0"
    /**
     * Holds either a chosen status or the label itself, which stands for no choice. An intent
     * value can preset it.
     */
    private var statusText = "客户状态"
    var intentionText = "客户意向"
    var qualityText = "客户质量"
    val statusList = mutableListOf<BottomCheckEntity>()
    val intentionList = mutableListOf<BottomCheckEntity>()
    val qualityList = mutableListOf<BottomCheckEntity>()
    private var screenEntity: CustomerScreenEntity? = null
    private var departments: List<StructListEntity> = listOf()
    /**
     * Stays 0 until the options load, so canSelectMore is false until then.
     */
    private var changeLimit = 0
    private var selectMode = 0
    /**
     * Holds the panel choices keyed by request parameter name, replaced as a whole by filter().
     * Its "pindu" entry also feeds buildFollowParam.
     */
    private val filters = HashMap<String, String>()
    private var hangye: List<String> = listOf()
    /**
     * Accumulates the loaded pages; the view gets a copy after each response.
     */
    private val items = mutableListOf<CustomerManagerEntity>()

    override fun initBundle(intent: Intent?) {
        // A missing intent or extra leaves the default mode "0".
        from = intent?.getStringExtra("from") ?: "0"
        intent?.getStringExtra("value")?.let { if (it.isNotEmpty()) statusText = it }
    }

    /** Loads the filter options. */
    fun loadPrimaryData() {
        requestSecondary(getClientListSearchOptions(from == "1"), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val data = JSONObject(response).optJSONObject("data") ?: JSONObject()
                fill(statusList, data.optJSONArray("client_status"))
                fill(intentionList, data.optJSONArray("client_follow_yixiang"))
                fill(qualityList, data.optJSONArray("client_follow_level"))
                // A missing changelimit reads as 0, which makes canSelectMore false.
                changeLimit = data.optInt("changelimit")
                val tree = data.optJSONArray("structuretree_list") ?: JSONArray()
                departments = (0 until tree.length()).map {
                    GsonHolder.gsonFor().fromJson(tree.getJSONObject(it).toString(), StructListEntity::class.java)
                }
                // Each choice group starts with "不限", which the panel shows chosen at first and after a reset.
                screenEntity = CustomerScreenEntity().apply {
                    hangyeData = arrayOf("不限") + strings(data.optJSONArray("client_hangye"))
                    sourceData = arrayOf("不限") + strings(data.optJSONArray("clientsource"))
                    client_search_follow_frequency = arrayOf("不限") + strings(data.optJSONArray("client_search_follow_frequency"))
                    // Points at the same array as client_search_follow_frequency, so both carry
                    // the leading "不限".
                    pingduData = client_search_follow_frequency
                    orderStr = strings(data.optJSONArray("order"))
                    val users = data.optJSONArray("userlist") ?: JSONArray()
                    userlist = (0 until users.length()).map {
                        GsonHolder.gsonFor().fromJson(users.getJSONObject(it).toString(), CustomScreenUserEntity::class.java)
                    }
                    // Each option becomes an entry whose id and value are both the text, so "3"
                    // gives id "3" and value "3".
                    follownums = (arrayOf("不限") + strings(data.optJSONArray("follownums"))).map { n ->
                        TabSelectEntity().apply { id = n; value = n }
                    }
                    structLists = departments
                }
                view.setScreenData("跟进频度")
                // Overdue mode wins even when departments exist. Otherwise the two-scope switch
                // appears only when the options carry a department tree.
                when {
                    from == "1" -> view.setCustomerDapartMentName("超期客户")
                    departments.isNotEmpty() -> view.setCustomScreenDapartMent(arrayOf("我负责的", "我管理的"), true)
                    else -> view.setCustomerDapartMentName("我负责的")
                }
            }

            override fun onError(message: String) {
                view.showErrorView(message)
            }
        })
    }

    /** Loads the first page. */
    fun loadSecondaryData() {
        refreshData()
    }

    fun refreshData() {
        load(0, "")
    }

    fun loadMore(lastId: Int, lastAddTime: String?) {
        load(lastId, lastAddTime ?: "")
    }

    private fun load(lastId: Int, lastAddTime: String) {
        val params = ApiRequests2.getClientList(buildFollowParam(lastId, lastAddTime))
        fun put(key: String, value: String?) {
            // Skips null, empty and "不限". For example, filters with fund set to "不限" and source
            // set to "A" send only source.
            if (!value.isNullOrEmpty() && value != "不限") params.putWeakParam(key, value)
        }
        // The first page may go out before the options arrive: a choice is any text but the drop-down's own label.
        put("status", statusText.takeIf { it != "客户状态" })
        put("client_follow_yixiang", intentionText.takeIf { it != "客户意向" })
        put("client_follow_level", qualityText.takeIf { it != "客户质量" })
        filters.forEach { (k, v) -> put(k, v) }
        // Industries go out as indexed keys hangye[0], hangye[1] and so on, in list order.
        hangye.forEachIndexed { i, h -> put("hangye[$i]", h) }
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val data = JSONObject(response).optJSONObject("data") ?: JSONObject()
                val list = data.optJSONArray("list") ?: JSONArray()
                // A first page replaces the rows: reloads may overlap (a choice reloads, and so does the refresh it starts).
                if (lastId == 0) items.clear()
                for (i in 0 until list.length()) {
                    items.add(GsonHolder.gsonFor().fromJson(list.getJSONObject(i).toString(), CustomerManagerEntity::class.java))
                }
                // Passes a copy, so later appends do not change the list the view holds. A missing
                // totalcount reads as 0.
                view.initListView(ArrayList(items), data.optInt("totalcount"))
            }

            override fun onError(message: String) {
                view.showErrorView(message)
            }
        })
    }

    private fun fill(list: MutableList<BottomCheckEntity>, array: JSONArray?) {
        list.clear()
        // "不限" always comes first, so even a missing array yields one row, and updateSelected then
        // returns true.
        list.add(BottomCheckEntity("不限"))
        strings(array).forEach { list.add(BottomCheckEntity(it)) }
    }

    /**
     * A null array gives length 0, so the !! is never reached for null.
     */
    private fun strings(array: JSONArray?): Array<String> =
        Array(array?.length() ?: 0) { array!!.optString(it) }

    fun getStatusId() = 1

    fun getIntentionId() = 2

    fun getQualityId() = 3

    /** Ticks the current choice of drop-down [which]; false when it has no options yet. */
    fun updateSelected(which: Int): Boolean {
        // 1 is status, 2 is intention and any other number is quality, matching the three id
        // getters.
        val (list, text) = when (which) {
            1 -> statusList to statusText.takeIf { it != "客户状态" }
            2 -> intentionList to intentionText.takeIf { it != "客户意向" }
            else -> qualityList to qualityText.takeIf { it != "客户质量" }
        }
        // With no choice the text is null and the "不限" row is ticked. For example, intentionText
        // "客户意向" ticks "不限".
        list.forEach { it.checked = it.checkName == (text ?: "不限") }
        return list.isNotEmpty()
    }

    fun getStatusText() = statusText

    fun setStatusName(name: String) {
        // Choosing "不限" restores the label, which load and updateSelected treat as no choice.
        statusText = if (name == "不限") "客户状态" else name
        refreshData()
    }

    fun setIntentionName(name: String) {
        intentionText = if (name == "不限") "客户意向" else name
        refreshData()
    }

    fun setQualityName(name: String) {
        qualityText = if (name == "不限") "客户质量" else name
        refreshData()
    }

    fun filter(map: Map<String, String>, hangyeData: List<String>) {
        // Replaces the earlier filters rather than merging with them.
        filters.clear()
        filters.putAll(map)
        hangye = hangyeData
        refreshData()
    }

    fun resetScreen() {
        // Clears without reloading, so the next reload of any kind goes out without these filters.
        filters.clear()
        hangye = listOf()
    }

    fun getScreenEntity() = screenEntity

    fun getDepartments() = departments

    fun canSelectMore() = changeLimit > 0

    fun getChangeLimit() = changeLimit

    fun getSelectMode() = selectMode

    /** mine: "我负责的" (mode 0), otherwise "我管理的" (mode 1). */
    fun setScope(mine: Boolean) {
        selectMode = if (mine) 0 else 1
        refreshData()
    }

    /** The scope searched by ClientSearchActivity. */
    fun getSearchScope() = selectMode.toString()

    fun getSearchType() = from

    /** The list filter handed to the assign screen, or used for one page of the list. */
    fun buildFollowParam(lastId: Int, lastAddTime: String): CustomManagerParams =
        CustomManagerParams(lastId, lastAddTime, "", selectMode.toString()).apply {
            // pindu is null when no frequency was chosen. In overdue mode guoqipingdu carries the
            // same value, or "不限" when it is absent.
            pindu = filters["pindu"]
            if (from == "1") guoqipingdu = filters["pindu"] ?: "不限"
        }
}
