/*
 * Lets the user pick a visit status and detail and submit a note. The presenter supplies the
 * choices through setChooseVisitStatus, and every tap writes the choice straight onto the
 * presenter. Submit copies the note over before calling upload. The presenter also drives the
 * toast and loading calls at the bottom.
 */
package com.ralvotra.yzy.customer.view.activity

import android.view.View
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.customer.presenter.EditYzyFeedbackPresenter
import kotlinx.android.synthetic.main.edit_yzy_feedback_activity.*

/**
 * 易招赢反馈: pick the visit status and one of its details, add a note, and submit
 * (savefankui.html, then the follow status is changed).
 */
class EditYzyFeedbackActivity : CustomBaseActivity<EditYzyFeedbackPresenter>() {

    // Holds the detail options per status, read when a status is tapped.
    private var statusMap: Map<String, List<String>> = mapOf()

    override fun createPresenter() = EditYzyFeedbackPresenter()

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun getContentView(): Int = R.layout.edit_yzy_feedback_activity

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("易招赢反馈")
        return false
    }

    override fun initEvent() {
        etYzyFeedback.setText(presenter.followContent)
        tvYzyFeedbackSubmit.setOnClickListener {
            // Only a status is required; the detail may stay null.
            if (presenter.followStatue.isNullOrEmpty()) {
                showToast("请选择跟进状态")
                return@setOnClickListener
            }
            presenter.followContent = etYzyFeedback.text.toString()
            presenter.upload()
        }
    }

    /** Fills the status row; choosing a status fills the detail row with its options. */
    fun setChooseVisitStatus(list: List<String>, map: Map<String, List<String>>) {
        statusMap = map
        fillChoices(llYzyStatus, list) { status ->
            presenter.followStatue = status
            // Clears the detail, so one chosen under the previous status is not sent with the new
            // one.
            presenter.followDetail = null
            // A status missing from the map gives an empty, hidden detail row.
            fillChoices(llYzyDetail, statusMap[status] ?: listOf()) { presenter.followDetail = it }
        }
    }

    private fun fillChoices(row: android.widget.LinearLayout, items: List<String>, onChoose: (String) -> Unit) {
        row.removeAllViews()
        val cells = items.map { item ->
            TextView(this).apply {
                text = item
                setPadding(24, 12, 24, 12)
                row.addView(this)
            }
        }
        // A tap greys every cell of this row, colours the tapped one and reports it. The highlight
        // is the only on-screen record of the choice.
        cells.forEachIndexed { i, cell ->
            cell.setOnClickListener {
                cells.forEach { it.setTextColor(resources.getColor(R.color.tv_666666)) }
                cell.setTextColor(resources.getColor(R.color.main_theme_color))
                onChoose(items[i])
            }
        }
        row.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
    }

    fun showToast(msg: String) {
        showShortToast(msg)
    }

    fun showLoading(msg: String) {
        showLoadingDialogWithMessage(msg)
    }

    fun dismissLoading() {
        dismissLoadingDialog()
    }
}
