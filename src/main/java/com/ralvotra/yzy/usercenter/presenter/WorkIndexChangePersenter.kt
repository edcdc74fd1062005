/*
 * Backs the screen that creates, edits and deletes one work indicator. The fields id, type,
 * datearea, relatedId, userid and structureId are state shared by every method, and
 * saveCompanyUserIndicator copies them into the save request. initBundle seeds that state from a
 * passed entity, or loads the model when only a nonzero id is given. Each request reports to the
 * IWorkIndex view through onRequestFinish with a REQ_ code, or through onError. Loads go through
 * requestPrimary, while save and delete go through requestSecondary.
 */
package com.ralvotra.yzy.usercenter.presenter

import android.content.Intent
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import com.ralvotra.yzy.params.AddWorkIndexParams
import com.ralvotra.yzy.usercenter.model.entity.IWorkIndex
import com.ralvotra.yzy.usercenter.model.entity.REQ_DEFULT
import com.ralvotra.yzy.usercenter.model.entity.REQ_DEL
import com.ralvotra.yzy.usercenter.model.entity.REQ_INFO
import com.ralvotra.yzy.usercenter.model.entity.REQ_OLD
import com.ralvotra.yzy.usercenter.model.entity.REQ_SAVE
import com.ralvotra.yzy.usercenter.model.entity.WorkEntnty
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getDataObject
import com.selrelor.lib.util.getJsonToString
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import java.util.WeakHashMap
import org.json.JSONException

class WorkIndexChangePersenter : JmEasyPresenter<IWorkIndex>() {

    /**
     * Set from the intent, or from the loaded model; getCompanyUserIndicatorModel clears it first,
     * so it is null while a load is pending or after a load fails.
     */
    var entnty: WorkEntnty? = null // 本工作指标数据模型

    var userid: Int = 0 // 负责人id
    /**
     * Set only in initBundle from the passed entity, so it keeps the starting owner while userid
     * can be reassigned.
     */
    var defaultUserid: Int = 0 // 默认负责人id
    var relatedId: Int = 0 // 年id 或月/季id
    var structureId: Int = 0
    /**
     * Can be overwritten by the passed entity in initBundle and by getCompanyUserIndicatorDefault;
     * save and delete send whatever value it holds at that moment.
     */
    var id: Int = 0 // 指标id, 新增传0
    var index: Int = 0
    var type: String = ""//指标类型
    var datearea: String = ""//日期区间
    var title: String = ""//公司指标

    var selectUserEntity: CompanyUserEntity? = null  // 选中的负责人
    var userEntity: MutableList<CompanyUserEntity> = mutableListOf()  // 可选负责人列表

    /**
     * getAreaMuti appends without clearing, so calling it twice duplicates entries; resetAreaTime
     * clears the list first.
     */
    var dateareas: MutableList<BottomCheckEntity> = mutableListOf()//日期区间选项
    var zbtjList: ArrayList<BottomCheckEntity> = arrayListOf()

    override fun initBundle(intent: Intent) {
        id = intent.getIntExtra("id", 0)
        index = intent.getIntExtra("index", 0)
        // The cast is to a nullable type, so a missing extra yields null rather than throwing.
        entnty = intent.getSerializableExtra("entity") as WorkEntnty?

        val entity = entnty
        if (entity != null) {
            datearea = entity.datearea
            relatedId = entity.relatedId
            userid = entity.userid
            defaultUserid = userid
            structureId = entity.structureId
            type = entity.type
            // The entity's id replaces the one read from the intent.
            id = entity.id
            // When an entity is passed, the view gets it at once under REQ_DEFULT and no request
            // is made.
            view.onRequestFinish(REQ_DEFULT, "", entnty, null)
        } else if (id != 0) { // 编辑 指标模型
            getCompanyUserIndicatorModel()
        }
    }

    /**
     * These labels must match the names resetAreaTime switches on.
     */
    fun getTypeList(): MutableList<BottomCheckEntity> =
        mutableListOf(BottomCheckEntity("月度指标"),
            BottomCheckEntity("季度指标"),
            BottomCheckEntity("年度指标"))


    /**
     * 时间类型
     */
    fun getAreaMuti() {
        dateareas.apply {
            add(BottomCheckEntity("本月"))
            add(BottomCheckEntity("下月"))
        }

    }

    /**
     * 重置 时间类型
     */
    fun resetAreaTime(checkName: String) {
        dateareas.clear()
        // A name that matches no branch leaves dateareas empty.
        when (checkName) {
            "月度指标" -> {
                dateareas.apply {
                    add(BottomCheckEntity("本月"))
                    add(BottomCheckEntity("下月"))
                }
            }
            "季度指标" -> {
                dateareas.apply {
                    add(BottomCheckEntity("本季度"))
                    add(BottomCheckEntity("下季度"))
                }
                // Compares against the stored type, which this method does not change: for
                // example, type "月度指标" with checkName "季度指标" resets relatedId to 0, because it
                // held a month id.
                if ("月度指标" == type) {
                    relatedId = 0
                }
            }
            "年度指标" -> {
                dateareas.apply {
                    add(BottomCheckEntity("今年"))
                    add(BottomCheckEntity("明年"))
                }
                // Switching to yearly clears relatedId when the stored type is monthly or
                // quarterly, since that id does not refer to a year.
                if ("月度指标" == type || "季度指标" == type) {
                    relatedId = 0
                }
            }
        }
    }

    //getCompanyUserIndicatorDefault 获取默认值
    fun getCompanyUserIndicatorDefault() {
        val params = ApiRequests2.getCompanyUserIndicatorDefault(0)
        requestPrimary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                try {
                    val jsonObject = JsonUtil.toJsonObject(response)
                    // If "list" is absent, id and title stay unchanged and the view is not
                    // notified.
                    val data = JsonUtil.getJsonObject(jsonObject, "list")
                    data?.let {
                        // The id taken from the defaults is used by a later save or delete.
                        id = it.getInt("id")
                        title = it.getString("title")
                        view.onChangeUiData(REQ_DEFULT, title)
                    }
                } catch (e: JSONException) {
                    // Parse errors and request errors are only logged or ignored, so the view
                    // receives nothing in those cases.
                    e.printStackTrace()
                }
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }

            override fun onError(msg: String) {

            }
        })
    }

    //getCompanyUserIndicatorModel 获取指标模型
    fun getCompanyUserIndicatorModel() {
        // Cleared before the request so that a stale entity does not survive a failed load.
        entnty = null
        val params = ApiRequests2.getCompanyUserIndicatorModel(id)
        requestPrimary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                entnty = try {
                    // The model is read from the nested path data.model and parsed with Gson; any
                    // failure yields null.
                    val data = response.getJsonToString("data")
                    val model = data.getJsonToString("model")
                    GsonHolder.gsonFor().fromJson<WorkEntnty>(model, WorkEntnty::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // Called with REQ_INFO even when parsing failed, in which case entnty is null.
                view.onRequestFinish(REQ_INFO, "", entnty, null)
            }

            override fun onError(msg: String) {
                view.onError(msg)
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }
        })
    }

    //saveCompanyUserIndicator 保存修改指标值
    fun saveCompanyUserIndicator(isAdd: Boolean, valueMap: WeakHashMap<String, String>) {
        // An edit without an id is rejected before any request is sent; an add proceeds with id 0.
        if (id == 0 && !isAdd) {
            view.onError("获取数据失败")
            return
        }
        val saveWorkIndexParams = AddWorkIndexParams()
        saveWorkIndexParams.id = id
        saveWorkIndexParams.type = type
        saveWorkIndexParams.datearea = datearea
        saveWorkIndexParams.relatedId = relatedId
        saveWorkIndexParams.userid = userid
        saveWorkIndexParams.structureId = structureId

        // valueMap is sent along with the shared fields.
        val params = ApiRequests2.saveCompanyUserIndicator(saveWorkIndexParams, valueMap)
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                view.onRequestFinish(REQ_SAVE, "", null, null)
            }

            override fun onError(msg: String) {
                view.onError(msg)
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }
        })
    }

    /**
     *  getOddNumforCompanyUserIndicator 获取指标数值
     */
    fun getOddNumforCompanyUserIndicator(id: Int) {
        val params = ApiRequests2.getOddNumForCompanyUserIndicator(id)
        requestPrimary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val nums = response.getDataObject("nums")
                if (nums != null) {
                    val keys = nums.keys()
                    // The array follows the key iteration order of "nums"; optInt stores 0 for a
                    // value that is not an int.
                    val values = IntArray(nums.length())
                    var index = 0
                    while (keys.hasNext()) {
                        values[index] = nums.optInt(keys.next())
                        index++
                    }
                    view.onRequestFinish(REQ_OLD, "", null, values)
                } else {
                    // A missing "nums" still ends with REQ_OLD, but with a null array.
                    view.onRequestFinish(REQ_OLD, "", null, null)
                }

            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }

            // Errors are ignored, so on failure the view gets no REQ_OLD.
            override fun onError(msg: String) {
            }
        })
    }

    //删除公司指标
    fun deleteWorkIndicatorDefault() {
        // Sends the current field id, even when it is 0.
        val params = ApiRequests2.deleteCompanyUserIndicator(id)
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                view.onRequestFinish(REQ_DEL, "", null, null)
            }

            override fun onError(msg: String) {
                view.onError(msg)
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }
        })
    }
}
