/*
 * Loads and holds the data for the franchise recruitment screen and pushes it to RecruitActiviy.
 * checkRecuitAuto runs an overdue check and, on success, calls getRecruitIndex, which requests the
 * index for the current brand id and the close flag. The JSON reply is parsed into commenEntity,
 * which holds the title, area names, brand list and shown brand. It also fills either v2Number
 * with v2AllTypes, or v1Number, depending on the template the server returns. The service-type
 * arrays and refusal values are stored as well, and view.refreshList is called. disAttachView
 * empties this shared state when the view detaches.
 */
package com.ralvotra.yzy.recruit.present

import android.content.Intent
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.api.request.RefuseReasonUtil
import com.ralvotra.yzy.api.request.RequestFactory
import com.ralvotra.yzy.recruit.model.entity.RecreuitCVNumber
import com.ralvotra.yzy.recruit.model.entity.RecruitBrandEntity
import com.ralvotra.yzy.recruit.model.entity.RecruitListEntity
import com.ralvotra.yzy.recruit.model.entity.RecruitModelEntity
import com.ralvotra.yzy.recruit.model.entity.RecruitServiceEntity
import com.ralvotra.yzy.recruit.model.entity.RecruitV1NumberEntity
import com.ralvotra.yzy.recruit.model.entity.RecruitV2NumberEntity
import com.ralvotra.yzy.callback2.onChecked
import com.ralvotra.yzy.callback2.checkIsOverdue
import com.ralvotra.yzy.callback2.isRecruitNewVersion
import com.ralvotra.yzy.callback2.setRecuitVersion
import com.ralvotra.yzy.recruit.view.activity.RecruitActiviy
import com.selrelor.lib.array.join
import com.selrelor.lib.util.toStringArray
import com.selrelor.lib.f.text.isValid
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.selrelor.mvp.callback.RequestCallback
import org.json.JSONObject

/**
 * 加盟招商
 */
class RecruitPresenter: JmEasyPresenter<RecruitActiviy>(){


    //招商总的信息
    var commenEntity = RecreuitCVNumber()

    //v1版招商所有数据
    var v1Number:RecruitV1NumberEntity? = null

    //新版本招商所有数据
    var v2Number:RecruitV2NumberEntity? = null

    //服务类型
    var v2AllTypes:MutableList<String> = mutableListOf()

    //模式
    var template = 0
    //服务类型列表
    var listtype: Array<String>? = null
    /**
     * Hotline number from the last index reply; it stays empty until a reply has been parsed.
     */
    var serverphone = ""
    //选中的服务类型
    var listtypechoosed:Array<String>? = null

    /**
     * Comes from the launching intent in initBundle and is sent with every index request, so
     * initBundle must run before getRecruitIndex.
     */
    var close: Int = 0

    /**
     * The index is only fetched after checkIsOverdue reports success; its error message goes
     * straight to the view.
     */
    fun checkRecuitAuto(){
        checkIsOverdue(object :onChecked{
            override fun onError(errorMsg: String) {
                view.showError(errorMsg)
            }

            override fun onSuccess() {
                getRecruitIndex()
            }
        })
    }

    /**
     * 获取招商首页数据
     */
    fun getRecruitIndex(){
        // The brand id sent here is the one stored by the previous reply's thisbrand, so after the
        // first load each refresh asks for the brand last shown.
        requestSecondary(RequestFactory.indexRequest(commenEntity.getBrandid(),close),object :RequestCallback<String>{
            override fun onSuccess(response: String) {
                // Both lists are emptied before parsing so repeated loads do not append
                // duplicates; if parsing later throws, they stay partly filled.
                v2AllTypes.clear()
                commenEntity.getBrandList().clear()
                // The loading indicator is dismissed before parsing, so it closes even when the
                // reply turns out to be malformed.
                view.finishLoading()
                try {
                    val json = JSONObject(response)
                    val dataObj = json.optJSONObject("data")
                    // Only template 1 selects version 2; any other value, including a missing key
                    // read as 0, selects version 1.
                    template = dataObj.optInt("template")
                    if (1 == template) {
                        setRecuitVersion(2)
                    } else {
                        setRecuitVersion(1)
                    }
                    serverphone = dataObj.optString("serverphone")
                    commenEntity.setTitle(dataObj.optString("title"))
                    commenEntity.setAreanames(dataObj.optString("areanames"))
                    //加盟品牌列表
                    val brandsArray = dataObj.optJSONArray("brandlist")
                    // The brands go into the list as name and id pairs in server order, e.g. for
                    // use in a bottom check popup.
                    if (brandsArray != null && brandsArray.length() > 0) {
                        val len = brandsArray.length()
                        for (i in 0 until len) {
                            val brandObj = brandsArray.optJSONObject(i)
                            commenEntity.getBrandList().add(BottomCheckEntity(brandObj.optString("name"), brandObj.optString("brandid")))
                        }
                    }
                    // If data, thisbrand or numbers is missing, the call on the null object throws
                    // and the catch below shows the parse-error message.
                    val brandObj = dataObj.optJSONObject("thisbrand")
                    commenEntity.setShowBrand( RecruitBrandEntity())
                    commenEntity.getShowBrand()?.setBrandid(brandObj.optString("brandid"))
                    commenEntity.getShowBrand()?.setName(brandObj.optString("name"))
                    // toString on a null id gives the text "null", which then becomes the brand id
                    // for the next request.
                    commenEntity.setBrandid(commenEntity.getShowBrand()?.getBrandid().toString())
                    val numbersObj = dataObj.optJSONObject("numbers")
                    // The branch depends on the version just stored by setRecuitVersion. Only the
                    // branch taken replaces its holder; v1Number or v2Number from an earlier load
                    // keeps its old value.
                    if (isRecruitNewVersion()) {
                        v2Number = RecruitV2NumberEntity()
                        v2Number?.setJucai(numbersObj.optInt("jucai"))
                        v2Number?.setYuyue(numbersObj.optInt("yuyue"))
                        v2Number?.setIslook(numbersObj.optInt("islook"))
                        v2Number?.setShoucang(numbersObj.optInt("shoucang"))

                        // Each model object is optional; when it is absent, the matching field is
                        // left as it was.
                        var recObj = dataObj.optJSONObject("recommendmodel")
                        if (recObj != null) {
                            v2Number?.setRecommendmodel(RecruitModelEntity())
                            optModel(v2Number?.getRecommendmodel(), recObj)
                        }
                        var ylObj = dataObj.optJSONObject("youxuanmodel")
                        if (ylObj != null) {
                            v2Number?.setYouxuanmodel(RecruitModelEntity())
                            optModel(v2Number?.getYouxuanmodel(), ylObj)
                        }
                        //服务分类列表
                        v2Number?.setServiceList(mutableListOf())
                        val areaArray = dataObj.optJSONArray("serverarea")
                        if (areaArray != null) {
                            val alen = areaArray.length()
                            for (i in 0 until alen) {
                                val areaData = areaArray.optJSONObject(i)
                                val areaEntity = RecruitServiceEntity()
                                var name = areaData.optString("name")
                                // This one server name is replaced by a different display label;
                                // every other name is kept as sent.
                                if (name == "精准优选"){
                                    areaEntity.setName("精准选择")
                                }else{
                                    areaEntity.setName(name)
                                }
                                areaEntity.setAlllook(areaData.optInt("alllook"))
                                areaEntity.setDaycount(areaData.optString("daycount"))
                                areaEntity.setLooked(areaData.optInt("looked"))
                                areaEntity.setSheng(areaData.optInt("sheng"))
                                areaEntity.setZong(areaData.optInt("zong"))
                                areaEntity.setTotime(areaData.optString("totime"))
                                // v2AllTypes keeps the display names in the same order as the
                                // service list, so an index into one matches the other.
                                v2AllTypes.add(areaEntity.getName())
                                v2Number?.getServiceList()?.add(areaEntity)
                            }
                        }

                        //全部服务的汇总
                        val serverareaAllObj = dataObj.optJSONObject("serverareaall")
                        // The summary is not stored as an entity; it is only turned into a text
                        // and saved under two keys.
                        if (serverareaAllObj != null) {
                            val areaEntity = RecruitServiceEntity()
                            areaEntity.setName(serverareaAllObj.optString("name"))
                            areaEntity.setAlllook(serverareaAllObj.optInt("alllook"))
                            areaEntity.setDaycount(serverareaAllObj.optString("daycount"))
                            areaEntity.setLooked(serverareaAllObj.optInt("looked"))
                            areaEntity.setTotime(serverareaAllObj.optString("totime"))
                            // The day count is wrapped in parentheses only when isValid accepts
                            // it; otherwise nothing is added.
                            var counttime = if (isValid(areaEntity.getDaycount())) "(${areaEntity.getDaycount()})" else ""
                            // The remaining count is alllook minus looked. For example, with name
                            // X, daycount 7, alllook 50, looked 20 and an empty totime, the text
                            // is X(7)剩余采集30条.
                            var sum = areaEntity.getName() + counttime + "剩余采集"+(areaEntity.getAlllook()-areaEntity.getLooked())+"条" + if (isValid(areaEntity.getTotime())) ",截至时间："+areaEntity.getTotime() else ""
                            // The same summary text is saved under both keys, so either lookup
                            // returns it.
                            RefuseReasonUtil.saveValue("精准推荐",sum)
                            RefuseReasonUtil.saveValue("精准匹配",sum)

                        }
                    } else {
                        // Version 1 keeps today and overall counts instead of the four version-2
                        // counters, and it also carries a client list.
                        v1Number = RecruitV1NumberEntity()
                        v1Number?.setToday(numbersObj.optInt("today") )
                        v1Number?.setAll(numbersObj.optInt("all"))
                        v1Number?.setIslook(numbersObj.optInt("islook"))
                        //服务地区列表
                        v1Number?.setServiceList(mutableListOf())
                        val areaArray = dataObj.optJSONArray("serverarea")
                        if (areaArray != null) {
                            val alen = areaArray.length()
                            for (i in 0 until alen) {
                                val areaData = areaArray.optJSONObject(i)
                                val areaEntity = RecruitServiceEntity()
                                areaEntity.setName(areaData.optString("name"))
                                areaEntity.setAlllook(areaData.optInt("alllook"))
                                areaEntity.setDaycount(areaData.optString("daycount"))
                                areaEntity.setLooked(areaData.optInt("looked"))
                                areaEntity.setSheng(areaData.optInt("sheng"))
                                areaEntity.setZong(areaData.optInt("zong"))
                                v1Number?.getServiceList()?.add(areaEntity)
                            }
                        }
                        //客户列表v1
                        v1Number?.setClientList(mutableListOf())
                        val clientArray = dataObj.optJSONArray("list")
                        if (clientArray != null && clientArray.length() > 0) {
                            val len = clientArray.length()
                            for (i in 0 until len) {
                                val clientObj = clientArray.optJSONObject(i)
                                val entity = RecruitListEntity()
                                entity.addtime = clientObj.optString("addtime")
                                entity.agentnumber = clientObj.optString("agentnumber")
                                entity.area = clientObj.optString("area")
                                entity.expiredtime = clientObj.optLong("expiredtime")
                                // expiredtime is in seconds, so it is scaled to milliseconds
                                // before subtracting the current time. For example, 1,700,000,100
                                // s minus a now of 1,700,000,000,000 ms leaves 100,000 ms. A past
                                // expiry gives a negative value.
                                entity.remainingTime = entity.expiredtime * 1000 - System.currentTimeMillis()
                                entity.fund = clientObj.optString("fund")
                                entity.id = clientObj.optInt("id")
                                entity.name = clientObj.optString("name")
                                entity.sex = clientObj.optString("sex")
                                entity.shop = clientObj.optString("shop")
                                entity.shop_address = clientObj.optString("shop_address")
                                entity.shop_size = clientObj.optString("shop_size")
                                val tagsArray = clientObj.optJSONArray("tags")
                                // Each client is tagged with the brand id already taken from
                                // thisbrand, which is why thisbrand is parsed before this loop.
                                entity.brandid = commenEntity.getBrandid()
                                entity.tags = tagsArray.toStringArray()
                                entity.uptime = clientObj.optString("uptime")
                                v1Number?.getClientList()?.add(entity)
                            }
                        }


                    }


                    //服务类型列表
                    val slistArray = dataObj.optJSONArray("listtype")
                    // These arrays are parsed for both templates after the version branch.
                    listtype = slistArray.toStringArray()
                    //选中的服务类型
                    val sChoosedArray = dataObj.optJSONArray("listtypechoosed")
                    listtypechoosed = sChoosedArray.toStringArray()
                    //拒绝原因服务类型列表
                    val noChooseTypeArray = dataObj.optJSONArray("nochoosetype")
                    // The no-choose types are joined with commas into one string before being
                    // saved.
                    RefuseReasonUtil.saveRefuseReason(join(noChooseTypeArray.toStringArray(),","))
                    //刷新列表
                    view.refreshList()
                } catch (e: Exception) {
                    // Any exception in the parsing stops it partway; fields set before the failure
                    // keep their new values, and refreshList is skipped.
                    e.printStackTrace()
                    view.showMessage("数据解析异常")
                }
            }

            // On a request error the loader is closed and the message is shown; no stored state is
            // changed.
            override fun onError(msg: String) {
                view.finishLoading()
                view.showError(msg)
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }

        })
    }

    /**
     * Every setter is null-safe on entity, so a null entity parses nothing. Missing keys become
     * empty strings or 0 through the opt calls.
     */
    private fun optModel( entity: RecruitModelEntity?, obj: JSONObject) {
        entity?.setId(obj.optString("id"))
        entity?.setName(obj.optString("name"))
        entity?.setSex(obj.optString("sex"))
        entity?.setShop(obj.optString("shop"))
        entity?.setShop_address(obj.optString("shop_address"))
        entity?.setShop_size(obj.optString("shop_size"))
        entity?.setFund(obj.optString("fund"))
        entity?.setUptime(obj.optString("uptime"))
        val tagsArray = obj.optJSONArray("tags")
        entity?.setTags(tagsArray.toStringArray())
        entity?.setOrtime(obj.optInt("ortime" ))
        entity?.setCount(obj.optInt("count") )
        entity?.setAllcount(obj.optInt("allcount"))
        entity?.setArea(obj.optString("area"))
    }

    /**
     * The close flag defaults to 0 when the intent does not carry it.
     */
    override fun initBundle(intent: Intent) {
        close= intent.getIntExtra("close",0)
    }

    /**
     * Shared lists and both number holders are released before the base class detaches the view.
     */
    override fun disAttachView() {
        commenEntity.getBrandList().clear()
        v1Number?.clear()
        v2Number?.onDistroy()
        v2AllTypes.clear()
        super.disAttachView()
    }
}
