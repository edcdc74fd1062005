/*
 * Runs the union list screen: each public method issues one request through requestSecondary,
 * parses the JSON reply and passes the result to a UnionWaterView. Paging state is shared across
 * loadUnionList calls: a refresh resets it, and each reply then overwrites it. Because of this, a
 * refresh must run before load-more can fetch anything. The other methods cover union collection,
 * search options, structure scores, declaration and points text. buildScreenList turns the search
 * options into two filter tabs, status first and industry second, titled from UnionConstant.
 */
package com.ralvotra.yzy.union.presenter

import android.content.Intent
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.utils.AreaCallback
import com.ralvotra.yzy.app.utils.AreaLoader
import com.ralvotra.yzy.customer.entity.AreaEntity
import com.ralvotra.yzy.customer.entity.UnionCaijiEntity
import com.ralvotra.yzy.customer.entity.UnionJifenEntity
import com.ralvotra.yzy.customer.entity.UnionListEntity
import com.ralvotra.yzy.customer.entity.UnionPopEntity
import com.ralvotra.yzy.customer.entity.UnionPostEntity
import com.ralvotra.yzy.customer.entity.UnionScreenOneEntity
import com.ralvotra.yzy.customer.entity.UnionStructureEntity
import com.ralvotra.yzy.union.constant.UnionConstant
import com.ralvotra.yzy.unionwater.view.widget.UnionWaterView
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getGsonToInt
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.lib.util.isEmptyOrNullText
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.ApiPresenter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UnionWaterPresenter : ApiPresenter<UnionWaterView>() {
    /**
     * Starts at 0 along with totalPages. A load-more before any refresh therefore stops at once.
     */
    private var nowPage = 0
    private var totalPages = 0
    /**
     * Reused buffer for one page of items. It is cleared on every successful list reply, so the
     * list handed to the view holds only the latest page and is emptied by the next reply.
     */
    private var unionList: MutableList<UnionListEntity> = mutableListOf()
    /**
     * Replaced by the list returned from each points request in showJifen.
     */
    private var jifenList: MutableList<UnionJifenEntity> = mutableListOf()

    override fun onNewIntent(intent: Intent?) {
    }

    /**
     * 加载名单列表
     */
    fun loadUnionList(
        data: UnionPostEntity,
        connectConfig: Int,
        isRefresh: Boolean
    ) {
        // A refresh restarts at page 1. A load-more advances one page only while pages remain:
        // with nowPage 2 of 3 it requests page 3, while with 3 of 3 it just ends the load-more.
        if (isRefresh) {
            nowPage = 1
        } else {
            if (nowPage >= totalPages) {
                view.finishLoadMore()
                return
            }
            nowPage++
        }
        val params =
            ApiRequests2.unionShare(
                data,
                connectConfig,
                nowPage
            )
        requestSecondary(params, object : RequestCallback<String> {
            override fun onComplete() {
            }

            override fun onSuccess(response: String) {
                unionList.clear()
                // This data is the reply's data object and shadows the method's parameter.
                val data = response.getJsonToObject("data")
                val list: JSONArray?
                if (data != null) {
                    // Items parsed before a failure stay in the list, and the view is still called
                    // with whatever was collected.
                    try {
                        list = data.optJSONArray("list")
                        if (list != null) {
                            val size = list.length()
                            for (i in 0 until size) {
                                val itemJson = list.getJSONObject(i)
                                //实体
                                val entity: UnionListEntity =
                                    GsonHolder.gsonFor().fromJson(
                                        itemJson.toString(),
                                        UnionListEntity::class.java
                                    )
                                unionList.add(entity)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The paging values come from the reply, so the server's currentPage replaces the
                // locally incremented nowPage.
                val total = response.getGsonToInt("total")
                totalPages = response.getGsonToInt("total_pages")
                nowPage = response.getGsonToInt("currentPage")
                view.getUnionlistOk(unionList, total)
            }

            override fun onError(s: String?) {
                // A failed load-more undoes the increment, so the next attempt asks for the same
                // page. A failed refresh leaves nowPage at 1.
                if (!isRefresh) {
                    nowPage--
                    view.finishLoadMore()
                }
            }

            override fun onLoading(s: String?) {
            }

        })
    }

    /**
     * 采集联盟下的联盟
     */
    fun loadCaiji(agentmainid: String, structureId: String?, connectConfig: Int) {
        val params =
            ApiRequests2.getCollectionRequest(
                agentmainid,
                structureId,
                connectConfig
            )
        requestSecondary(params, object : RequestCallback<String> {
            override fun onComplete() {
            }

            override fun onSuccess(s: String?) {
                // The view is told only when the result code is 1 and the data parses. Any other
                // reply, and any error, is dropped without notice.
                if (JsonUtil.getResultCode(s) == 1) {
                    JsonUtil.getResultData(s, UnionCaijiEntity::class.java)?.let { view.CaiJiSuccese(it) }
                }
            }

            override fun onError(s: String?) {
            }

            override fun onLoading(s: String?) {
            }
        })
    }

    /**
     * 使用接口拿到真实数据中的区域数据 然后填充到界面做筛选使用
     */
    fun loadAreas() {
        AreaLoader.loadCityData(object : AreaCallback {
            override fun onAreasLoaded(areaBeans: List<AreaEntity>) {
                // The loaded areas are copied into a mutable list for the view.
                view.getCityData(areaBeans.toMutableList())
            }
        })
    }

    /**
     * 联盟搜索项
     */
    fun loadSearchList() {
        val params =
            ApiRequests2.unionSearchOptions()
        requestSecondary(params, object : RequestCallback<String> {
            override fun onComplete() {
            }

            override fun onSuccess(s: String?) {
                val data =
                    JsonUtil.getDataString(s)
                // The entity is read from the soption key of the data string. If it comes back
                // null, the view is not updated.
                val entity =
                    JsonUtil.getDataObject(
                        data,
                        UnionPopEntity::class.java,
                        "soption"
                    )
                if (entity != null) {
                    view.getSearchListOk(entity)
                }
            }

            override fun onError(s: String?) {
                // On failure the dialog is removed and no options are shown.
                view.removeDialog()
            }

            override fun onLoading(s: String?) {
            }
        })
    }

    /**
     * 加载组织积分列表
     */
    fun loadStructureIntegral(agentmainid: String) {
        val params =
            ApiRequests2.unionShareStructureScore(agentmainid)
        requestSecondary(params, object : RequestCallback<String> {
            override fun onComplete() {
            }

            override fun onSuccess(s: String?) {
                val list =
                    mutableListOf<UnionStructureEntity>()
                try {
                    val json = JSONObject(s)
                    val code = json.optString("code")
                    // The code is compared as text; optString turns a numeric 1 into the string 1,
                    // so both forms pass.
                    if ("1" == code) {
                        val data = json.optJSONObject("data")
                        if (data != null) {
                            val array = data.optJSONArray("list")
                            if (array != null && array.length() > 0) {
                                val size = array.length()
                                for (i in 0 until size) {
                                    val item =
                                        array.optJSONObject(i)
                                    val structure =
                                        UnionStructureEntity()
                                    // Each field is read with optString, so a missing key gives an
                                    // empty string instead of an exception.
                                    structure.company_structure = item.optString("company_structure")
                                    structure.score = item.optString("score")
                                    structure.structureid = item.optString("structureid")
                                    structure.unionid = item.optString("unionid")
                                    structure.unionidtext = item.optString("unionidtext")
                                    list.add(structure)
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The view is called even when the code is not 1 or parsing fails, in which case
                // it receives an empty or partial list.
                view.getUnionStructure(list)
            }

            override fun onError(s: String?) {
                view.showError(s)
            }

            override fun onLoading(s: String?) {
            }
        })
    }

    /**
     * 使用选中的id来调用接口处理申报
     */
    fun dealDeclare(chooseid: String) {
        val params =
            ApiRequests2.agentSuccess(chooseid)
        requestSecondary(params, object : RequestCallback<String> {
            override fun onComplete() {
            }

            override fun onSuccess(s: String?) {
                // Success is reported without reading the reply. Errors are ignored.
                view.DealDeclareSuccese()
            }

            override fun onError(s: String?) {
            }

            override fun onLoading(s: String?) {
            }
        })
    }

    /**
     * 展示联盟的积分
     */
    fun showJifen() {
        val params =
            ApiRequests2.getUnionScores()
        requestSecondary(params, object : RequestCallback<String> {
            override fun onComplete() {
            }

            override fun onSuccess(s: String?) {
                jifenList.clear()
                // The cleared list is passed in, and the returned list replaces the field.
                jifenList =
                    JsonUtil.getListData(
                        s,
                        UnionJifenEntity::class.java,
                        jifenList,
                        "unionscore"
                    )
                // Builds one entry per item, joined by a comma and a newline. For example, items
                // A/X with score 10 and B/Y with score 5 give "A-X 可用积分10,\nB-Y 可用积分5".
                var jifenText = ""
                var i = 0
                val len = jifenList.size
                while (i < len) {
                    jifenText = if (i > 0) {
                        jifenText + ",\n" + jifenList[i].unionid_text + "-" + jifenList[i].structurename + " 可用积分" + jifenList[i].score
                    } else {
                        jifenList[i].unionid_text + "-" + jifenList[i].structurename + " 可用积分" + jifenList[i].score
                    }
                    ++i
                }
                // With no items the text stays empty, so the fixed no-points message is shown
                // instead.
                if (!jifenText.isEmptyOrNullText()) {
                    view.showJifen(jifenText)
                } else {
                    view.showJifen("暂无积分")
                }
            }

            override fun onError(s: String?) {
            }

            override fun onLoading(s: String?) {
            }
        })
    }

    /**
     * 创建筛选条件
     */
    private fun createStatusScreen(options: Array<String>?): UnionScreenOneEntity {
        // A null options array still yields a status tab, just with no items.
        val entity = UnionScreenOneEntity()
        entity.tabName = UnionConstant.getStatusTitle()
        val list = mutableListOf<String>()
        if (options != null) {
            for (item in options) {
                list.add(item)
            }
        }
        // The same title is used as the tab name and passed to setTabItem.
        entity.setTabItem(list, UnionConstant.getStatusTitle())
        return entity
    }

    /**
     * 构建一级筛选条件
     */
    fun buildScreenList(
        entity: UnionPopEntity?,
        type: Int
    ): MutableList<UnionScreenOneEntity> {
        val list = mutableListOf<UnionScreenOneEntity>()
        // A null entity gives an empty list. Type 1 picks the share arrays and any other value
        // picks the together arrays. The status tab always comes before the industry tab.
        if (entity != null) {
            if (type == 1) {
                list.add(createStatusScreen(entity.share_agent_status))
                list.add(createHangyeScreen(entity.share_hangye))
            } else {
                list.add(createStatusScreen(entity.together_agent_status))
                list.add(createHangyeScreen(entity.together_hangye))
            }
        }
        return list
    }

    private fun createHangyeScreen(options: Array<String?>?): UnionScreenOneEntity {
        val entity = UnionScreenOneEntity()
        entity.tabName = UnionConstant.getIndustryTitle()
        val list =
            ArrayList<String>()
        if (options != null) {
            val k = options.size
            for (i in 0 until k) {
                // Each item is prefixed with its index and a "#", so options [A, B] become 0#A and
                // 1#B, keeping each option's position in its text.
                list.add(i.toString() + "#" + options[i])
            }
        }
        entity.setTabItem(list, UnionConstant.getIndustryTitle())
        return entity
    }
}
