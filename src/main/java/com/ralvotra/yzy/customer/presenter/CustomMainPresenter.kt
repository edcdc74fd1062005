/*
 * Builds the customer home list. getMainList lazily puts the entry grid at index 0, and loadData
 * fetches the status-count groups that showGroups places after it. A parsed response replaces the
 * CustomMainDao cache. A parse failure or request error falls back to that cache, or to the view's
 * error when the cache is empty. requestService checks the service right before opening the
 * recruit pages.
 */
package com.ralvotra.yzy.customer.presenter

import android.content.Intent
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.db.CustomMainDao
import com.ralvotra.yzy.api.request.RequestFactory
import com.ralvotra.yzy.api3.getClientIndexStatusCount
import com.ralvotra.yzy.customer.entity.CustomMainEntity
import com.ralvotra.yzy.customer.entity.CustomNumber
import com.ralvotra.yzy.customer.view.fragment.CustomerMainFragment
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import org.json.JSONArray
import org.json.JSONObject

/**
 * Customer home: the entry grid on top, then one group of status counts per client type
 * (clientindexstatuscount.html), kept in jmCustomManager for when the request fails.
 */
class CustomMainPresenter : JmEasyPresenter<CustomerMainFragment>() {

    /**
     * Once getMainList has run, index 0 is the entry grid and later entries are the groups. The
     * view is handed this same list object, so changes made here show on its next initViewData.
     */
    private val mainList = mutableListOf<CustomMainEntity>()
    /**
     * Kept when a response omits uniontype, so the last known value survives.
     */
    private var unionType = 3

    override fun initBundle(intent: Intent?) {
    }

    fun getMainList(): MutableList<CustomMainEntity> {
        // Builds the grid only once; later calls return the same list without adding the grid
        // again.
        if (mainList.isEmpty()) {
            mainList.add(CustomMainEntity().apply {
                topItem = 1
                itemList = mutableListOf(
                    CustomNumber("通讯录导入", "key_add_maillist", R.drawable.custom_main_maillist),
                    CustomNumber("手动添加", "key_add_header", R.drawable.custom_main_addhand),
                    CustomNumber("名片识别", "key_card_io", R.drawable.custom_main_card),
                    CustomNumber("企业公海", "key_open_company", R.drawable.custom_main_sea),
                    CustomNumber("联盟", "key_union_worter", R.drawable.custom_main_union),
                    CustomNumber("易招赢服务", "key_yzy_service", R.drawable.custom_main_service)
                )
            })
        }
        return mainList
    }

    fun getUnionType(): Int = unionType

    fun loadData() {
        requestSecondary(getClientIndexStatusCount(), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val groups = mutableListOf<CustomMainEntity>()
                try {
                    val data = JSONObject(response).optJSONObject("data")
                    if (data != null) {
                        unionType = data.optInt("uniontype", unionType)
                        // A missing list gives zero groups. That still empties the cache and
                        // clears the groups on screen.
                        val list = data.optJSONArray("list") ?: JSONArray()
                        for (i in 0 until list.length()) {
                            val item = list.getJSONObject(i)
                            val entity = CustomMainEntity().apply {
                                typeid = item.optString("typeid")
                                listTitle = item.optString("typeidtext")
                                listColor = item.optString("color")
                                // The raw JSON text is kept so cached groups can be parsed again;
                                // a missing array is stored as "[]".
                                clientstatus = item.optJSONArray("clientstatus")?.toString() ?: "[]"
                                itemList = parseStatus(clientstatus)
                            }
                            groups.add(entity)
                        }
                        // Runs only after every item has parsed. An exception inside the loop
                        // jumps to the catch first and leaves the old cache in place.
                        CustomMainDao.clear()
                        groups.forEach { CustomMainDao.save(it) }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Hands the failure to the cached fallback and returns, so showGroups is not
                    // also called with a partial list.
                    onError(e.message ?: e.toString())
                    return
                }
                showGroups(groups)
            }

            override fun onError(msg: String) {
                val cached = CustomMainDao.queryAll()
                if (cached.isEmpty()) {
                    view.showError(msg)
                } else {
                    // Each cached group gets its itemList rebuilt from its stored clientstatus
                    // text.
                    cached.forEach { it.itemList = parseStatus(it.clientstatus) }
                    showGroups(cached)
                }
            }
        })
    }

    private fun showGroups(groups: List<CustomMainEntity>) {
        getMainList()
        // Trims back to the grid alone. With the grid and four groups, size 5 drops to 1, and then
        // the new groups are appended.
        while (mainList.size > 1) {
            mainList.removeAt(mainList.size - 1)
        }
        mainList.addAll(groups)
        view.initViewData()
    }

    /** clientstatus is a JSON array of {name, count}. */
    private fun parseStatus(json: String?): MutableList<CustomNumber> {
        val numbers = mutableListOf<CustomNumber>()
        try {
            // Null reads as an empty array. On malformed input the counts parsed before the error
            // are kept, so [{…}, 5] yields one entry; a missing count reads as 0.
            val array = JSONArray(json ?: "[]")
            for (i in 0 until array.length()) {
                val status = array.getJSONObject(i)
                numbers.add(CustomNumber(status.optString("name"), status.optInt("count")))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return numbers
    }

    /** 易招赢服务: opens the recruit pages when the company has the right (hasAuth.html). */
    fun requestService() {
        requestSecondary(RequestFactory.hasAuthRequest(), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val data = JSONObject(response).optJSONObject("data") ?: JSONObject()
                if (data.optBoolean("hasright")) {
                    view.openRecruit(data.optInt("showbox"))
                } else {
                    // Prefers data.msg and falls back to the top-level msg; an empty message shows
                    // no toast.
                    val msg = data.optString("msg", JSONObject(response).optString("msg"))
                    if (msg.isNotEmpty()) {
                        view.showShortToast(msg)
                    }
                }
            }

            override fun onError(msg: String) {
                view.showShortToast(msg)
            }
        })
    }
}
