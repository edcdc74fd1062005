/*
 * Loads an indicator analysis screen in two requests. getAnalyzeFristPage fetches the filter
 * options for the current type, structureID and times, settles those selections from the response,
 * and then calls getAnalyzeIndex. getAnalyzeIndex fetches totals and per-indicator counts for
 * those selections and passes them to view.initTabOne. The selection fields are shared state:
 * initBundle seeds them from the Intent, the first-page handler may overwrite them, and the stats
 * request reads them, so initBundle should run before the first load.
 */
package com.ralvotra.yzy.datawatch.presenter

import android.content.Intent
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.common.zhibiaoAjaxUrl
import com.ralvotra.yzy.common.zhibiaoIndexUrl
import com.ralvotra.yzy.datawatch.model.entity.IndexFinishItem
import com.ralvotra.yzy.datawatch.view.activity.IndexAnalyzeInfoActivity
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.getDataJsonToArray
import com.selrelor.lib.util.getGsonToString
import com.selrelor.lib.util.getJsonToDataObject
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import org.json.JSONException

/**
 * The `view` used in the callbacks is the IndexAnalyzeInfoActivity bound through JmEasyPresenter.
 */
class IndexAnalyzeInfoPresenter : JmEasyPresenter<IndexAnalyzeInfoActivity>() {

    var type: String = ""
    var typeName: String = ""//指标分析类型
    var structureID: String = ""
    var structureName: String = ""
    var times: String = ""
    var timesName: String = ""
    /**
     * These three lists hold the picker options, each built as BottomCheckEntity(title, id); they
     * are filled only by the first-page response.
     */
    var timeArray: MutableList<BottomCheckEntity> = ArrayList()
    var structList: MutableList<BottomCheckEntity> = ArrayList()
    var keysList: MutableList<BottomCheckEntity> = ArrayList()

    /**
     * Set to false after the first success callback of getAnalyzeFristPage; nothing in this class
     * reads it.
     */
    var isFristload = true

    /**
     * The success handler only appends, so clearing the lists first keeps repeated loads from
     * duplicating options.
     */
    fun getAnalyzeFristPage() {
        structList.clear()
        keysList.clear()
        timeArray.clear()
        val url = zhibiaoIndexUrl(type, structureID, times)
        requestPrimary(url, object : RequestCallback<String> {
            override fun onComplete() {
            }

            override fun onLoading(msg: String) {
            }

            override fun onSuccess(response: String) {
                try {
                    // The server's times replaces the Intent value. For example, with times "" and
                    // timeslist [{id:"m",title:"Month"},{id:"y",...}], the loop picks "m", sets
                    // timesName to "Month" and checks only the first entry.
                    times = response.getGsonToString("times")
                    val timeslist = response.getDataJsonToArray("timeslist")
                    if (timeslist != null) {
                        val len = timeslist.length()
                        for (i in 0 until len) {
                            val time = timeslist.optJSONObject(i)
                            val key = time.optString("id")
                            val value = time.optString("title")
                            val checkEntity = BottomCheckEntity(value, key)

                            // If times is valid but matches no id, no entry is checked and
                            // timesName keeps its earlier value.
                            if (isValid(times)) {
                                if (key == times) {
                                    times = key
                                    timesName = value
                                    checkEntity.checked = true
                                } else {
                                    checkEntity.checked = false
                                }
                            } else {
                                if (i == 0) {
                                    times = key
                                    timesName = value
                                    checkEntity.checked = true
                                }
                            }

                            timeArray.add(checkEntity)
                        }
                    }
                    val structurelist = response.getDataJsonToArray("structurelist")
                    //结构化
                    if (structurelist != null) {
                        if (structurelist.length() > 0) {
                            // The "全部" entry with an empty id is prepended only when structurelist
                            // has items; an empty id stands for all structures.
                            var memberCheck = BottomCheckEntity("全部", "")
                            structList.add(memberCheck)
                            val len = structurelist.length()
                            for (i in 0 until len) {
                                val structure = structurelist.getJSONObject(i)
                                val id = structure.optString("id")
                                val name = structure.optString("name")

                                // structureName changes only on an exact id match, so an unmatched
                                // structureID keeps its old name; an invalid structureID is reset
                                // to "" and "全部" on every pass.
                                if(isValid(structureID)){
                                    if(id==structureID){
                                        structureName=name
                                    }
                                }else{
                                    structureID=""
                                    structureName="全部"
                                }

                                memberCheck = BottomCheckEntity(name, id)
                                structList.add(memberCheck)
                            }
                            // Id "0" is also treated as all, after the loop; this overrides any
                            // name matched for "0" inside it.
                            if (structureID == "0") {
                                structureID = ""
                                structureName = "全部"
                            }
                        }
                    }
                    val keys = response.getDataJsonToArray("keys")
                    //有id 没有id
                    if (keys != null) {
                        val len = keys.length()
                        for (i in 0 until len) {
                            val keyJson = keys.optJSONObject(i)
                            val key = keyJson.optString("key")
                            val value = keyJson.optString("title")

                            // With no type yet, the first key becomes the default; the next check
                            // then sets the same typeName again for that entry.
                            if(i==0&&!isValid(type)){
                                type=key
                                typeName=value
                            }

                            if(isValid(type)){
                                if(type==key){
                                    typeName=value
                                }
                            }
                            val memberCheck = BottomCheckEntity(value, key)
                            keysList.add(memberCheck)
                        }
                    }
                    // The stats request is reached only if parsing gets this far; a JSONException
                    // above skips it.
                    getAnalyzeIndex()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // These calls sit outside the try, so the view is initialised even after a parse
                // failure, using whatever the lists hold by then.
                view.initScreenTime()
                view.initDepartMent()
                view.initKeys()
                isFristload = false
            }

            override fun onError(msg: String) {
                // On error the lists stay cleared from the start of the call.
                view.showMessage(msg)
            }
        })

    }

    /**
     * 加载统计数据
     */
    fun getAnalyzeIndex() {
        // The URL is built from the current fields, so changing a selection and calling this
        // method refreshes the stats without reloading the options.
        val url = zhibiaoAjaxUrl(type, structureID, times)
        requestPrimary(url, object : RequestCallback<String> {
            override fun onComplete() {
            }

            override fun onLoading(msg: String) {
            }

            override fun onSuccess(response: String) {
                try {
                    val sum = response.getJsonToDataObject("sum")
                    // A missing "sum" object leaves both totals at 0.
                    var sumCount = 0
                    var sumFinishCount = 0
                    if (sum != null) {
                        sumCount = sum.optInt("mubiao")
                        sumFinishCount = sum.optInt("wancheng")
                    }
                    val indicatorArray = response.getDataJsonToArray("indicatorArray")
                    val statList: MutableList<IndexFinishItem> = ArrayList()
                    if (indicatorArray != null) {
                        val len = indicatorArray.length()
                        for (i in 0 until len) {
                            val indicator = indicatorArray.optJSONObject(i)
                            val name = indicator.optString("name")
                            val finishItem = IndexFinishItem()
                            finishItem.name = name
                            // "mubiao" goes into sum and "wancheng" into finishCount, the same
                            // fields read for the totals above.
                            finishItem.sum = indicator.optInt("mubiao")
                            finishItem.finishCount = indicator.optInt("wancheng")
                            statList.add(finishItem)
                        }
                    }
                    // The view is updated only when parsing succeeds; after a JSONException the
                    // previous tab contents stay as they were.
                    view.initTabOne(sumCount, sumFinishCount, statList)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onError(msg: String) {
                view.showMessage(msg)
            }
        })

    }

    override fun initBundle(intent: Intent) {
        type = intent.getStringExtra("type")
        structureID = intent.getStringExtra("structureID")
        times = intent.getStringExtra("times")
        // The "timesStr" extra seeds timesName; structureName is not seeded and is filled only
        // from the first-page response.
        timesName = intent.getStringExtra("timesStr")
        typeName = intent.getStringExtra("typeName")
    }
}
