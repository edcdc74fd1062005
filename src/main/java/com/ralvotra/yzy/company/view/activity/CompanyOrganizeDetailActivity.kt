/*
 * Shows one department's details, loaded by the integer "id" from the launching intent, and offers
 * add, edit and delete actions. initEvent reads the intent extras, registers the activity with
 * CompanyActivityHelper, loads the data and subscribes to the edit event on RxBus. refreshData
 * stores the parsed OrganizeEntity and its area string, which startDepartEdit then forwards to
 * CompanyOrganizeAddActicity. onDestroy undoes both the RxBus registration and the helper
 * registration made in initEvent.
 */
package com.ralvotra.yzy.company.view.activity

import android.content.Intent
import android.text.TextUtils
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.company.select.CompanyActivityHelper
import com.ralvotra.yzy.usercenter.model.entity.OrganizeEntity
import com.selrelor.lib.date2.ClickThrottle
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import io.reactivex.Observable
import kotlinx.android.synthetic.main.organize_detail_activity_layout.*

class CompanyOrganizeDetailActivity: QuickCustomBaseActivity() {

    // Stays null until the first successful load, so an edit opened before then passes a null
    // "entity" extra.
    private var entity : OrganizeEntity?= null
    private  var parentid = 0
    private var id =0
    private var childarea: String? = null
    // Registered when the field is initialised. Each emitted Int is used as the department id to
    // reload.
    private var editRefresh: Observable<Int> = RxBus.getInstance().register<Int>("编辑组织架构数据")    //监听编辑,重新刷新部门详情

    override fun initEvent() {
        id = intent.getIntExtra("id",0)
        parentid = intent.getIntExtra("parentid",0)
        // Paired with removeActivity in onDestroy, so the helper's list only holds activities that
        // are still alive.
        CompanyActivityHelper.instance.activityList.add(this)
        showLoadingDialog()
        refreshData(id)
        // Reloads using the posted value but never updates the id field, so later add, edit and
        // delete calls still use the intent's id.
        editRefresh.subscribe{
            refreshData(it)
        }
        onViewClicked()
    }

    fun onViewClicked() {
        tvBumenAdd.setOnClickListener {
            startAddDepartMent()
        }
        tvBumenEdit.setOnClickListener {
            startDepartEdit()
        }
        tvBumenDelete.setOnClickListener {
         startDelete()
        }
    }

    override fun getContentView(): Int {
        return R.layout.organize_detail_activity_layout
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("部门详情")
        return false
    }

    private fun startAddDepartMent() {
        if (!ClickThrottle.isRapidClick()) {
            val intent = Intent(this,CompanyOrganizeAddActicity::class.java)
            intent.putExtra("title","新建部门")
            intent.putExtra("parentName", tvBumendetailBumenname.text.toString())
            // When the intent has no "id", the value is 0. In that case the add screen opens
            // directly, without the server check and without the "parentId" and "is_lower_leavel"
            // extras.
            if (id>0) {   //先检查当前部门能否新建下级部门
                showLoadingDialog()
                unobserveData(ApiRequests2.checkSaveNewStructure(id), object: RequestCallback<String> {
                    // The loading dialog is closed only in onSuccess or onError, not here.
                    override fun onComplete() {
                    }

                    override fun onSuccess(response: String) {
                        dismissLoadingDialog()
                        intent.putExtra("parentId",id)
                        intent.putExtra("is_lower_leavel",true)
                        startActivity(intent)
                    }

                    override fun onLoading(text: String) {
                    }

                    override fun onError(msg: String) {
                        dismissLoadingDialog()
                        showShortToast(msg)
                    }
                })
            }else{
                startActivity(intent)
            }


        }
    }

    private fun startDepartEdit() {
        val intent = Intent(this,CompanyOrganizeAddActicity::class.java)
        intent.putExtra("entity",entity)
        intent.putExtra("parentId",parentid)
        intent.putExtra("id",id)
        intent.putExtra("title","部门编辑")
        // A null or empty area is sent as an empty string rather than null.
        intent.putExtra("childarea",if(TextUtils.isEmpty(childarea)){""}else{childarea})
        // Taken from the on-screen text, so it holds whatever the layout showed if no load has
        // succeeded yet.
        intent.putExtra("parentName", tvBumendetailParentname.text.toString())
        startActivity(intent)
    }
    private fun startDelete() {
        // The delete request runs only from the popup's confirm callback, and no loading dialog is
        // shown while it runs.
        ConfirmPopup(context,"确定删除吗?",{
            unobserveData(ApiRequests2.deleteJiagou(id), object : RequestCallback<String> {
                override fun onComplete() {
                }

                override fun onSuccess(response: String) {
                    showShortToast("删除成功")
                    // The event key gets the helper's current refreshKey appended to it. The
                    // parent id is sent as the payload, presumably so the parent list can refresh.
                    RxBus.getInstance().post("删除组织架构数据" + CompanyActivityHelper.instance.refreshKey, parentid)
                    finish()
                }

                override fun onLoading(text: String) {
                }

                override fun onError(msg: String) {
                    showShortToast(msg)
                }
            })
        }).showPopupWindow()
    }

    private fun refreshData(id:Int) {
        observeData(ApiRequests2.getStructureModel(id),object: RequestCallback<String> {
            override fun onComplete() {
            }

            override fun onSuccess(response: String) {
                dismissLoadingDialog()
                // If parsing yields null, the views and childarea keep their previous values.
                entity  = JsonUtil.fromJson(response, OrganizeEntity::class.java)
                if (entity!=null) {
                    tvBumendetailParentname.text = entity?.parentname      //本部门上级
                    tvBumendetailBumenname.text = entity?.name      //本部门名称
                    tvBumendetailArea.text = entity?.fullarea     //本部门地区
                    childarea = entity?.fullarea      //本部门地区
                    // Covers both a null and an empty head user name, showing a placeholder
                    // instead.
                    if (TextUtils.isEmpty(entity?.headusername)) {
                        tvBumenFuzeren.text = "暂无"
                    }else{
                        tvBumenFuzeren.text = entity?.headusername      //本部门负责人
                    }
                }
            }

            override fun onLoading(text: String) {
            }

            override fun onError(msg: String) {
                // On failure the views keep whatever they last showed, and no message is
                // displayed.
                dismissLoadingDialog()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same key as the registration, so the subscription made in initEvent stops
        // receiving events.
        RxBus.getInstance().unregister("编辑组织架构数据",editRefresh)
        CompanyActivityHelper.instance.removeActivity(this)
    }
}
