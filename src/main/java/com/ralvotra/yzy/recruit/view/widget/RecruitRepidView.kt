/*
 * A duplicate-report form whose text fields are read through the content, time and area getters.
 * The time field is filled from a date popup that is built on the first tap, and the picture tip
 * icon forwards its click to viewCallback. Picture uploads go through RecruitPicCallback, which
 * reads picCallback only when a result arrives, so the callback may be set after construction.
 */
package com.ralvotra.yzy.recruit.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.PictureAddView
import com.ralvotra.yzy.app.view.widget.DatePickerPopup
import com.ralvotra.yzy.callback2.RecruitTextListener
import com.ralvotra.yzy.callback2.RecruitViewCallback

/**
 * 重名单申报表单：重复内容、获取时间、重复来源和凭证照片。
 * The form records no voice note itself (the screen's MediaLogView does), so isRecording stays false.
 */
class RecruitRepidView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var picCallback: RecruitTextListener? = null
    private var viewCallback: RecruitViewCallback<String>? = null
    /**
     * Created on the first tap, and each chosen date replaces the time text.
     */
    private val datePopup by lazy {
        DatePickerPopup(context).apply {
            setOnDateSelectListener { findViewById<TextView>(R.id.tvRepidTime).text = it }
        }
    }

    val content: String
        get() = findViewById<EditText>(R.id.etRepidContent).text.toString()

    /**
     * Returns whatever the text view holds, so before any date is chosen it returns the layout's
     * initial text.
     */
    val time: String
        get() = findViewById<TextView>(R.id.tvRepidTime).text.toString()

    val area: String
        get() = findViewById<EditText>(R.id.etRepidArea).text.toString()

    val isRecording: Boolean
        get() = false

    init {
        View.inflate(context, R.layout.recruit_repid_view, this)
        orientation = VERTICAL
        findViewById<View>(R.id.tvRepidTime).setOnClickListener { datePopup.show() }
        findViewById<View>(R.id.ivRepidPicTip).setOnClickListener { viewCallback?.onViewClick(it) }
        findViewById<PictureAddView>(R.id.picRepidView).setImageCallback(RecruitPicCallback { picCallback })
    }

    fun setRecruitViewCallback(callback: RecruitViewCallback<String>) {
        viewCallback = callback
    }

    fun setRecruitPicCallback(callback: RecruitTextListener) {
        picCallback = callback
    }

    fun pauseRecord() {}

    /** Submit: uploads the pictures; the result goes to picCallback. */
    fun stopRecord() {
        // No field is checked before uploading, and the outcome arrives through picCallback.
        findViewById<PictureAddView>(R.id.picRepidView).handleAddClick()
    }
}
