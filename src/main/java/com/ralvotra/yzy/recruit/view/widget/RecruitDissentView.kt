package com.ralvotra.yzy.recruit.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.model.entity.TabSelectEntity
import com.ralvotra.yzy.app.view.PictureAddView
import com.ralvotra.yzy.app.view.TabItemSelectView
import com.ralvotra.yzy.callback2.RecruitTextListener
import com.ralvotra.yzy.callback2.RecruitViewCallback

/**
 * 异议名单申报表单：异议类型、异议说明和凭证照片。
 * The form records no voice note itself (the screen's MediaLogView does), so isRecording stays false.
 */
class RecruitDissentView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var picCallback: RecruitTextListener? = null
    private var viewCallback: RecruitViewCallback<View>? = null

    /** The dissent types to choose from. */
    var selectItem: ArrayList<TabSelectEntity> = arrayListOf()
        set(value) {
            field = value
            typeView().setListData(value)
        }

    /** The chosen type's id ("" when none). */
    val dissentType: String
        get() = typeView().getSingerID()

    val dissentContent: String
        get() = findViewById<EditText>(R.id.etDissentContent).text.toString()

    val isRecording: Boolean
        get() = false

    init {
        View.inflate(context, R.layout.recruit_dissent_view, this)
        orientation = VERTICAL
        typeView().setSingerSelectCallback(object : TabItemSelectView.SingerSelectCallback {
            // A chosen type points at the pictures with the evidence tip.
            override fun onSelete(value: TabSelectEntity, isSelect: Boolean) {
                if (isSelect) {
                    viewCallback?.onValueSelected(picView(), context.getString(R.string.recruitpictips))
                }
            }
        })
        picView().setImageCallback(RecruitPicCallback { picCallback })
    }

    fun setRecruitViewCallback(callback: RecruitViewCallback<View>) {
        viewCallback = callback
    }

    fun setRecruitPicCallback(callback: RecruitTextListener) {
        picCallback = callback
    }

    fun pauseRecord() {}

    /** Submit: checks the type, then uploads the pictures; the result goes to picCallback. */
    fun stopRecord() {
        if (dissentType.isEmpty()) {
            picCallback?.onTextSelected("请选择异议类型")
            return
        }
        picView().handleAddClick()
    }

    private fun typeView() = findViewById<TabItemSelectView>(R.id.tabDissentType)

    private fun picView() = findViewById<PictureAddView>(R.id.picDissentView)
}
