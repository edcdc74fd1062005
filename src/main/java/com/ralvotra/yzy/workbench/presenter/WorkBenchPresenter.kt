/*
 * Presenter for a workbench fragment that builds the head shortcut items, loads a day's schedules
 * and a week's schedule marks, and loads the work plan index and a paged dynamic feed. Head items
 * come from three parallel arrays, and initHeadItem seeds numberMap with their count keys.
 * getWorkplan later fills only those seeded keys, so the head items must be built before the index
 * arrives. The dynamic feed's last entry in data supplies the lastid and lastAddtime cursor for
 * the next page. Each view callback checks mView.isReady because responses can arrive after the
 * view is gone.
 */
package com.ralvotra.yzy.workbench.presenter

import android.content.Intent

import com.ralvotra.yzy.R
import com.ralvotra.yzy.customer.entity.FollowUpLogEntity
import com.ralvotra.yzy.schedule.model.ScheduleItem
import com.ralvotra.yzy.api.schedule.scheduleForEveryday
import com.ralvotra.yzy.api.schedule.scheduleListByDate
import com.ralvotra.yzy.api.schedule.workPlanDynamic
import com.ralvotra.yzy.api.schedule.workPlanIndex
import com.ralvotra.yzy.workbench.model.entity.WorkBenchItemEntity
import com.ralvotra.yzy.workbench.model.entity.WorkBenchSelectEntity
import com.ralvotra.yzy.workbench.model.entity.WorkbenchPlanEntity
import com.ralvotra.yzy.workbench.model.entity.WorkbenchPlanItemEntity
import com.ralvotra.yzy.workbench.fragment.WorkBenchFragment
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.getDataObject
import com.selrelor.lib.util.getGsonToInt
import com.selrelor.lib.util.getResultListData
import com.selrelor.lib.util.toIntArray
import com.selrelor.lib.util.toStringArray
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.selrelor.mvp.callback.RequestCallback

import org.json.JSONException
import org.json.JSONObject

import java.util.ArrayList
import java.util.WeakHashMap

class WorkBenchPresenter : JmEasyPresenter<WorkBenchFragment>() {

    private var data: MutableList<FollowUpLogEntity> = ArrayList()

    /**
     * These arrays are read by index together with headItemNumberKeys, so all three must keep the
     * same length and order; for example, index 1 yields "工作汇报", R.drawable.ic_work_report and the
     * key "worknum".
     */
    private val headItemName = arrayOf("签到", "工作汇报", "超期", "审批", "消息")
    private val headItemIcon = arrayOf(R.drawable.jrqd, R.drawable.ic_work_report, R.drawable.cqdgj, R.drawable.dsp, R.drawable.wdxx)
    // Response keys holding each head item's count; an empty key means the item shows no count
    private val headItemNumberKeys = arrayOf("", "worknum", "follownum", "pendingnum", "messagenum")

    var headViewList: MutableList<WorkBenchItemEntity> = ArrayList()

    var userList: MutableList<WorkBenchSelectEntity> = ArrayList()

    /**
     * Keys are the non-empty head count keys seeded by initHeadItem; values are replaced by
     * getWorkplan and read by the view through notifyHeadNumber.
     */
    var numberMap: WeakHashMap<String, Int> = WeakHashMap()

    /**
     * Sent as the user filter in the dynamic request; "0" matches the "全部" entry that
     * getWorkplanDynamic puts first in userList.
     */
    var userid = "0"
    var planData: WorkbenchPlanEntity? = null

    /** 绑定工作台页面并准备头部各项 */
    fun getData(view: WorkBenchFragment) {
        setActivity(view)
        initHeadItem()
    }

    private fun initHeadItem() {
        headItemName.indices.forEach {
            val entity = WorkBenchItemEntity()
            entity.tabID = headItemNumberKeys[it]
            entity.tabIcon = headItemIcon[it]
            entity.tabName = headItemName[it]

            // Only items with a count key get a map entry, seeded to 0, so "签到" gets none and
            // getWorkplan never looks up a count for it.
            if (headItemNumberKeys[it].isValid()) {
                numberMap[headItemNumberKeys[it]] = 0
            }

            headViewList.add(entity)
        }
    }


    fun loadDaySchedules(date: String) {
        requestPrimary(scheduleListByDate(date), object : RequestCallback<String>{
            override fun onSuccess(response: String) {
                val data: MutableList<ScheduleItem> = response.getResultListData(ArrayList())
                // An empty message tells the view the load succeeded, even when the list is empty.
                if (mView.isReady) mView.refreshScheduleList(data, "")
            }

            override fun onError(msg: String) {
                // On failure the view receives an empty list, so stale schedules are cleared, plus
                // either the server text or a fallback message.
                val message = if (msg.isValid()) msg else "数据异常"
                if (mView.isReady) mView.refreshScheduleList(ArrayList(), message)
            }
        })
    }

    fun loadWeekMarks(date: String) {
        if (mView.isReady) {
            requestPrimary(scheduleForEveryday(date, "week"), object : RequestCallback<String>{
                override fun onLoading(msg: String?) {

                }

                override fun onSuccess(response: String) {
                    // Each key of the "list" object becomes one map entry; a value that getInt
                    // cannot read as an int throws and is skipped, so only readable entries reach
                    // refreshScheduleMark.
                    val dataResult: JSONObject? = response.getDataObject("list")
                    val map = HashMap<String, Int>()
                    dataResult?.let {
                        it.keys().forEach {key ->
                            try {
                                map[key] = it.getInt(key)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    if (mView.isReady) mView.refreshScheduleMark(map)
                }

                override fun onError(msg: String) {

                }

                override fun onComplete() {
                }
            })
        }
    }

    override fun initBundle(intent: Intent) {
        initHeadItem()
    }


    fun getWorkplan() {
        // The dynamic feed restarts from its first page each time the index is reloaded.
        getWorkplanDynamic(false)
        requestPrimary(workPlanIndex(), object : RequestCallback<String> {
            override fun onLoading(msg: String?) {
            }

            override fun onSuccess(response: String) {
                if (!mView.isReady)
                    return
                try {
                    val json = JSONObject(response)
                    // A code of 1 marks success; any other code sends the response's "msg" to the
                    // view as a failure.
                    if (1 == json.optInt("code")) {
                        val dataJson = json.optJSONObject("data")
                        // Only keys already in numberMap are read, and optInt yields 0 for a key
                        // missing from the response, so a missing count shows as 0.
                        for (s in numberMap.keys) {
                            numberMap[s] = dataJson.optInt(s)
                        }
                        planData = WorkbenchPlanEntity()
                        planData?.isshowmonth = dataJson.optInt("isshowmonth")
                        planData?.isshowweek = dataJson.optInt("isshowweek")
                        val monthArray = dataJson.optJSONArray("monthlist")
                        val monthList: MutableList<WorkbenchPlanItemEntity> = ArrayList()
                        if (monthArray != null) {
                            for (i in 0 until monthArray.length()) {
                                val entity: WorkbenchPlanItemEntity = WorkbenchPlanItemEntity()
                                val item = monthArray.optJSONObject(i)
                                entity.title = item.optString("title")
                                entity.numbers = item.optJSONArray("numbers").toIntArray()
                                monthList.add(entity)
                            }
                        }
                        val weekArray = dataJson.optJSONArray("weeklist")
                        val weekList: MutableList<WorkbenchPlanItemEntity> = ArrayList()
                        if (weekArray != null) {
                            for (i in 0 until weekArray.length()) {
                                val entity: WorkbenchPlanItemEntity = WorkbenchPlanItemEntity()
                                val item = weekArray.optJSONObject(i)
                                entity.title = item.optString("title")
                                entity.numbers = item.optJSONArray("numbers").toIntArray()
                                weekList.add(entity)
                            }
                        }
                        // planData is complete only after both lists are assigned, so
                        // notifyWorkPlan runs last.
                        planData?.weeklist = weekList
                        planData?.monthlist = monthList
                        dataJson.optJSONArray("dynamictype").toStringArray()
                        mView.notifyHeadNumber()
                        mView.notifyWorkPlan(true, "")
                    } else {
                        mView.notifyWorkPlan(false, json.optString("msg"))
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    mView.notifyWorkPlan(false, "数据异常")
                }
            }

            override fun onError(msg: String) {
                if (mView.isReady)
                    mView.notifyWorkPlan(false, msg)
            }

            override fun onComplete() {
            }
        })
    }

    fun getWorkplanDynamic(isloadMore: Boolean) {
        // A first load sends 0 and an empty addtime; a load-more sends the id and addtime of the
        // last loaded entry as the cursor.
        val startid = if (isloadMore) lastid else 0
        val addtime = if (isloadMore) lastAddtime else ""
        requestSecondary(workPlanDynamic(startid, addtime, userid), object : RequestCallback<String>{
            override fun onSuccess(response: String) {
                // Both lists are emptied on every success, so after a load-more, data holds only
                // the newest page and the cursor moves from its last entry.
                data.clear()
                userList.clear()
                val hasbumen = response.getGsonToInt("hasbumen")
                data = response.getResultListData(data)
                val entity = WorkBenchSelectEntity()
                // The "全部" entry with userid "0" is added before the response's "userlist" items
                // are read into the same list, so it stays first.
                entity.userid = "0"
                entity.username = "全部"
                userList.add(entity)
                userList = response.getResultListData(userList, arrayKey = "userlist")
                if (mView.isReady) mView.refreshDynamicList(data, userList, hasbumen)
            }

            override fun onError(msg: String) {

            }

            override fun onComplete() {
            }
        })
    }

    /**
     * When data is empty these give "" and -1; with a last entry of id 42, lastid gives 42 and
     * lastAddtime gives that entry's addtime.
     */
    val lastAddtime: String
        get() = if (data.size == 0) "" else data[data.size - 1].addtime
    val lastid: Int
        get() = if (data.size == 0) -1 else data[data.size - 1].id

    /**
     * Clears the shared lists and counts when the view detaches; initHeadItem must run again to
     * rebuild the head items and count keys.
     */
    override fun disAttachView() {
        super.disAttachView()
        data.clear()
        headViewList.clear()
        userList.clear()
        numberMap.clear()
    }
}
