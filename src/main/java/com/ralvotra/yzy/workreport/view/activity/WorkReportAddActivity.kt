/*
 * Screen for adding or editing a daily or weekly work report, as a thin view over
 * WorkReportAddPresenter, which holds the report state. The entity passed in the intent goes to
 * the presenter in initTitle; edit mode, the guest adapter's typeId and the locks on changing the
 * date and type all depend on it. Both the title bar's right button and the media bar's submit
 * call picAddView.handleAddClick, and its image callbacks end in presenter.submitReport. The
 * recording callbacks switch the voice section's tag, player and divider on and off together.
 */
package com.ralvotra.yzy.workreport.view.activity

import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.model.entity.TabSelectEntity
import com.ralvotra.yzy.app.view.PictureAddView
import com.ralvotra.yzy.app.view.TabItemSelectView
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.dialog.effects.dialog.EffectDialog
import com.ralvotra.yzy.app.view.widget.mediaLog.MediaLogSink
import com.ralvotra.yzy.app.view.widget.voice.VoiceAdapter
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.workreport.model.entity.WorkReportEntity
import com.ralvotra.yzy.workreport.presenter.WorkReportAddPresenter
import com.ralvotra.yzy.workreport.adapter.WorkReportGustAdapter
import com.ralvotra.yzy.workreport.view.widget.WorkReportDatePicker
import com.selrelor.mvp.widget.picbucket.view.UploadDialog
import kotlinx.android.synthetic.main.workreport_add_activity.*

/**
 * Description:日报／周报添加
 */
class WorkReportAddActivity : CustomBaseActivity<WorkReportAddPresenter>() {

    // A new picker replaces this on each date tap, so only the latest one is held.
    private var datePicker: WorkReportDatePicker? = null
    var gustAdapter: WorkReportGustAdapter? = null
    // Created in initEvent and dismissed in onDestroy, so onDestroy running before initEvent would
    // throw UninitializedPropertyAccessException.
    lateinit var dialog: UploadDialog

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun createPresenter(): WorkReportAddPresenter {
        return WorkReportAddPresenter()
    }

    override fun getContentView(): Int = R.layout.workreport_add_activity

    override fun initTitle(titleBar: TitleBar?): Boolean {
        // The cast is to a nullable type, so a missing extra gives null rather than a
        // ClassCastException.
        presenter.setReportEntity(intent.getSerializableExtra("reportEntity") as WorkReportEntity?)
        // The report is sent from the title bar's 提交 (or the bottom bar's 新增/修改) once the pictures are up.
        titleBar?.setTitleText(presenter.getReportTitle(), "提交")
        titleBar?.tvCommonRightTitle?.setOnClickListener { picAddView.handleAddClick() }
        return false
    }

    /**
     * 绑定数据
     */
    fun notifyGust() {
        // The whole list is swapped and every cell is redrawn, not just changed items.
        gustAdapter?.dataList = presenter.getGuestList()
        gustAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        dialog.dismiss()
        super.onDestroy()
    }

    override fun initEvent() {
        dialog = UploadDialog(context)
        initadapter()
        setOnClick()
        if (presenter.isEditMode()) {
            addMediaView.setButtonText("修改")
        } else {
            addMediaView.setButtonText("新增")
        }
        // This runs last, so any notifyGust it triggers finds gustAdapter built; before
        // initadapter, the ?. calls would silently do nothing.
        presenter.initData()
    }

    /**
     * 设置点击回调
     */
    private fun setOnClick() {
        tvReportSelect.setSingerSelectCallback(object : TabItemSelectView.SingerSelectCallback {
            override fun onSelete(value: TabSelectEntity, isChecked: Boolean) {
                // Only a checked tab sets the type; unchecking leaves the previous type id in the
                // presenter.
                if (isChecked) {
                    presenter.setTypeId(value.value)
                }
            }

            override fun onRefused() {
                showShortToast("汇报类型不能修改")
            }
        })

        tvReportStartTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!presenter.isEditMode()) {
                    showDatePicker(presenter.getPickerType())
                } else {
                    showShortToast("日期无法修改")
                }
            }
        })

        addMediaView.setListence(object : MediaLogSink {
            // Clears the stored duration and the player source but leaves the section's visibility
            // as it is.
            override fun reset() {
                presenter.setRecordTimes("")
                tabRecordPlayer.setMusicUrl("")
            }

            override fun onPictureClick() {

                if (!presenter.canAddImages()) return

                picAddView.openAlbum()

            }

            override fun start() {
                // A new recording stops playback and hides the section until onRecordSaved shows
                // it again with the new file.
                tabRecordPlayer.stop()
                tabRecordPlayer.setMusicUrl("")
                isShowMedia(View.GONE)
            }


            override fun onRecordSaved(filePath: String, recordsTimes: String) {
                tabRecordPlayer.setMusicUrl(filePath)
                presenter.setRecordTimes(recordsTimes)
                tabRecordPlayer.setDuration(recordsTimes)
                isShowMedia(View.VISIBLE)
            }

            override fun onSubmitClick() {
                picAddView.handleAddClick()
            }


        })
        //删除录音
        tabRecordPlayer.setOnDeleteCallbeck(object : OnBtnClickCallback<String> {
            override fun onClick(data: String) {
                showDelectResetDialog()
            }

        })

        picAddView.setImageCallback(object : PictureAddView.ImageCallback {
            // Called only when no picture was picked: the report keeps the pictures it has.
            override fun onUploadFailed(message: String?) {
                presenter.submitReport()
            }

            override fun onUploadSuccess(strings: MutableList<String>, error: String?) {
                // The returned list is stored before submitting, so submitReport sends the newly
                // uploaded pictures.
                presenter.setImages(strings)
                presenter.submitReport()
            }
        })
        picAddView.setSelectCallback(object : PictureAddView.SelectCallback {
            override fun onSelectChanged(isSelected: Boolean) {
                // The picture section is visible only while at least one picture is selected.
                if (isSelected) {
                    isShowPicture(View.VISIBLE)
                } else {
                    isShowPicture(View.GONE)
                }
            }
        })
        tabVoiceView.setListence(object : VoiceAdapter() {
            // The media bar and the voice panel take turns: the bar is hidden while the panel is
            // active and shown again when it closes.
            override fun close() {
                addMediaView.visibility = View.VISIBLE
            }

            override fun onChanged(isChecked: Boolean) {
                addMediaView.visibility = View.GONE
            }

            override fun onExpand() {
            }
        })
        // Voice input is bound to the plan and summary fields.
        tabVoiceView.bindEditTexts(arrayOf(etPlan, etZonejie), null)
    }

    /**
     * 弹窗
     */
    private fun showDelectResetDialog() {
        val deleteDialog = EffectDialog.create(this)
        deleteDialog.setTitle("删除录音")
                .setMessage("是否删除该录音？")
                .setCancelListener(View.OnClickListener { deleteDialog.cancel() })
                .setConfirmListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Confirming clears the recorder, the stored duration and the section;
                        // cancelling only closes the dialog.
                        addMediaView.clearRecord()
                        presenter.setRecordTimes("")
                        isShowMedia(View.GONE)
                        deleteDialog.cancel()
                    }

                }).show()
    }

    /**
     * 是否显示录音
     */
    fun isShowMedia(visibility: Int) {
        tvRecordTag.visibility = visibility
        tabRecordPlayer.visibility = visibility
        l6.visibility = visibility

    }

    fun isShowPicture(visibility: Int) {
        tvImageTag.visibility = visibility
        picAddView.visibility = visibility
        l5.visibility = visibility

    }


    fun initadapter() {
        gustAdapter = WorkReportGustAdapter()
        // The grid is always editable here, in both add and edit mode.
        gustAdapter?.isEdit = true
        // This reads the entity set in initTitle, so a null entity leaves typeId null.
        gustAdapter?.typeId = presenter.getReportEntity()?.typeid
        //表单
        gustList.layoutManager = GridLayoutManager(this, 3)
        gustList.adapter = gustAdapter

    }

    /**
     * 日期选择
     */
    fun showDatePicker(type: WorkReportDatePicker.PICKER_TYPE?) {
        datePicker = WorkReportDatePicker(context, object : WorkReportDatePicker.OnDateSelectListener {
            override fun onDateSelected(data: String?) {
                tvReportStartTime.text = data
                // The presenter is told of the change before loading the client status, so it uses
                // the new date.
                presenter.onDateChanged()
                presenter.loadClientStatus()
            }
        })
        // The field's current text, trimmed, is passed to the picker as its starting value.
        datePicker?.show(type, tvReportStartTime.text.toString().trim())
    }
}
