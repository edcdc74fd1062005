/*
 * Drives an index-analysis screen with two chained requests: the first fetches the filter options
 * (time ranges, structures, keys), the second fetches the figures for the chosen filter. The
 * selection lives in type, structureID and times, seeded from the Intent by initBundle, and both
 * URL builders read them. getAnalyzeFristPage clears and refills the three option lists, settles a
 * default for each selection, then calls getAnalyzeIndex and asks the view to build its filters.
 * getAnalyzeIndex turns each indicator into one pie, one finish item and one line chart, kept in
 * matching order, and hands them to the view.
 */
package com.ralvotra.yzy.datawatch.presenter

import android.content.Intent
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.common.zhibiaoAjaxUrl
import com.ralvotra.yzy.common.zhibiaoIndexUrl
import com.ralvotra.yzy.datawatch.model.entity.IndexFinishItem
import com.ralvotra.yzy.datawatch.model.entity.IndexLineChart
import com.ralvotra.yzy.datawatch.model.entity.IndexLineChartItem
import com.ralvotra.yzy.datawatch.model.entity.IndexPie
import com.ralvotra.yzy.datawatch.view.activity.IndexAnalyzeActivity
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.getDataJsonToArray
import com.selrelor.lib.util.getGsonToString
import com.selrelor.lib.util.getJsonToDataObject
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import org.json.JSONException
import org.json.JSONObject

class IndexAnalyzePresenter : JmEasyPresenter<IndexAnalyzeActivity>() {

    var type: String = ""
    var typeName: String = ""
    var structureID: String = ""
    var structureName: String = ""
    var times: String = ""
    var timesStr: String = ""

    /**
     * Option lists for the bottom pickers. Each is cleared at the start of getAnalyzeFristPage so
     * that a reload does not append duplicates.
     */
    var timeArray: MutableList<BottomCheckEntity> = arrayListOf()
    var structList: MutableList<BottomCheckEntity> = arrayListOf()
    var keysList: MutableList<BottomCheckEntity> = arrayListOf()

    fun getAnalyzeFristPage() {
        structList.clear()
        keysList.clear()
        timeArray.clear()
        requestPrimary(zhibiaoIndexUrl(type, structureID, times), object : RequestCallback<String> {
            override fun onSuccess(data: String) {
                try {
//                    1. 优先请求：返回时间列表 timeslist、组织列表 structurelist（id 为 0 时为全部）、参数列表 keys
                    val times = data.getGsonToString("times")// 默认选中时间
                    // A returned "99" leaves the current times untouched. Any other value replaces
                    // it, e.g. "3" sets times to "3" before the list is matched.
                    if (times != "99") {
                        this@IndexAnalyzePresenter.times = times
                    }
                    val timesList = data.getDataJsonToArray("timeslist")//时间列表
                    timesList?.let {
                        for (i in 0 until it.length()) {
                            val jsonObject = it.optJSONObject(i)
                            val id = jsonObject.optString("id")
                            val title = jsonObject.optString("title")
                            val entity = BottomCheckEntity(title, id)
                            // With no usable selected time, only the first entry becomes selected
                            // and supplies times and timesStr. Otherwise the entry whose id equals
                            // times is checked and every other entry is explicitly unchecked. If
                            // nothing matches, no entry is checked and timesStr keeps its old
                            // value.
                            if (!this@IndexAnalyzePresenter.times.isValid()) {
                                // 默认选中第一个时间
                                if(i==0){
                                    this@IndexAnalyzePresenter.times = id
                                    this@IndexAnalyzePresenter.timesStr = title
                                    entity.checked = true
                                }
                            } else {
                                if (id == this@IndexAnalyzePresenter.times) {
                                    this@IndexAnalyzePresenter.times = id
                                    this@IndexAnalyzePresenter.timesStr = title
                                    entity.checked = true
                                } else {
                                    entity.checked = false
                                }
                            }
                            timeArray.add(entity)
                        }
                    }

                    //2.品牌列表  structurelist  id name
                    val jsonArray = data.getDataJsonToArray("structurelist")
                    // The list is built only for a non-empty array. It then starts with a
                    // catch-all entry whose id is empty, so an empty structureID selects that
                    // entry. A missing or empty array leaves structList empty and the structure
                    // selection unchanged.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        this@IndexAnalyzePresenter.structList.add(BottomCheckEntity("\u5168\u90e8", ""))

                        for (i in 0 until jsonArray.length()) {
                            // getJSONObject throws JSONException on a non-object element. That
                            // aborts parsing, skips getAnalyzeIndex, and jumps to the view
                            // initialisation below.
                            val structure: JSONObject = jsonArray.getJSONObject(i)
                            val structureId = structure.optString("id")
                            val name = structure.optString("name")
                            if (this@IndexAnalyzePresenter.structureID.isValid() && this@IndexAnalyzePresenter.structureID == structureId) {
                                this@IndexAnalyzePresenter.structureName = name
                            }
                            val entity = BottomCheckEntity(name, structureId)
                            this@IndexAnalyzePresenter.structList.add(entity)
                        }
                        // Normalises the selection onto the catch-all entry: an invalid id, or the
                        // id "0", becomes "" with the catch-all label. Any other id keeps the name
                        // found in the loop, or the previous name if no element matched.
                        if (!this@IndexAnalyzePresenter.structureID.isValid()) {
                            this@IndexAnalyzePresenter.structureID = ""
                            this@IndexAnalyzePresenter.structureName = "\u5168\u90e8"
                        } else if (this@IndexAnalyzePresenter.structureID == "0") {
                            this@IndexAnalyzePresenter.structureName = "\u5168\u90e8"
                            this@IndexAnalyzePresenter.structureID = ""
                        }
                    }

                    //keyList   title  key
                    val keysList = data.getDataJsonToArray("keys")
                    if (keysList != null) {
                        for (i in 0 until keysList.length()) {
                            val jsonObject = keysList.optJSONObject(i)
                            val type = jsonObject.optString("key")
                            val title = jsonObject.optString("title")
                            val entity = BottomCheckEntity(title, type)
                            // With a type already chosen, only its title is looked up, and an
                            // unmatched type keeps the old typeName. With none chosen, the first
                            // key becomes both type and typeName.
                            if (this@IndexAnalyzePresenter.type.isValid()) {
                                if (type == this@IndexAnalyzePresenter.type) {
                                    this@IndexAnalyzePresenter.typeName = title
                                }
                            } else {
                                if (i == 0) {
                                    this@IndexAnalyzePresenter.typeName = title
                                    this@IndexAnalyzePresenter.type = type
                                }
                            }
                            this@IndexAnalyzePresenter.keysList.add(entity)
                        }
                    }
                    //3、获取指标分析内容 indicatorArray   name  monthcount  wancheng  mubiao
                    getAnalyzeIndex()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // These calls sit outside the try and run even when parsing failed, so the view
                // may build its pickers from partially filled lists.
                view.initScreenTime()// 初始化时间
                view.initDepartMent()// 初始化品牌
                view.initKeys()// 初始化tab

            }

            // A failed option request only shows the message. The lists stay cleared and the view
            // init calls are not made.
            override fun onError(msg: String) {
                view.showMessage(msg)
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }

        })
    }

    /**
     * 获取指标分析内容
     */
    fun getAnalyzeIndex() {
        // The loading indicator is shown before the request is issued.
        view.showLoading()
        requestPrimary(zhibiaoAjaxUrl(type, structureID, times), object : RequestCallback<String> {
            override fun onSuccess(data: String) {
                try {
                    // 统计完成指标等信息
                    val analyzeObj = data.getJsonToDataObject("sum")
                    val targetCount: Int// 目标总数量
                    val finishCount: Int// 完成总数量
                    // A missing "sum" object yields 0 for both totals rather than failing.
                    if (analyzeObj != null) {
                        targetCount = analyzeObj.optInt("mubiao")
                        finishCount = analyzeObj.optInt("wancheng")
                    } else {
                        targetCount = 0
                        finishCount = 0
                    }
                    //  indicatorArray   name  monthCount

                    val indexArray = data.getDataJsonToArray("indicatorArray")
                    val finishList = ArrayList<IndexFinishItem>()
                    val lineChartList = ArrayList<IndexLineChart>()
                    val pieList = ArrayList<IndexPie>()
                    // Each indicator adds exactly one element to finishList, lineChartList and
                    // pieList, so index i refers to the same indicator in all three lists. A
                    // missing array gives three empty lists.
                    indexArray?.let {
                        for (i in 0 until it.length()) {
                            val jsonObject = it.optJSONObject(i)
                            val name = jsonObject.optString("name")
                            val finishItem = IndexFinishItem()
                            finishItem.name = name
                            finishItem.sum = jsonObject.optInt("mubiao")
                            finishItem.finishCount = jsonObject.optInt("wancheng")
                            val lineChart = IndexLineChart()
                            lineChart.lableName = name
                            val monthcount = jsonObject.optJSONObject("monthcount")
                            if (monthcount != null) {
                                // Points are added in the order keys() yields them, with no
                                // sorting by month. An empty monthcount gives a chart with no
                                // points.
                                val monthiterator = monthcount.keys()
                                while (monthiterator.hasNext()) {
                                    val month = monthiterator.next()
                                    // optInt gives 0 for a non-numeric month value, which is then
                                    // widened to Float for the chart.
                                    val monthValue = monthcount.optInt(month).toFloat()
                                    val chartItem = IndexLineChartItem(month, monthValue)
                                    lineChart.dataList.add(chartItem)
                                }
                            }
                            val pie = IndexPie()
                            pie.name = name
                            pie.numFinish = finishItem.finishCount
                            pieList.add(pie)
                            lineChartList.add(lineChart)
                            finishList.add(finishItem)
                        }
                    }
                    // The three view updates run only if every step above parsed without a
                    // JSONException. None of them run otherwise.
                    view.initPieView(pieList)
                    view.initTabOne(targetCount, finishCount, finishList)
                    view.initLineChartView(lineChartList)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // On failure only the message is shown. The charts keep whatever they displayed
            // before.
            override fun onError(msg: String) {
                view.showMessage(msg)
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Absent extras become "", which getAnalyzeFristPage then treats as no selection. The
     * structure id arrives under the extra key "structID".
     */
    override fun initBundle(intent: Intent) {
        type = intent.getStringExtra("type") ?: ""
        structureID = intent.getStringExtra("structID") ?: ""
        times = intent.getStringExtra("times") ?: ""
        timesStr = intent.getStringExtra("timesStr") ?: ""
    }

}
