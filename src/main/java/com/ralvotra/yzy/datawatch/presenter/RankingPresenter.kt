/*
 * Loads the data for a ranking screen with one request and passes it to the RankingActivity view.
 * initBundle seeds the time and structure selections from the launching Intent. getRankingData
 * clears the lists, builds the URL from structureId, times and hassign, and on success parses the
 * ranking tabs, the time options and the structure options. These selection fields are shared
 * state: the response can overwrite times, and parsing marks the checked option and sets the
 * display names. On success the view is called in order: initAdapter during tab parsing, then
 * setCheckWindow, then setStructCheckWindow.
 */
package com.ralvotra.yzy.datawatch.presenter

import android.content.Intent
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.common.rankUserUrl
import com.ralvotra.yzy.datawatch.model.entity.RankingItemData
import com.ralvotra.yzy.datawatch.model.entity.RankingTabsEntity
import com.ralvotra.yzy.datawatch.view.activity.RankingActivity
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.getDataJsonToArray
import com.selrelor.lib.util.getGsonToString
import com.selrelor.lib.util.getJsonDataString
import com.selrelor.lib.util.getJsonToString
import com.selrelor.mvp.callback.CallbackHelper
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RankingPresenter : JmEasyPresenter<RankingActivity>() {

    /**
     * Filled by parseRankingTabs and handed to the view's initAdapter; cleared at the start of
     * every request.
     */
    var ranking: MutableList<RankingTabsEntity> = mutableListOf()

    /**
     * Options for the time and structure selection windows; both are rebuilt from scratch on each
     * response.
     */
    var timeslist = mutableListOf<BottomCheckEntity>()
    var sturctureList = mutableListOf<BottomCheckEntity>()
    /**
     * An empty value means no structure filter; a value of "0" is also reset to empty once the
     * response is parsed.
     */
    var structureId = ""
    var structureName = ""
    var times = ""
    var timesName = ""
    /**
     * Passed as the third URL argument and never changed in this presenter.
     */
    var hassign = "1"
    /**
     * Set to false after a successful parse; nothing in this presenter reads it.
     */
    var isFristLoad = true

    //获取排名
    fun getRankingData() {
        // Clearing before the request means a failed request leaves the lists empty rather than
        // holding earlier data.
        ranking.clear()
        timeslist.clear()
        sturctureList.clear()

        val url = rankUserUrl(structureId, times, hassign)
        requestPrimary(url, object : RequestCallback<String> {
            override fun onResponseJson(jsonObject: JSONObject) {
                CallbackHelper.notifyJson(this, jsonObject)
            }

            override fun onLoading(tag: String?) {
            }

            override fun onError(msg: String) {
                view.showMessage(msg)
            }

            override fun onSuccess(response: String) {
                try {
                    response.getDataJsonToArray("lists")?.let { parseRankingTabs(it) }

                    //获取查询时间的id
                    var timeid = response.getGsonToString("times")
                    if (timeid != "99")
                        times = timeid
                    //添加时间数据源
                    response.getDataJsonToArray("timeslist")?.let { timeslist ->
                        for (i in 0 until timeslist.length()) {
                            val timeJson = timeslist.optJSONObject(i)
                            val id = timeJson.optString("id")
                            val monthTime = timeJson.optString("title")
                            val timeData = BottomCheckEntity(monthTime, id)

                            // With a selected time, only the entry whose id matches is checked;
                            // for example, times "3" with ids "1" and "3" checks only the second
                            // entry. If nothing matches, no entry is checked and timesName keeps
                            // its old value.
                            if (isValid(times)) {
                                if (id == times) {
                                    times = id
                                    timesName = monthTime
                                    timeData.checked = true
                                } else {
                                    timeData.checked = false
                                }

                            } else {
                                // With no selected time, the first entry becomes the selection and
                                // is the only checked entry.
                                if (i == 0) {   //默认选中第一个
                                    times = id
                                    timesName = monthTime
                                    timeData.checked = true
                                }

                            }
                            this@RankingPresenter.timeslist.add(timeData)

                        }
                    }
                    // Called after timeslist is rebuilt, so the window can read the new options.
                    view.setCheckWindow()

                    //将营销部数据存到集合中
                    response.getDataJsonToArray("structurelist")?.let {
                        // The "全部" entry with an empty id is added first, and only when the
                        // response holds at least one structure.
                        if (it.length() > 0) {
                            val allEntry = BottomCheckEntity("全部", "")

                            sturctureList.add(allEntry)

                            for (i in 0 until it.length()) {
                                val structureJson = it.optJSONObject(i)
                                val name = structureJson.optString("name")
                                val id = structureJson.optString("id")
                                val entity = BottomCheckEntity(name, id)

                                // structureName changes only when the current id appears in the
                                // list; otherwise it keeps its previous value.
                                if (isValid(structureId) && structureId == id) {
                                    structureName = name
                                }
                                sturctureList.add(entity)
                            }
                            //如果营销部id是空的默认选中第一个
                            if (!isValid(structureId)) {
                                structureId = ""
                                structureName = "全部"

                            } else {
                                // An id of "0" is treated like an empty one: it is reset to "" and
                                // gets the "全部" label.
                                if (structureId == "0") {
                                    structureName = "全部"
                                    structureId = ""
                                }
                            }

                        }
                    }
                    val data = response.getJsonDataString()
                    // The nickname comes from the response's data object and is passed to the view
                    // together with the structure list.
                    val dispname = data.getJsonToString("user_nickname")

                    view.setStructCheckWindow(sturctureList,dispname)


                    isFristLoad = false
                } catch (e: JSONException) {
                    // A JSON error stops the rest of this block, so the later view calls are
                    // skipped and isFristLoad stays true.
                    e.printStackTrace()
                }
            }

            override fun onComplete() {
            }
        })
    }

    override fun initBundle(intent: Intent) {
                // The !! assertions throw if any of these extras is missing, so the launching
                // Intent must supply all three.
                times = intent.getStringExtra("times")!!
                structureId = intent.getStringExtra("structID")!!
                timesName = intent.getStringExtra("timesStr")!!
    }



    //排行数据
    private fun parseRankingTabs(tabsArr: JSONArray) {
        try {
            for (i in 0 until tabsArr.length()) {
                tabsArr.optJSONObject(i).apply {
                    val title = optString("title")
                    val sum = optInt("num")

                    val array = optJSONArray("list")
                    val entity = if (array != null) {
                        val items = mutableListOf<RankingItemData>()
                        for (j in 0 until array.length()) {
                            // Null entries are skipped, so the item list can be shorter than the
                            // JSON array.
                            array.optJSONObject(j)?.let {
                                val data = RankingItemData().apply {
                                    cots = it.optInt("cots")
                                    user_nickname = it.optString("user_nickname")
                                    structurename = it.optString("structurename")
                                }

                                items.add(data)
                            }
                        }
                        RankingTabsEntity(sum, title, items)
                    } else RankingTabsEntity(sum, title, mutableListOf())
                    ranking.add(entity)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // This runs even if parsing throws partway through, so the view receives whichever tabs
        // were added.
        view.initAdapter(ranking)
    }






}
