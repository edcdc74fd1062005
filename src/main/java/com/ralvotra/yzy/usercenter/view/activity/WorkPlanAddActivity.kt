/*
 * Collects a weekly work plan: a period chosen from a bottom list, a related indicator picked
 * elsewhere and six target counts, then submits them through WorkPlanPresenter. Indicator picks
 * arrive on the RxBus key "SelectQuotaActivity"; each pick stores the indicator's title and id and
 * asks the presenter for that indicator's counts. getOddNumforCompanyUserIndicator then fills the
 * six fields. On save, the fields are validated and parsed, and the current period decides whether
 * a confirmation popup comes first. After a successful save, two refresh events are posted and the
 * screen closes.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.app.view.widget.pop.BottomListPopWindow
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.customer.view.widget.ArrowTipsPopup
import com.ralvotra.yzy.params.AddWorkProjectParams
import com.ralvotra.yzy.usercenter.model.entity.IWorkPlan
import com.ralvotra.yzy.usercenter.model.entity.WorkEntnty
import com.ralvotra.yzy.usercenter.presenter.WorkPlanPresenter
import com.ralvotra.yzy.customer.sort.startWorkIndexInner
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.util.system.KeyBoardHelper
import com.selrelor.mvp.analytics.JmClickAgent
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.addwork_project_activity_layout.*

/**
 * description: 工作计划新增
 */
class WorkPlanAddActivity : CustomBaseActivity<WorkPlanPresenter>(), IWorkPlan {
    private lateinit var dateareaPop: BottomListPopWindow
    // Starts equal to the first popup option; its text is later tested to decide whether a
    // confirmation is needed.
    private var datearea = "本周"
    private lateinit var workObservable: Observable<WorkEntnty>
    // Stays 0 until an indicator arrives over RxBus; it is passed both to the counts request and
    // to the save parameters.
    internal var relatedId = 0 //关联指标id
    private lateinit var pop: ArrowTipsPopup

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("新增工作计划", false)
        //工作计划
        JmClickAgent.save("23")
        return false
    }

    override fun getContentView(): Int {
        return R.layout.addwork_project_activity_layout
    }

    // setObserable must run here because onDestroy unregisters the lateinit workObservable; pop is
    // assigned after initClicks, but its listener reads pop only when clicked.
    override fun initEvent() {
        setAreaPop()
        setObserable()
        initClicks()
        presenter.getCompanyUserIndicatorDefault()
        pop = ArrowTipsPopup(context)
        pop.setMessage(resources.getString(R.string.work_project))
        // 键盘弹出时隐藏保存按钮，收起时再显示
        KeyBoardHelper(this).addOnKeyBoardListence(object : KeyBoardHelper.OnKeyBoardListence {
            override fun onKeyBoardShown(keyboardHeight: Int) {
                btnSave.visibility = View.GONE
            }

            override fun onKeyBoardHidden() {
                btnSave.visibility = View.VISIBLE
            }

        })

    }

    private fun initClicks() {

        flWorkplanDatearea.setOnClickListener {
            dateareaPop!!.show()
        }
        viewAddWork.setOnClickListener {


            // title holds the default indicator text set in getCompanyUserIndicatorDefault; when
            // it is "无" (none), there is nothing to link, so the picker is not opened.
            if (!TextUtils.isEmpty(title) && "无" == title) {
                showShortToast("暂无关联工作指标")
                return@setOnClickListener
            }
            startWorkIndexInner("工作计划", relatedId)
        }
        btnSave.setOnClickListener {
            // Empty fields pass and later become 0, while any text that toIntOrNull rejects, such
            // as "1.5" or "abc", blocks the whole save. Example: "12" passes and "" passes.
            if (listOf(etWorkPlanPhonenumber, etWorkPlanInterviewnumber, etWorkPlanAddclientnumber,
                    etWorkPlanIntentionnumber, etWorkPlanContractnumber, etWorkPlanShopnumber)
                    .any { !TextUtils.isEmpty(it.text.toString()) && it.text.toString().toIntOrNull() == null }) {
                showShortToast("请输入正确的数量")
                return@setOnClickListener
            }
            val phoneNumber = getInputValue(etWorkPlanPhonenumber)
            val interviewNumber = getInputValue(etWorkPlanInterviewnumber)
            val addclientNumber = getInputValue(etWorkPlanAddclientnumber)
            val intentionNumber = getInputValue(etWorkPlanIntentionnumber)
            val contractNumber = getInputValue(etWorkPlanContractnumber)
            val shopNumber = getInputValue(etWorkPlanShopnumber)

            // The popup options are only "本周" (this week) and "下周" (next week), so a next-week
            // plan saves directly, while a current-week plan, which can't be edited once running,
            // needs confirmation.
            if (datearea.contains("下") || datearea.contains("明")) {
                presenter.saveCompanyUserWorkplan(AddWorkProjectParams(0, "周计划", datearea, relatedId, phoneNumber, interviewNumber, addclientNumber, intentionNumber, contractNumber, shopNumber))
            } else {
                ConfirmPopup(context, "执行中的计划不支持删除和修改，是否确认提交？", "立即提交", object : ConfirmPopup.ConfirmCallback {
                    override fun onConfirm() {
                        // The loading dialog is shown only in the confirmed branch; showError
                        // dismisses it on failure.
                        showLoadingDialogWithMessage("正在提交")
                        presenter.saveCompanyUserWorkplan(AddWorkProjectParams(0, "周计划", datearea, relatedId, phoneNumber, interviewNumber, addclientNumber, intentionNumber, contractNumber, shopNumber))
                    }
                }).show()
            }
        }

        ivAddRelated.setOnClickListener {
            pop.showAtAnchor(ivAddRelated)
        }
    }


    // Safe to parse here only after the btnSave validation: an empty field gives 0, and "7" gives
    // 7.
    private fun getInputValue(e: EditText): Int {
        return if (TextUtils.isEmpty(e.text.toString())) {
            0
        } else {
            Integer.valueOf(e.text.toString())
        }
    }


    /**
     * 设置下拉pop数据
     */
    private fun setAreaPop() {
        val dataList = ArrayList<BottomCheckEntity>()
        dataList.add(BottomCheckEntity("本周"))
        dataList.add(BottomCheckEntity("下周"))
        dateareaPop = BottomListPopWindow(context, dataList, true)
        dateareaPop.setOnItemSelectedListener(object : BottomListPopWindow.OnItemSelectedListener {
            override fun onItemSelected(checkEntity: BottomCheckEntity) {
                // The chosen option's name is both displayed and stored, so the save branch tests
                // this exact text.
                datearea = checkEntity.checkName
                tvWorkplanDatearea.text = checkEntity.checkName
            }
        })
    }

    private fun setObserable() {
        workObservable = RxBus.getInstance().register("SelectQuotaActivity")
        // Null entities are ignored; otherwise the label and relatedId update before the counts
        // request, so the request uses the new id.
        workObservable.subscribe(Consumer {
            if (it != null) {
                tvWorkplanRelated.text = it.title
                relatedId = it.id

                presenter.getOddNumforCompanyUserWorkplan(relatedId)
            }

        })


    }


    override fun getCompanyUserIndicatorModel(entity: WorkEntnty) {
    }


    override fun attachView() {
        presenter.attachView(this)
    }

    // Assigns the Activity's title property, which the viewAddWork click later compares with "无";
    // the same text becomes the related field's hint.
    override fun getCompanyUserIndicatorDefault(title: String) {
        this.title = title
        tvWorkplanRelated.hint = title
    }

    override fun createPresenter(): WorkPlanPresenter {
        return WorkPlanPresenter()
    }

    /**
     * - phoneNumber :  要求演示
     * - interviewNumber :  要求邀约
     * - addclientNumber :  新增客户
     * - intentionNumber :  进入意向
     * - contractNumber :  签约客户
     * - shopNumber :  进店客户
     */
    override fun getOddNumforCompanyUserIndicator(nums: IntArray?) {
        // Anything other than exactly six values leaves every field untouched; the index order
        // follows the KDoc list above.
        if (nums != null && nums.size == 6) {
            setText(etWorkPlanPhonenumber, nums[0])
            setText(etWorkPlanInterviewnumber, nums[1])
            setText(etWorkPlanAddclientnumber, nums[2])
            setText(etWorkPlanIntentionnumber, nums[3])
            setText(etWorkPlanContractnumber, nums[4])
            setText(etWorkPlanShopnumber, nums[5])


        }


    }

    private fun setText(e: EditText, value: Int) {
        e.setText(value.toString())
        // Moves the cursor to the end of the filled-in number so typing appends to it.
        e.setSelection(e.text.length)
    }

    override fun showError(errorMsg: String) {
        dismissLoadingDialog()
        showShortToast(errorMsg)
    }

    override fun savaSuccess() {
        showShortToast("新增成功")
        // Notifies two listeners by key so their plan lists refresh before this screen finishes.
        RxBus.getInstance().post("WorkProjectActivity", "新增刷新")
        RxBus.getInstance().post("WorkBenchFragment", "计划刷新")
        finish()
    }

    override fun deleSuccess() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same key and observable as setObserable so that this screen stops receiving
        // indicator picks after it is destroyed.
        RxBus.getInstance().unregister("SelectQuotaActivity", workObservable)
    }
}
