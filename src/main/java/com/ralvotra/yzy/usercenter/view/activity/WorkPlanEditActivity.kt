/*
 * Edits an existing weekly work plan. The form is filled from a WorkEntnty passed in the intent;
 * when none is passed, WorkPlanPresenter loads the plan by id and the result arrives in
 * getCompanyUserIndicatorModel. Both paths go through initDefultUI, which also stores datearea and
 * relatedId for the later save. The edit button checks the six count fields, turns them into
 * integers and sends them, with the stored id, datearea and relatedId, to saveCompanyUserWorkplan.
 * savaSuccess then posts an RxBus event and closes the screen.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.customer.view.widget.ArrowTipsPopup
import com.ralvotra.yzy.params.AddWorkProjectParams
import com.ralvotra.yzy.usercenter.model.entity.IWorkPlan
import com.ralvotra.yzy.usercenter.model.entity.WorkEntnty
import com.ralvotra.yzy.usercenter.presenter.WorkPlanPresenter
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.widget.StateButton
import kotlinx.android.synthetic.main.edit_work_project_activity_layout.*

/**
 * @description 编辑工作计划
 */
class WorkPlanEditActivity : CustomBaseActivity<WorkPlanPresenter>(), IWorkPlan {

    /**
     * 工作计划Id
     */
    private var id = 0

    /**
     * 关联Id
     */
    private var relatedId = 0

    /**
     * 统计周期
     */
    private var datearea: String? = ""

    /**
     * 提示弹窗
     */
    private lateinit var pop: ArrowTipsPopup

    override fun getContentView() = R.layout.edit_work_project_activity_layout

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("修改工作计划")
        return false
    }

    override fun createPresenter(): WorkPlanPresenter {
        return WorkPlanPresenter()
    }

    override fun initEvent() {
        // The click listeners are registered before pop is created, but they only read pop when
        // tapped. By then initEvent has finished and pop has been assigned.
        onViewClicked()
        // Without an "id" extra this stays 0, and the edit button then stops the save with a
        // failure toast.
        id = intent.getIntExtra("id", 0)
        val entity = intent.getSerializableExtra("entity") as WorkEntnty?
        if (entity != null) {
            initDefultUI(entity)
        } else {
            // The loaded entity comes back through getCompanyUserIndicatorModel, which fills the
            // form the same way as the intent path.
            presenter.getCompanyUserWorkplanModel(id)
        }

        //弹框
        pop = ArrowTipsPopup(context)
        pop.setMessage("工作指标是领导指派的任务。工作计划是个人工作安排（领导不可见），可以关联自己的指标，更好的分解任务。如果关联了指标，下列统计维度的值会自动显示为此指标的待完成值，您可以酌情修改。")
    }

    override fun attachView() {
        presenter.attachView(this)
    }

    fun onViewClicked() {
        findViewById<ImageView>(R.id.ivAddWorkindexRelated).setOnClickListener {
            pop.showAtAnchor(ivAddWorkindexRelated)
        }
        //修改
        findViewById<StateButton>(R.id.sbEditWorkindex).setOnClickListener {
            // This blocks any field that is not empty but is not a valid Int, such as "12a" or a
            // number beyond the Int range. Empty fields pass and are later counted as 0.
            if (listOf(etAddworkindexPhonenumber, etAddworkindexInterviewnumber, etAddworkindexAddclientnumber,
                    etAddworkindexIntentionnumber, etAddworkindexContractnumber, etAddworkindexShopnumber)
                    .any { !TextUtils.isEmpty(it.text.toString()) && it.text.toString().toIntOrNull() == null }) {
                showShortToast("请输入正确的数量")
                return@setOnClickListener
            }
            val phoneNumber = getInputValue(findViewById<EditText>(R.id.etAddworkindexPhonenumber))
            val interviewNumber = getInputValue(findViewById<EditText>(R.id.etAddworkindexInterviewnumber))
            val addclientNumber = getInputValue(findViewById<EditText>(R.id.etAddworkindexAddclientnumber))
            val intentionNumber = getInputValue(findViewById<EditText>(R.id.etAddworkindexIntentionnumber))
            val contractNumber = getInputValue(findViewById<EditText>(R.id.etAddworkindexContractnumber))
            val shopNumber = getInputValue(findViewById<EditText>(R.id.etAddworkindexShopnumber))
            // The id check comes after the parsing, so invalid counts are reported before a
            // missing plan id.
            if (id == 0) {
                showShortToast("获取数据失败")
                return@setOnClickListener
            }
            // The type is always sent as 周计划, not the type that the loaded entity shows.
            presenter.saveCompanyUserWorkplan(
                AddWorkProjectParams(
                    id = id,
                    type = "周计划",
                    datearea = datearea,
                    relatedId = relatedId,
                    phonenumber = phoneNumber,
                    interviewnumber = interviewNumber,
                    addclientnumber = addclientNumber,
                    intentionnumber = intentionNumber,
                    contractnumber = contractNumber,
                    shopnumber = shopNumber
                )
            )
        }
    }

    // Empty text becomes 0; other text goes through toInt, which throws on non-numeric input. This
    // is only safe to call because of the earlier any check in the click handler.
    private fun getInputValue(editText: EditText): Int {
        return if (TextUtils.isEmpty(editText.text.toString())) {
            0
        } else {
            editText.text.toString().toInt()
        }
    }

    // This screen takes no action for this IWorkPlan callback.
    override fun getCompanyUserIndicatorDefault(title: String) {
    }

    override fun getCompanyUserIndicatorModel(entity: WorkEntnty) {
        initDefultUI(entity)
    }

    /**
     * 填充数据
     */
    private fun initDefultUI(entity: WorkEntnty) {
        datearea = entity.datearea
        // These two values are not shown in editable fields; they are kept only so the save
        // request can send them back unchanged.
        relatedId = entity.relatedId
        //计划状态
        tvEditStatue.text = entity.timestatus
        // Only these three statuses change the background; any other status keeps the layout's
        // default background.
        if (entity.timestatus == "执行中") {
            tvEditStatue.setBackgroundResource(R.drawable.green_gradient_shape)
        } else if (entity.timestatus == "待开始") {
            tvEditStatue.setBackgroundResource(R.drawable.leave_shape)
        } else if (entity.timestatus == "已过期") {
            tvEditStatue.setBackgroundResource(R.drawable.gray_shape)
        }
        //计划类型
        tvAddWorkindexType.text = entity.type
        //统计周期
        tvAddWorkindexDatearea.text = entity.datearea
        //关联指标

        tvAddWorkindexRelated.text = if (entity.indicatortitle.length > 18) entity.indicatortitle.substring(
            0,
            19
        ) else entity.indicatortitle
        etAddworkindexPhonenumber.setText(entity.phonenumber)
        //新增面试量
        etAddworkindexInterviewnumber.setText(entity.interviewnumber)
        etAddworkindexAddclientnumber.setText(entity.addclientnumber)
        //新增意向顾客量
        etAddworkindexIntentionnumber.setText(entity.intentionnumber)
        etAddworkindexContractnumber.setText(entity.contractnumber)
        etAddworkindexShopnumber.setText(entity.shopnumber)
    }

    override fun deleSuccess() {
    }

    override fun getOddNumforCompanyUserIndicator(nums: IntArray?) {

    }

    // Shows the success toast and posts the message under the WorkProjectDetailActivi tag so that
    // subscribers can react. Only then is the screen closed.
    override fun savaSuccess() {
        showShortToast("修改成功")
        RxBus.getInstance().post("WorkProjectDetailActivi", "修改个人计划")
        finish()
    }

}
