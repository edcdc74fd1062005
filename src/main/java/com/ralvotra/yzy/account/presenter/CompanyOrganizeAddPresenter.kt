/*
 * Presenter for a screen that adds or edits an organization unit, working in two modes decided by
 * whether the intent carries an entity. initBundle must run first: it reads the intent extras into
 * the fields that saveStructureModel later sends. In add mode it fetches a parent name for
 * display; in edit mode it prefills from the entity. After a successful save, add mode refreshes
 * CompanyActivityHelper, edit mode posts an RxBus event, and both then report to the view.
 */
package com.ralvotra.yzy.account.presenter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.company.select.CompanyActivityHelper
import com.ralvotra.yzy.company.view.activity.CompanyOrganizeAddActicity
import com.ralvotra.yzy.company.view.activity.StaffSelectMuiltActivity
import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import com.ralvotra.yzy.params.AddBumenParams
import com.ralvotra.yzy.usercenter.model.entity.OrganizeEntity
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToString
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter

class CompanyOrganizeAddPresenter : JmEasyPresenter<CompanyOrganizeAddActicity>() {
    /**
     * Both ids come from intent extras and default to 0 when absent.
     */
    private var parentId = 0
    private var id = 0
    /**
     * A non-null entity means edit mode; it selects the prefill in initBundle and the success
     * branch in saveStructureModel.
     */
    var entity: OrganizeEntity? = null
    var is_lower_leavel = false
    var is_lower_leavel_child = false
    var parentname: String? = ""
    var headusername: String? = ""
    var user_id: String? = ""
    var areaJson: String = ""
    var areas: String? = ""
    var isAllCity = 0
    private var fuzeList = ArrayList<CompanyUserEntity>()
    private val areaIds = StringBuilder()

    /**
     * Packs the current field values with the given name into AddBumenParams, so fields changed
     * after initBundle, like areaJson or user_id, are sent as they are at call time.
     */
    fun saveStructureModel(name: String) {
        val params = ApiRequests2.saveStructureModel(
            AddBumenParams(
                id, name, isAllCity,
                parentId, areaJson, areas, user_id
            )
        )
        requestSecondary(
            params,
            object : RequestCallback<String> {
                override fun onSuccess(response: String) {
                    var msg: String
                    if (entity == null) {
                        CompanyActivityHelper.instance.refresh()
                        msg = "添加成功"
                    } else {
                        // Other subscribers learn which unit changed from the id posted with this
                        // event.
                        RxBus.getInstance().post("编辑组织架构数据", id)
                        msg = "修改成功"
                    }
                    // The id passed on depends on is_lower_leavel: with parentId 5 and id 9, it is
                    // 5 when true and 9 when false.
                    view.success(msg, parentname, if (is_lower_leavel) parentId else id, is_lower_leavel)
                }

                // Errors are shown to the user as a message; the view gets no success call.
                override fun onLoading(msg: String) {}

                override fun onComplete() {}

                override fun onError(msg: String) {
                    view.showError(msg)
                }
            }
        )
    }

    override fun initBundle(intent: Intent) {
        parentId = intent.getIntExtra("parentId", 0)
        id = intent.getIntExtra("id", 0)
        is_lower_leavel = intent.getBooleanExtra("is_lower_leavel", false)
        is_lower_leavel_child = intent.getBooleanExtra("is_lower_leavel_child", false)
        entity = intent.getSerializableExtra("entity") as OrganizeEntity?
        parentname = intent.getStringExtra("parentName")
        if (isValid(parentname)) {
            // A 25-character name keeps its first 20 characters plus "..", giving 22 in all.
            if (parentname?.length!! > 20) parentname = parentname?.substring(0, 20) + ".."
            view.setUI(parentname!!)
        }
        if (entity == null) {
            // In add mode the loading dialog opens before the request that fills in the parent
            // name.
            view.showLoadingDialog()
            getParentName(parentId)
        } else {
            areas = entity?.areas
            // In edit mode these fields start with the entity's values, so an unchanged save sends
            // them back.
            isAllCity = entity!!.allcity
            user_id = entity?.headuserid
            headusername = entity?.headusername
            view.setOrganize(entity!!)
        }
    }

    /** Loads the structure with the given id and shows its (or its parent's) name, shortened to 20 characters. */
    fun getParentName(id: Int) {
        val params = ApiRequests2.getStructureModel(id)
        requestPrimary(
            params,
            object : RequestCallback<String> {
                override fun onSuccess(response: String) {
                    // Stays empty when parsing fails or finds no model, so the view still gets a
                    // showParentName call.
                    var shownParentName: String = ""
                    var parent: OrganizeEntity? = null
                    try {
                        parent = GsonHolder.getOrCreateGson()?.fromJson(
                            response.getJsonToString("data").getJsonToString("model"), OrganizeEntity::class.java
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (parent != null) {
                        // For a lower level the loaded unit's own name is shown; otherwise its
                        // parentname is.
                        shownParentName =
                            if (is_lower_leavel || is_lower_leavel_child) parent.name else parent.parentname
                        if (!TextUtils.isEmpty(shownParentName))
                            if (shownParentName.length > 20)
                                shownParentName = shownParentName.substring(0, 20) + ".."

                    }
                    view.showParentName(shownParentName)
                }

                override fun onLoading(msg: String) {}

                override fun onComplete() {}

                // On error showParentName is not called.
                override fun onError(msg: String) {}
            }
        )
    }

    fun startStaffChoose(context: Context) {
        val intent = Intent(context, StaffSelectMuiltActivity::class.java)
        intent.putExtra("title", "选择员工")
        // The current head user name goes along as "data"; the chosen staff are not read back in
        // this method.
        intent.putExtra("data", headusername)
        context.startActivity(intent)
    }

}
