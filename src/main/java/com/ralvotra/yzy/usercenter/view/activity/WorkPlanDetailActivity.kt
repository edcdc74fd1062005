/*
 * Shows one work plan's details. It loads the plan by the "id" intent extra through
 * WorkPlanPresenter, which calls back getCompanyUserIndicatorModel to fill the status badge, type,
 * date range, linked indicator and six count fields. The entity kept from that callback decides
 * whether the edit and delete buttons go ahead. An RxBus subscription under TAG reloads the same
 * id whenever anything is posted there, and onDestroy unregisters it.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.MultipleStatusActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.customer.view.widget.ArrowTipsPopup
import com.ralvotra.yzy.usercenter.model.entity.IWorkPlan
import com.ralvotra.yzy.usercenter.model.entity.WorkEntnty
import com.ralvotra.yzy.usercenter.presenter.WorkPlanPresenter
import com.selrelor.lib.date2.DateUtils
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.analytics.JmClickAgent

import io.reactivex.Observable
import kotlinx.android.synthetic.main.work_project_detail_layout.*

class WorkPlanDetailActivity : MultipleStatusActivity<WorkPlanPresenter>(), IWorkPlan {

    // Assigned in initEvent and passed to unregister in onDestroy, so initEvent must run first or
    // the lateinit access throws.
    private lateinit var refresh: Observable<Any>

    // Stays 0 until initEvent reads the "id" extra, which also falls back to 0 when absent; reload
    // and the bus refresh reuse it.
    private var id = 0
    // Null until the first load succeeds; while null, the edit button does nothing and the delete
    // button's status check lets deletion through.
    private var entity: WorkEntnty? = null
    private lateinit var pop: ArrowTipsPopup

    // Retries the same id, for example after showError switched to the error status.
    override fun reload() {
       showLoadingStatus()
       presenter.getCompanyUserWorkplanModel(id)
    }

    // Posts to the list screen's channel so that list can reload before this screen closes.
    override fun deleSuccess() {
        showShortToast("删除成功")
        RxBus.getInstance().post("WorkProjectActivity", "删除刷新数据")
        finish()
    }

    override fun getCompanyUserIndicatorDefault(title: String) {

    }

    // The badge background is picked by exact status text, and any other status keeps the layout's
    // default. An indicator title longer than 18 characters is cut to its first 19: 25 characters
    // show 19, while 18 show whole.
    @SuppressLint("SetTextI18n")
    override fun getCompanyUserIndicatorModel(entity: WorkEntnty) {
        showContent()
        dismissLoadingDialog()
        this.entity = entity
        tvEditStatue.setText(entity.timestatus)
        if ("执行中" == entity.timestatus) {
            tvEditStatue.setBackgroundResource(R.drawable.green_gradient_shape)
        } else if ("待开始" == entity.timestatus) {
            tvEditStatue.setBackgroundResource(R.drawable.leave_shape)
        } else if ("已过期" == entity.timestatus) {
            tvEditStatue.setBackgroundResource(R.drawable.gray_shape)
        }
        tvAddWorkindexType.setText(entity.type)
        tvAddWorkindexDatearea.setText(DateUtils.formatSlashDate(entity.formtime) + "~" + DateUtils.formatSlashDate(entity.totime))
        if (!TextUtils.isEmpty(entity.indicatortitle)) {
            tvAddWorkindexRelated.setText(if (entity.indicatortitle!!.length > 18) entity.indicatortitle!!.substring(0, 19) else entity.indicatortitle)
        } else {
            tvAddWorkindexRelated.setText("无")
        }
        setEditText(entity.phonenumber, etProjectDetailPhonenumber)
        setEditText(entity.interviewnumber, etProjectDetailInterviewnumber)
        setEditText(entity.addclientnumber, etProjectDetailAddclientnumber)
        setEditText(entity.intentionnumber, etProjectDetailIntentionnumber)
        setEditText(entity.contractnumber, etProjectDetailContractnumber)
        setEditText(entity.shopnumber, etProjectDetailShopnumber)
    }

    // Null, empty or "0" values leave the field's text unchanged and show "0" only as a hint, so
    // "5" sets the text but "0" does not.
    private fun setEditText(value: String?, et: EditText) {
        if (!TextUtils.isEmpty(value) && "0" != value) {
            et.setText(value)
        } else {
            et.setHint("0")
        }
    }

    override fun createPresenter(): WorkPlanPresenter {
        return WorkPlanPresenter()
    }

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun getContentView(): Int {
        return R.layout.work_project_detail_layout
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("工作计划详情")
        // Records an analytics event whenever the title bar is set up.
        JmClickAgent.save("22")
        return false
    }

    // Listeners are attached before id is read, but they only use id when clicked, after the
    // request and the subscription here have already used it.
    @SuppressLint("SetTextI18n")
    override fun initEvent() {
        showLoadingStatus()
        onViewClicked()
        id = intent.getIntExtra("id", 0)
        presenter.getCompanyUserWorkplanModel(id)
        refresh = RxBus.getInstance().register(TAG)
        refresh
                .subscribe {
                    presenter.getCompanyUserWorkplanModel(id)
                }

        // The info-icon listener reads pop only on click, so creating it after onViewClicked is
        // fine.
        pop = ArrowTipsPopup(context)
        pop.setMessage("工作指标是领导指派的任务。工作计划是个人工作安排（领导不可见），可以关联自己的指标，" +
                "更好的分解任务。如果关联了指标，下列统计维度的值会自动显示为此指标的待完成值，您可以酌情修改。")
    }

    private fun onViewClicked() {
        // Expired and running plans are refused; any other status opens the editor with the entity
        // and id.
        tv_work_project_edit.setOnClickListener {
            if (entity != null) {
                if ("已过期" == entity?.timestatus) {
                    showShortToast("已过期的计划不可以编辑")
                    return@setOnClickListener
                }
                if ("执行中" == entity?.timestatus) {
                    showShortToast("执行中的计划不可以编辑")
                    return@setOnClickListener
                }
                val intent = Intent(this, WorkPlanEditActivity::class.java)
                intent.putExtra("entity", entity)
                intent.putExtra("id", id)
                startActivity(intent)
            }
        }
        // Only running plans are refused here, so expired plans can still be deleted once
        // confirmed.
        tv_work_project_delete.setOnClickListener {
            if ("执行中" == entity?.timestatus) {
                showShortToast("执行中的计划不可以删除")
                return@setOnClickListener
            }
            ConfirmPopup(context, "确认删除吗?") { presenter.deleteWorkPlan(id) }
                    .showPopup()
        }
        iv_add_workindex_related.setOnClickListener {
            pop.showAtAnchor(iv_add_workindex_related)
        }
    }

    override fun showError(errorMsg: String) {
        showStatusByError(errorMsg)
        showShortToast(errorMsg)
    }

    companion object {
        /**
         * Channel key that other screens post to so this detail reloads.
         */
        const val TAG = "WorkProjectDetailActivi"
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getInstance().unregister(TAG, refresh)
    }

    // Empty because this screen neither saves nor uses these IWorkPlan callbacks.
    override fun savaSuccess() {

    }

    override fun getOddNumforCompanyUserIndicator(nums: IntArray?) {
    }


}
