/*
 * Drives an area picker that works over a local area table. initBundle must run first, because it
 * reads the level, parent id, previous selection and the all-area flags from the intent.
 * saveAreaDataToSp or getStructure then fills the table from cached JSON or the network, marks the
 * earlier choices and hands a list to the view through startLoad or getListData. saveSelecteData
 * turns the table's selected rows into an id string and a display name. It posts them as an
 * AreaEntity on EventBus tag "AREA_SELECT" and closes the view, and selectAll and selectResult do
 * the same final step.
 */
package com.ralvotra.yzy.usercenter.presenter

import android.content.Intent
import android.text.TextUtils
import com.ralvotra.yzy.app.model.db.getAreaList
import com.ralvotra.yzy.app.model.db.getSelectArea
import com.ralvotra.yzy.app.model.db.getSelectProvence
import com.ralvotra.yzy.app.model.db.insertArea
import com.ralvotra.yzy.app.model.db.selectAllStruct
import com.ralvotra.yzy.app.model.db.selectArea
import com.ralvotra.yzy.app.model.db.setSelectAll
import com.ralvotra.yzy.app.utils.PrefsHelper
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.usercenter.api.UserCenterParams.getStructureCity
import com.ralvotra.yzy.usercenter.model.entity.AreaEntity
import com.ralvotra.yzy.usercenter.view.activity.AreaSelectActivity
import com.selrelor.lib.f.text.appendWithSeparator
import com.selrelor.lib.f.text.isValid
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.simple.eventbus.EventBus

class AreaSelectPresenter :JmEasyPresenter<AreaSelectActivity>(){

    companion object {
        //一级
        const val TYPE_PROVINCE = 1
        //二级
        const val TYPE_CITY = 2
        //三级
        const val TYPE_COUNTY = 3
    }

    /**
     * At province level getListData lists the rows with parent "0", and at any other level it
     * lists the children of areid.
     */
    var type = TYPE_PROVINCE

    /**城市id*/
    var areid = ""

    /**
     * Holds the previous selection as a JSON object in the format that selectResult produces, and
     * areasConvertToIds parses it.
     */
    var area = ""
    var sturctureid = ""
    /**
     * isAll applies when sturctureid is not valid and departAllcity applies when it is, in
     * areasConvertToIds and in saveSelecteData alike.
     */
    var isAll = false
    var departAllcity = false
    /**
     * Maps an area id to its comma-joined selected child ids, or to its own id when the whole
     * province is chosen, and selectResult serialises it.
     */
    var selectMap = mutableMapOf<String, String>()
    var selectNameMap = mutableMapOf<String, String>()

    /**
     * Marks the preselected rows first, then passes true to view.loadData only for a valid
     * structure id at province level.
     */
    fun startLoad() {
        areasConvertToIds(area)
        if (sturctureid.isValid() && type == TYPE_PROVINCE) {
            view.loadData(true)
        } else {
            view.loadData(false)
        }
    }

    fun getListData(key: String?) {
        view.dismissLoadingDialog()
        // At province level with departAllcity, an extra "全国" row with an empty id is appended,
        // and it shows as selected when isAll is set.
        val list = if (type == TYPE_PROVINCE) {
            getAreaList("0", key, sturctureid).apply {
                if (departAllcity) {
                    this.add(AreaEntity().apply {
                        areaid = ""
                        isSelect = isAll
                        areaname = "全国"
                    })
                }
            }
        } else {
            getAreaList(areid, key, sturctureid)
        }
        view.notifyData(list)
    }

    /**
     * With departAllcity, the structure's rows are all marked locally through selectAllStruct.
     * Otherwise the structure's cities are fetched and stored with regionCount set to sturctureid
     * before the list is shown.
     */
    fun getStructure() {
        if (sturctureid.isValid()) {
            if (departAllcity) {
                selectAllStruct(sturctureid)
                getListData("")
            } else {
                requestSecondary(getStructureCity(sturctureid), object : RequestCallback<String> {
                    override fun onSuccess(response: String) {
                        parseData(response, true)
                        getListData("")
                    }

                    override fun onError(msg: String) {
                    }
                })
            }
        }
    }

    fun saveAreaDataToSp() {
        view.showLoadingDialog()
        // Reads the cached area JSON on the calling thread, and the network fetch or the parse
        // then runs on a new thread.
        val areaStr = PrefsHelper.getInstance().getString("Area2", "")
        Thread(Runnable {
            if (TextUtils.isEmpty(areaStr)) {
                // With no cache, the code fetches the area list with arguments 3 and 0, stores the
                // response under "Area2", and then parses it and loads.
                requestSecondary(ApiRequests2.getAreaList(3, 0),
                    object : RequestCallback<String> {
                        override fun onSuccess(response: String) {
                            PrefsHelper.getInstance().putString("Area2", response)
                            parseData(response)
                            startLoad()
                        }

                        override fun onLoading(msg: String) {}

                        override fun onError(msg: String) {
                            view.dismissLoadingDialog()
                        }
                        override fun onComplete() {}
                    })
            } else {
                // When the local query for parent "0" already returns at least 35 rows, the cached
                // JSON is not parsed again.
                if (getAreaList("0",null, "").size >= 35) startLoad()
                else {
                    parseData(areaStr)
                    startLoad()
                }
            }
        }).start()
    }

    /**
     * 根据传入的已选区域JSON标记选中状态
     */
    fun areasConvertToIds(area: String) {
        val isAllCity = if (!sturctureid.isValid()) {
            isAll
        } else {
            departAllcity
        }
        if (isAllCity) {
            setSelectAll()
        } else {
            // Example: {"p11":"12,13","p20":"20"} gives "12,13,20,". Brackets are stripped and the
            // string is split on commas, so ids 12, 13 and 20 are marked selected. The trailing
            // comma adds a final empty token, and that token is passed to selectArea too.
            if (!area.isValid()) return
            try {
                val buffer = StringBuilder()
                val obj = JSONObject(area)
                val iterator = obj.keys()
                while (iterator.hasNext()) {
                    buffer.append(obj.optString(iterator.next()))
                    buffer.append(",")
                }
                val str = buffer.toString().replace("[","").replace("]","")
                for (value in str.split(",")) {
                    selectArea(value,true)
                }
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initBundle(intent: Intent) {
        type = intent.getIntExtra("type", TYPE_PROVINCE)
        areid = intent.getStringExtra("areaid")
        area = intent.getStringExtra("area")
        sturctureid = intent.getStringExtra("sturctureid")
        isAll = intent.getStringExtra("allcity") == "1"
        departAllcity = intent.getBooleanExtra("departAllcity",false)
    }

    /**
     * Inserts a root row first, with id "0", parent "0" and the name "全国", and then the tree under
     * data.arealist. For a structure load with isAll, the root's regionCount is set to
     * sturctureid.
     */
    private fun parseData(response: String, isstructure: Boolean = false) {
        try {
            val obj = JSONObject(response)
            val data = obj.optJSONObject("data")
            val entity = AreaEntity()
            entity.areaid = "0"
            entity.areaname = "全国"
            entity.parentid = "0"
            if (isstructure && isAll) {
                entity.regionCount = sturctureid
            }
            insertArea(entity)
            if (data != null) {
                optArea(data.optJSONArray("arealist"), isstructure)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 构建一级选择情况
     */
    private fun selectArea(selectList: MutableList<AreaEntity>) {
        val provinces = getSelectProvence()
        val provienceBuffer = StringBuilder()
        for (item in provinces) {
            selectMap.put(item.areaid, item.areaid)
            provienceBuffer.appendWithSeparator(",", item.areaname)
        }
        for (element in selectList) {
            // Provinces already counted as wholly selected are skipped, so they are not listed
            // twice.
            if (provinces.inList(element)) continue
            val citys = getAreaList(element.areaid, null, sturctureid)
            val result = mutableListOf<AreaEntity>()
            val selectBuffer = StringBuilder()
            val provienceNameBuffer = StringBuilder().also {
                it.append("${element.areaname}(")
            }
            for (city in citys) {
                if (city.isSelect) {
                    selectBuffer.appendWithSeparator(",", city.areaid)
                    // The text is appended directly while the buffer still ends in "(", so the
                    // first name gets no leading separator.
                    if (provienceNameBuffer.endsWith("(")) {
                        provienceNameBuffer.append(city.areaname)
                    } else {
                        provienceNameBuffer.appendWithSeparator(",", city.areaname)
                    }
                    result.add(city)
                } else {
                    val selects = getSelectArea(city.areaid)
                    val cityNameBuffer = StringBuilder().also {
                        it.append("${city.areaname}(")
                    }
                    if (selects.size > 0) {
                        city.citys = selects
                        result.add(city)
                        val cityidBuffer = StringBuilder()
                        for (county in selects) {
                            cityidBuffer.appendWithSeparator(",", county.areaid)
                            if (cityNameBuffer.endsWith("(")) {
                                cityNameBuffer.append(county.areaname)
                            } else {
                                cityNameBuffer.appendWithSeparator(",", county.areaname)
                            }
                        }
                        cityNameBuffer.append(")")
                        if (cityidBuffer.isNotEmpty()) {
                            selectMap.put(city.areaid, cityidBuffer.toString())
                        }
                        if (provienceNameBuffer.endsWith("(")) {
                            provienceNameBuffer.append(cityNameBuffer.toString())
                        } else {
                            provienceNameBuffer.appendWithSeparator(",", cityNameBuffer.toString())
                        }
                    }
                }
            }
            provienceNameBuffer.append(")")
            // The province id enters selectMap only when at least one of its cities is fully
            // selected, and partly selected cities are keyed by their own ids.
            if (selectBuffer.isNotEmpty()) {
                selectMap.put(element.areaid, selectBuffer.toString())
            }
            element.citys = result
            // Adding the element makes the list non-empty, so selectResult will serialise
            // selectMap.
            provinces.add(element)
            provienceBuffer.appendWithSeparator(",", provienceNameBuffer.toString())
        }
        val provienceStr = provienceBuffer.toString()
        selectResult(provinces, provienceStr)
    }

    /**
     * Walks the tree depth first and stores each node before its children. childCount is the
     * length of the node's childs array, or 0 when the node has none.
     */
    private fun optArea(list: JSONArray?, isstructure: Boolean = false) {
        if (list == null || list.length() <= 0) return
        for (i in 0 until list.length()) {
            val obj = list.optJSONObject(i)
            val entity = AreaEntity()

            entity.areaid = obj.optString("areaid")
            entity.areaname = obj.optString("areaname")
            entity.parentid = obj.optString("parentid")
            if (isstructure) {
                entity.regionCount = sturctureid
            }
            val childs = obj.optJSONArray("childs")
            entity.childCount = childs?.length() ?: 0
            insertArea(entity)
            optArea(childs, isstructure)
        }
    }

    /**
     * Matches by areaid only, not by object identity.
     */
    fun List<AreaEntity>.inList(item: AreaEntity):Boolean {
        return this.find { it.areaid == item.areaid } != null
    }

    fun saveSelecteData(selectList: MutableList<AreaEntity>) {
        // Both maps are cleared so that entries from an earlier save never leak into this result.
        selectMap.clear()
        selectNameMap.clear()
        if (sturctureid.isValid()) {
            if (departAllcity) {
                selectAll()
            } else {
                selectArea(selectList)
            }
        } else {
            if (isAll) {
                selectAll()
            } else {
                selectArea(selectList)
            }
        }
    }

    /**
     * An empty areaid with the name "全国" stands for the whole country.
     */
    private fun selectAll() {
        val result = AreaEntity().apply {
            areaid = ""
            areaname = "全国"
        }
        EventBus.getDefault().post(result, "AREA_SELECT")
        view.finish()
    }

    private fun selectResult(area:MutableList<AreaEntity>, areaName: String) {
        val cityidBuffer = StringBuilder()

        // Each entry becomes "pID":"ids". For example, {11→"12,13"} serialises to {"p11":"12,13"},
        // and when the list is empty the areaid is "{}".
        if (area.size > 0) {
            for (provience in selectMap.keys) {
                cityidBuffer.appendWithSeparator(",", "\"p${provience}\":\"${selectMap[provience]}\"")
            }
        }
        val result = AreaEntity()
        result.areaid = "{$cityidBuffer}"
        result.areaname = areaName
        EventBus.getDefault().post(result, "AREA_SELECT")
        view.finish()
    }
}
