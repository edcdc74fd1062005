/*
 * Fetches the schedule search list and turns it into a user list and date-grouped rows for an
 * IScheduleView. The userlist array becomes Users objects. Each key of the list object becomes a
 * header section followed by one section per ScheduleBean under that key. headerDates survives
 * across loads, so a key that already got a header earlier is not given a second one. data keeps
 * the last key's items so that getAddTime and getLastid can expose that item's addtime and itemid.
 */
package com.ralvotra.yzy.schedule.list

import android.content.Intent
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.schedule.model.ScheduleBean
import com.ralvotra.yzy.schedule.model.ScheduleListParams
import com.ralvotra.yzy.schedule.model.Users
import com.ralvotra.yzy.workbench.model.entity.ScheduleListSection
import com.selrelor.lib.date2.JsonUtil as JmJsonUtil
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.selrelor.mvp.callback.RequestCallback
import org.json.JSONObject

class ScheduleListPresenter : JmEasyPresenter<IScheduleView>() {
    /**
     * Replaced for every key in onSuccess, so after a load it holds only the items of the last key
     * iterated.
     */
    private var data: MutableList<ScheduleBean> = ArrayList()
    private val headerDates = ArrayList<String>()

    /**
     * Returns an empty string here, and getLastid returns -1, when nothing is loaded yet or the
     * last key had no items.
     */
    fun getAddTime(): String? {
        return if (data.size == 0) "" else data[data.size - 1].addtime
    }

    fun getLastid(): Int {
        return if (data.size == 0) -1 else data[data.size - 1].itemid
    }

    fun getScheduleList(params: ScheduleListParams, isRefresh: Boolean) {
        val requestParams = ApiRequests2.getScheduleSearchList(params)
        requestSecondary(requestParams, object : RequestCallback<String> {
            override fun onSuccess(s: String?) {
                // A refresh lets every key get its header again, while other loads keep earlier
                // headers. Example: one load with keys A and B, then another with B and C, yields
                // B's new items without a header and a header for C.
                if (isRefresh) headerDates.clear()
                val userList = ArrayList<Users>()
                val jsonArray = JmJsonUtil.getJsonArray(JmJsonUtil.getJsonObject(s), "userlist")
                if (jsonArray != null) {
                    val count = jsonArray.length()
                    for (j in 0 until count) {
                        val jsonUser = jsonArray.optJSONObject(j)
                        // optInt and optString fall back to 0 and an empty string when a field is
                        // missing.
                        val userId = jsonUser.optInt("userid")
                        val userName = jsonUser.optString("user_nickname")
                        val user = Users(userId, userName)
                        userList.add(user)
                    }
                }
                // Users are passed even when the array is absent (as an empty list), and always
                // before the schedule rows.
                view.showUsers(userList)
                val json = JmJsonUtil.getJsonObjectValue(JmJsonUtil.getJsonObject(s), "list")
                val result = ArrayList<ScheduleListSection>()
                if (json != null) {
                    val keys: Iterator<*> = json.keys()
                    while (keys.hasNext()) {
                        val key = keys.next() as String

                        data.clear()
                        data = JmJsonUtil.getResultList(json, ScheduleBean::class.java, key, data)

                        if (!headerDates.contains(key)) {
                            result.add(ScheduleListSection(key))
                            headerDates.add(key)
                        }
                        for (item in data) {
                            result.add(ScheduleListSection(item))
                        }
                    }
                }
                // Only this response's sections are passed, and the list is empty when the
                // response has no list object.
                view.showScheduleList(result)
            }

            override fun onComplete() {
                view.onComplete()
            }

            override fun onError(msg: String?) {
            }
        })
    }

    override fun initBundle(intent: Intent?) {
    }
}
