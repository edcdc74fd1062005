/*
 * Collects a deal-completion report and passes it to the presenter's postValue. initEvent colours
 * the two required-field labels, creates the date popup and then wires the listeners. A picked
 * date is written into tvSuccessTime, and submit reads it back from there. feedType supplies the
 * status value, and etFeedReason supplies an optional note. initDetail fills feedType and the
 * header from presenter.detail.
 */
package com.ralvotra.yzy.recruit.view.activity

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.DatePickerPopup
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.recruit.present.RecruitFeedSuccessPresenter
import com.selrelor.lib.view.ext.getCompatColor
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.view.ext.setDepartmentTextColor
import com.selrelor.lib.widget.text.SimpleTextWatcher
import kotlinx.android.synthetic.main.recruit_feed_success_activity.*

class RecruitFeedSuccessActivity : CustomBaseActivity<RecruitFeedSuccessPresenter>() {

    // Created in initEvent before initListeners runs, because initListeners registers the date listener on
    // it; touching it earlier throws.
    private lateinit var timeWindow: DatePickerPopup

    override fun getContentView(): Int = R.layout.recruit_feed_success_activity

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("成交提报")
        return false
    }

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun createPresenter(): RecruitFeedSuccessPresenter = RecruitFeedSuccessPresenter()

    // presenter.detail may be null; the safe call then passes null to setItemData, and the null
    // detail goes straight to bindListEntity.
    fun initDetail() {
        feedType.setItemData(presenter.detail?.agent_success_remarks)
        feedSuccessHead.bindListEntity(presenter.detail, true, -1)
    }

    override fun initEvent() {
        tvSuccessTimeTag.setDepartmentTextColor("成交时间", "(必选)", getCompatColor(tvSuccessTimeTag, R.color.color_333333))
        tvSuccessTypeTag.setDepartmentTextColor("成交状态", "(必选)", getCompatColor(tvSuccessTypeTag, R.color.color_333333))
        timeWindow = DatePickerPopup(context)
        initListeners()
    }

    fun initListeners() {
        feedSuccessTimeView.setOnClickListener {
            timeWindow.show()
        }
        // tvSuccessTime is the only place the chosen date is kept, so the submit check below
        // depends on this listener having fired.
        timeWindow.setOnDateSelectListener { date ->
            tvSuccessTime.text = date
        }
        etFeedReason.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length against 140; for example, typing "abc" shows "3/140字".
                // It only displays the count and does not limit input.
                if (null == s || s.isEmpty()) {
                    tvFeedReasonSize.text = "0/140字"
                } else {
                    tvFeedReasonSize.text = s.toString().length.toString() + "/140字"
                }
            }

        })
        // The checks run in order, and the first failure shows its toast and stops: time first,
        // then status. The reason is never checked, so it is sent trimmed and may be empty.
        sbFeedSuccessSubmit.setOnClickListener {
            val time = tvSuccessTime.text.toString().trim()
            if (!time.isValid()) {
                showShortToast("请选择成交时间")
                return@setOnClickListener
            }
            if (!feedType.getSingerValue().isValid()) {
                showShortToast("请选择成交状态")
                return@setOnClickListener
            }
            presenter.postValue(etFeedReason.text.toString().trim(), time, feedType.getSingerValue())
        }
    }

}
