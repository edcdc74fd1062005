/*
 * Runs a screen for editing a client's agent requirements. initBundle reads the client id and an
 * optional cached JSON string from the Intent. getDaiLiOption then fetches the option lists,
 * overlays the cached values, builds the field lists and hands everything to the view, while area
 * data loads separately. saveClientModel sends the edited values, notifies subscribers through
 * RxBus and closes the screen. initBundle has to run before getDaiLiOption, because the cached
 * values are applied only when infoJSon is already set.
 */
package com.ralvotra.yzy.customer.presenter

import android.content.Intent
import com.ralvotra.yzy.app.utils.AreaCallback
import com.ralvotra.yzy.app.utils.AreaLoader
import com.ralvotra.yzy.api3.saveClientModel
import com.ralvotra.yzy.customer.entity.AreaEntity
import com.ralvotra.yzy.customer.entity.EditAgentEntity
import com.ralvotra.yzy.customer.entity.ProxyAppendfield
import com.ralvotra.yzy.customer.entity.ProxyChangeEntity
import com.ralvotra.yzy.customer.view.activity.EditAgentRequireActivity
import com.ralvotra.yzy.api.ApiRequests2
import com.selrelor.lib.util.getJsonArray
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.getJson
import com.selrelor.lib.util.getObj
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.selrelor.mvp.callback.RequestCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 编辑代理需求
 */
class EditAgentRequirePresenter : JmEasyPresenter<EditAgentRequireActivity>() {

    /**
     * Set to 0 when the Intent has no "clientID" extra, and sent unchanged by saveClientModel.
     */
    var clientID = 0

    var areaid = 0

    /**
     * Stays null when "info" is missing, fails isValid or is not valid JSON, and then
     * getDaiLiOption skips every cached-value step.
     */
    var infoJSon: JSONObject? = null

    /**
     * 选择的产品
     */
    var product = mutableListOf<String>()
    var info: String = ""

    var hangye: String = ""

    /**
     * Maps each cached datafield to its optionvalue. A datafield that repeats in optionslist keeps
     * only its last value.
     */
    var optionMap = HashMap<String, String>()

    override fun initBundle(intent: Intent) {
        clientID = intent.getIntExtra("clientID", 0)
        info = intent.getStringExtra("info") ?: ""
        if (info.isValid()) {
            try {
                infoJSon = JSONObject(this.info)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Returns "" when the key is absent or its value fails isValid. This means the !! runs only
     * after the check has passed.
     */
    fun getDefultInfo(key: String): String = if (optionMap[key].isValid()) optionMap[key]!! else ""
    /**
     * 获取默认数据
     */
    fun getDaiLiOption() {
        view.showLoadingDialog()
        val params = ApiRequests2.getDaiLiOption()
        // The whole onSuccess body is inside one try, so a parse error anywhere only dismisses the
        // dialog, and the view never receives initData.
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(result: String) {
                try {
                    val agentEntity = result.getObj<EditAgentEntity>(EditAgentEntity::class.java, "data")
                    val dataJson = result.getJson()
                    val productJson = dataJson.getJson("products")
                    val mindList = mutableListOf<String>()
                    // Parsing mind levels has its own try. A failure here leaves mindList holding
                    // whatever was added so far, and the rest of the parsing still goes ahead.
                    try {
                        val data = result.getJsonToObject("data")
                        val array = data?.getJSONArray("mindlevels")
                        if (array != null) {
                            val len = array.length()
                            (0 until len).forEach {
                                // The hard cast throws for any element that is not a string, which
                                // ends the loop through the inner catch.
                                val op = array.get(it) as String
                                mindList.add(op)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }



                    //设置产品名称和id,根据需求分组
                    productJson.keys().forEach { productId ->
                        val array = productJson.getJSONArray(productId)
                        val list = Array(array.length()) {
                            //遍历JsonArray
                            array.optString(it)
                        }
                        agentEntity.product.put(productId, list)
                    }
                    if (infoJSon != null) {

                        //对缓存的数据进行设置
                        val optionslist = infoJSon?.optJSONArray("optionslist")
                        if (optionslist != null) {
                            (0 until optionslist.length()).forEach {
                                val obj = optionslist.optJSONObject(it)
                                optionMap.put(obj.optString("datafield"), obj.optString("optionvalue"))
                            }
                        }

                        //设置地区
                        agentEntity.areaname = infoJSon?.optString("areaname")

                        // optInt gives 0 when the cached info has no "areaid", so areaid becomes 0
                        // in that case.
                        areaid = infoJSon?.optInt("areaid")!!

                        hangye = infoJSon!!.optString("hangye")


                        agentEntity.besttime = infoJSon?.optString("besttime")
                        agentEntity.other = infoJSon?.optString("other")
                    }

                    val daiLi = result.getJsonArray("daililist")

                    val daiLiList = mutableListOf<ProxyChangeEntity>()
                    //创建第一条代理意向data
                    val daiLiYiXiang = ProxyChangeEntity()
                    daiLiYiXiang.name = "代理意向"
                    daiLiYiXiang.datafield = "agent_level"
                    daiLiYiXiang.typeoptionlist = mindList
                    daiLiYiXiang.ismust = "0"
                    daiLiYiXiang.type = "单选框"
                    daiLiList.add(daiLiYiXiang)
                    daiLiList.addAll(daiLi.paresArray())

                    val jingYan = result.getJsonArray("jingyanlist")

                    val jingYanList = jingYan.paresArray()

                    val dianpu = result.getJsonArray("dianpulist")

                    val dianpuList = dianpu.paresArray()

                    // The dialog is dismissed before initData, so the view can display the data
                    // without the loading dialog on top.
                    view.dismissLoadingDialog()

                    view.initData(agentEntity, daiLiList, jingYanList, dianpuList)
                } catch (e: Exception) {
                    e.printStackTrace()
                    view.dismissLoadingDialog()
                }
            }

            fun onFailure(msg: String) {
            }

            override fun onComplete() {
            }

            override fun onError(msg: String) {
                view.dismissLoadingDialog()
                view.showShortToast(msg)
            }
        })

        //获取地区
        AreaLoader.loadCityData(object : AreaCallback {
            override fun onAreasLoaded(datas: List<AreaEntity>) {

                view.addPopData(datas.toMutableList())
            }
        })
    }

    /**
     * 解析集合
     */
    fun JSONArray?.paresArray(): MutableList<ProxyChangeEntity> {
        val proxyList = mutableListOf<ProxyChangeEntity>()
        this?.apply {
            val len = length()
            (0 until len).forEach {
                val proxy = optJSONObject(it)
                val proxyChangeEntity = ProxyChangeEntity()
                proxyChangeEntity.name = proxy.optString("name")
                proxyChangeEntity.ismust = proxy.optString("ismust")
                proxyChangeEntity.type = proxy.optString("type")
                proxyChangeEntity.datafield = proxy.optString("datafield")
                proxyChangeEntity.unit = proxy.optString("unit")
                val appendJson = proxy.optJSONObject("appendfields")
                val appendFields = mutableListOf<ProxyAppendfield>()
                if (appendJson != null)
                    appendJson.keys().forEach {
                        val field = ProxyAppendfield()
                        // The key is stored first and then used to look up its own value in
                        // appendJson.
                        field.key = it.toString()
                        field.value = appendJson.optString(field.key)
                        appendFields.add(field)
                    }

                proxyChangeEntity.appendfields = appendFields


                //添加单选框数据源
                val typeoptionlist = proxy.optJSONArray("typeoptionlist")
                //创建typeoptionlist集合
                val tList = mutableListOf<String>()

                if (typeoptionlist != null) {
                    (0 until typeoptionlist.length()).forEach {
                        val option = typeoptionlist.optString(it)
                        tList.add(option)
                    }
                }

                // Always set, even when empty, so every parsed entry carries a non-null option
                // list.
                proxyChangeEntity.typeoptionlist = tList
                proxyList.add(proxyChangeEntity)
            }
        }
        return proxyList
    }

    /**
     * 保存客户信息
     * @param besttime
     * @param other
     * @param map
     */
    fun saveClientModel(besttime: String?, other: String?, map: Map<String, String?>) {
        view.showLoadingDialogWithMessage("保存中")
        // areaid and hangye are the values read from infoJSon in getDaiLiOption (or their defaults
        // if that never ran), unless an area or industry was picked on the screen since.
        requestSecondary(saveClientModel(clientID, areaid, hangye, product, other, besttime, map.mapValues { it.value.orEmpty() }), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                view.dismissLoadingDialog()
                view.showShortToast("保存成功")
                // Posts under the "CustomerDetailActivity" tag so that subscribers can reload
                // their agent information. This happens before the screen finishes.
                RxBus.getInstance().post("CustomerDetailActivity", "刷新代理信息")
                // isExit is set before finish, so the activity sees the flag while it is closing.
                view.isExit = true
                view.finish()
            }

            // On error the screen stays open with the entered values, so the user can try saving
            // again.
            override fun onError(msg: String) {
                view.dismissLoadingDialog()
                view.showShortToast(msg)
            }

            fun onFailure(msg: String) {
            }

            override fun onComplete() {
            }
        })

    }
}
