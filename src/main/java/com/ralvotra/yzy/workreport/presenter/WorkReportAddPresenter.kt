/*
 * Holds the report being written or edited and takes it through type choice, date range,
 * client-status loading and submission. setReportEntity must come first, since editMode and the
 * entity decide what initData fills in and whether the type may change. onDateChanged turns the
 * chosen date text into fromdate and todate, which both loadClientStatus and submitReport require.
 * A newly recorded clip is uploaded through QiniuUploader before the report is sent.
 */
package com.ralvotra.yzy.workreport.presenter

import android.content.Intent
import com.ralvotra.yzy.app.utils.QiniuUploader
import com.ralvotra.yzy.workreport.model.DAY
import com.ralvotra.yzy.workreport.model.MONTH
import com.ralvotra.yzy.workreport.model.REFRESH_LIST
import com.ralvotra.yzy.workreport.model.WEEK
import com.ralvotra.yzy.workreport.model.addWorkReport
import com.ralvotra.yzy.workreport.model.getAddTj
import com.ralvotra.yzy.workreport.model.entity.WorkReportEntity
import com.ralvotra.yzy.workreport.view.activity.WorkReportAddActivity
import com.ralvotra.yzy.workreport.view.widget.WorkReportDatePicker
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToObject
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import kotlinx.android.synthetic.main.workreport_add_activity.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 写/改工作汇报：汇报类型、日期段、图片、录音，以及按日期段取的客户情况统计（getusertj）
 */
class WorkReportAddPresenter : JmEasyPresenter<WorkReportAddActivity>() {
    private var entity = WorkReportEntity()
    private var editMode = false
    private var guestList: MutableList<WorkReportEntity.ClientStatus> = ArrayList()

    fun setReportEntity(reportEntity: WorkReportEntity?) {
        // Edit mode needs an existing report with a non-empty id. A null report starts a new one
        // of type DAY.
        editMode = reportEntity != null && !reportEntity.id.isNullOrEmpty()
        entity = reportEntity ?: WorkReportEntity().apply { typeid = DAY }
        // Copied, so edits to guestList leave the incoming list alone until submit sets
        // clientstatus.
        entity.clientstatus?.let { guestList = ArrayList(it) }
    }

    fun getReportEntity(): WorkReportEntity? = entity

    fun isEditMode(): Boolean = editMode

    fun getReportTitle(): String = if (editMode) "修改汇报" else "写汇报"

    fun getGuestList(): MutableList<WorkReportEntity.ClientStatus> = guestList

    /** 类型选项（tvReportSelect 显示的文字），依次是 DAY、WEEK、MONTH */
    private val typeLabels = arrayOf("日报", "周报", "月报")

    /** 选了类型（选项文字或 typeid）；换了类型要重选日期，修改时类型不能改 */
    fun setTypeId(type: String) {
        // A label becomes its index plus one, so "周报" at index 1 gives "2". Text that is not a
        // label is used as the typeid itself.
        val typeId = typeLabels.indexOf(type).let { if (it < 0) type else (it + 1).toString() }
        if (typeId == entity.typeid) return
        if (editMode) {
            view.showShortToast("汇报类型不能修改")
            return
        }
        entity.typeid = typeId
        // Dates chosen for the old type no longer fit, so they and the shown date text are cleared
        // and must be picked again.
        entity.fromdate = null
        entity.todate = null
        view.tvReportStartTime.text = ""
    }

    fun getPickerType(): WorkReportDatePicker.PICKER_TYPE = when (entity.typeid) {
        WEEK -> WorkReportDatePicker.PICKER_TYPE.WEEK
        MONTH -> WorkReportDatePicker.PICKER_TYPE.MONTH
        else -> WorkReportDatePicker.PICKER_TYPE.DAY
    }

    /**
     * Null images count as 0, so adding is allowed while fewer than 9 are set.
     */
    fun canAddImages(): Boolean = (entity.images?.size ?: 0) < 9

    fun setImages(images: MutableList<String>?) {
        entity.images = images
    }

    fun setRecordTimes(times: String) {
        entity.voicetimes = times
    }

    fun initData() {
        view.tvReportSelect.setItemData(typeLabels)
        // typeid "2" selects index 1, "周报". A null or non-numeric typeid falls back to the first
        // label, and an out-of-range one gives null.
        view.tvReportSelect.singerSelectDefult(typeLabels.getOrNull((entity.typeid?.toIntOrNull() ?: 1) - 1))
        if (editMode) {
            view.etZonejie.setText(entity.content)
            view.etPlan.setText(entity.plancontent)
            view.tvReportStartTime.text = entity.fromdate
            view.notifyGust()
        }
    }

    /** 从选中的日期文字（如“2026年12月16日 周三 今天”“2026年12月 (本月)”）得出起止日期 */
    fun onDateChanged() {
        val text = view.tvReportStartTime.text.toString()
        // Only the first match is used, and its day group is empty for month texts.
        val dates = Regex("(\\d{4})年(\\d{1,2})月(?:(\\d{1,2})日)?").findAll(text).toList()
        // Text with no match leaves the previous dates as they were.
        if (dates.isEmpty()) return
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val (year, month, day) = dates[0].destructured
        val from = Calendar.getInstance()
        // Calendar months count from 0, and a missing day means the 1st.
        from.set(year.toInt(), month.toInt() - 1, if (day.isEmpty()) 1 else day.toInt())
        val to = from.clone() as Calendar
        // A month report ends on the month's last day (28 to 31), and a week report ends six days
        // after the start. Any other type starts and ends on the same date.
        when (entity.typeid) {
            MONTH -> to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH))
            WEEK -> to.add(Calendar.DAY_OF_MONTH, 6)
        }
        entity.fromdate = format.format(from.time)
        entity.todate = format.format(to.time)
    }

    /** 日期段选好后取这段时间的客户情况统计，填到表单里 */
    fun loadClientStatus() {
        if (entity.fromdate.isNullOrEmpty()) {
            view.showShortToast("请选择日期")
            return
        }
        requestSecondary(getAddTj(entity), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val list = response.getJsonToObject("data")?.optJSONArray("list")
                guestList = ArrayList()
                // A missing list gives an empty guestList. list!! is reached only when list is
                // non-null, because otherwise the loop runs zero times.
                for (i in 0 until (list?.length() ?: 0)) {
                    guestList.add(GsonHolder.gsonFor().fromJson(list!!.getJSONObject(i).toString(), WorkReportEntity.ClientStatus::class.java))
                }
                // From here on, entity.clientstatus and guestList are the same list.
                entity.clientstatus = guestList
                view.notifyGust()
            }

            override fun onError(message: String) {
                view.showShortToast(message)
            }
        })
    }

    /** 提交：要有日期和工作总结；成功后刷新汇报列表并关闭 */
    fun submitReport() {
        val content = view.etZonejie.text.toString().trim()
        if (entity.fromdate.isNullOrEmpty()) {
            view.showShortToast("请选择日期")
            return
        }
        if (content.isEmpty()) {
            view.showShortToast("请填写工作总结")
            return
        }
        entity.content = content
        entity.plancontent = view.etPlan.text.toString().trim()
        entity.clientstatus = guestList
        view.showLoadingDialog()
        // With no recording length, the report is sent with an empty recording address.
        if (entity.voicetimes.isNullOrEmpty()) entity.voicesrc = ""
        // With no recording length, or when addMediaView does not report a local recording, the
        // report goes out directly with its current voicesrc.
        if (entity.voicetimes.isNullOrEmpty() || !view.addMediaView.isLocalRecord) return sendReport()
        // The recording made here goes up first; the report keeps its uploaded address.
        QiniuUploader.getInstance().upload(view.addMediaView.recordPath, object : QiniuUploader.UploadCallback {
            override fun onSuccess(url: String, index: Int) {
                entity.voicesrc = url
                sendReport()
            }

            override fun onError(msg: String) {
                view.dismissLoadingDialog()
                view.showShortToast(msg)
            }

            override fun onStart(count: Int) {}
            override fun onProgress(key: String, percent: Double) {}
        })
    }

    private fun sendReport() {
        requestSecondary(addWorkReport(entity, editMode), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                view.dismissLoadingDialog()
                view.showShortToast("提交成功")
                // Posts an empty payload under REFRESH_LIST on RxBus before the page closes.
                RxBus.getInstance().post(REFRESH_LIST, "")
                view.finish()
            }

            override fun onError(message: String) {
                view.dismissLoadingDialog()
                view.showShortToast(message)
            }
        })
    }

    override fun initBundle(intent: Intent) {
    }
}
