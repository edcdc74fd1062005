/*
 * Reads the agree/refuse choice and the approval id from the intent, then submits the written
 * opinion through the presenter. Only when agreeing does it load the company users and let one be
 * picked as the higher approver. That user's id goes with the pass request, and is 0 if nobody is
 * picked. The presenter's success callbacks close the screen and post the message on the approval
 * list's RxBus tag; onComplete only hides the loading dialog.
 */
package com.ralvotra.yzy.workbench.approval.noApprovalDetail

import android.support.v7.app.AlertDialog
import android.widget.EditText
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import com.ralvotra.yzy.workbench.approval.ApprovalFragment
import com.selrelor.lib.util.rxjava.RxBus

/**
 * 审批意见：同意（可再交给上级审批人）或拒绝，填写意见后提交
 */
class OpinionActivity : CustomBaseActivity<OpinionPresenter>(), IOpinionView {
    /**
     * Set in initTitle, then read by initEvent, so it depends on initTitle running first.
     */
    private var isAgreen = true
    private var approvalId = 0
    private var upApprovalId = 0
    private var users: List<CompanyUserEntity> = ArrayList()

    override fun getContentView(): Int = R.layout.opinion_activity_layout

    override fun createPresenter(): OpinionPresenter = OpinionPresenter()

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        isAgreen = intent.getBooleanExtra("isAgreen", true)
        titleBar.setTitleText(if (isAgreen) "同意" else "拒绝")
        return false
    }

    override fun initEvent() {
        // Missing from the intent, it becomes 0, and that 0 is sent as is.
        approvalId = intent.getIntExtra("id", 0)
        val etOpinion: EditText = findViewById(R.id.etOpinion)
        val tvUpApproval: TextView = findViewById(R.id.tvUpApproval)
        if (isAgreen) {
            // The user list arrives later through showCompanyUsers. A dialog opened before then
            // has no entries.
            presenter.getMCompanyUserList()
            tvUpApproval.setOnClickListener { showUsers(tvUpApproval) }
        } else {
            tvUpApproval.visibility = TextView.GONE
        }
        findViewById<TextView>(R.id.tvOpinionSubmit).setOnClickListener {
            // Whitespace is trimmed; an empty opinion is submitted unchanged.
            val content = etOpinion.text.toString().trim()
            showLoadingDialog()
            // The null arguments are sent as null, so nothing else from this screen goes with the
            // opinion.
            if (isAgreen) presenter.approvalPass(approvalId, content, null, null, upApprovalId, null)
            else presenter.approveRefuse(approvalId, content, null, null, null)
        }
    }

    private fun showUsers(tvUpApproval: TextView) {
        // names has the same order as users, so the dialog index maps straight back to a user. A
        // null name shows as an empty entry.
        val names = users.map { it.name ?: "" }.toTypedArray()
        AlertDialog.Builder(this).setItems(names) { _, which ->
            upApprovalId = users[which].id
            // Shows the picked name. A later pick overwrites both the id and the label.
            tvUpApproval.text = "上级审批人：" + names[which]
        }.show()
    }

    override fun showCompanyUsers(companyUserList: List<CompanyUserEntity>) {
        // Replaces the list that the next dialog is built from.
        users = companyUserList
    }

    override fun onRefuseSuccess() {
        finishWithRefresh("已拒绝")
    }

    override fun onApprovePassSuccess() {
        finishWithRefresh("已同意")
    }

    override fun onComplete() {
        dismissLoadingDialog()
    }

    private fun finishWithRefresh(msg: String) {
        dismissLoadingDialog()
        showShortToast(msg)
        // The toast text is posted on ApprovalFragment.TAG before the screen closes, for whatever
        // subscribes to that tag.
        RxBus.getInstance().post(ApprovalFragment.TAG, msg)
        finish()
    }
}
