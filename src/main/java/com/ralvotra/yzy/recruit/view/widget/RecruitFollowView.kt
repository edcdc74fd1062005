package com.ralvotra.yzy.recruit.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.PictureAddView
import com.ralvotra.yzy.app.view.TabItemSelectView
import com.ralvotra.yzy.callback2.RecruitTextListener
import com.ralvotra.yzy.recruit.model.entity.VisitStatus

/**
 * 跟进反馈表单：跟进状态、跟进描述和现场照片。
 * The form records no voice note itself (the screen's MediaLogView does), so isRecording stays false.
 */
class RecruitFollowView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var picCallback: RecruitTextListener? = null

    /** The statuses to choose from, shown by their tabName. */
    var visitStatuses: ArrayList<VisitStatus>? = null
        set(value) {
            field = value
            statusView().setItemData(value?.mapNotNull { it.tabName } ?: listOf())
        }

    /** The chosen status ("" when none). */
    val followStatus: String
        get() = statusView().getSingerValue()

    /** The typed description. */
    val followContent: String
        get() = findViewById<EditText>(R.id.etFollowContent).text.toString()

    val isRecording: Boolean
        get() = false

    init {
        View.inflate(context, R.layout.recruit_follow_view, this)
        orientation = VERTICAL
        picView().setImageCallback(RecruitPicCallback { picCallback })
    }

    fun setPicCallback(callback: RecruitTextListener) {
        picCallback = callback
    }

    fun pauseRecord() {}

    /** Submit: checks the status, then uploads the pictures; the result goes to picCallback. */
    fun stopRecord() {
        if (followStatus.isEmpty()) {
            picCallback?.onTextSelected("请选择跟进状态")
            return
        }
        picView().handleAddClick()
    }

    fun release() {
        picView().dismissDialog()
    }

    private fun statusView() = findViewById<TabItemSelectView>(R.id.tabFollowStatus)

    private fun picView() = findViewById<PictureAddView>(R.id.picFollowView)
}
