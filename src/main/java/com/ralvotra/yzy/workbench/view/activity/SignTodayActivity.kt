/*
 * Drives a screen for creating or editing a sign-in record: a live clock, an address from the map
 * or from location, a sign type tab, an optional client, a text detail, a voice recording and
 * pictures. Submitting runs a fixed chain: presenter.checkData, then the picture upload in
 * initPictures, then the recording upload in uploadRecord, then upload, which calls
 * presenter.saveCompanyUserSign. The presenter holds the shared form state (record, imagelist,
 * client_id, type, lon, lat), written by this activity's callbacks and its RxBus subscriptions.
 * The dataChange and isExit flags decide whether finish closes the screen at once or first asks to
 * discard edits.
 */
package com.ralvotra.yzy.workbench.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.widget.EditText
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.model.entity.TabSelectEntity
import com.ralvotra.yzy.app.utils.ImageUploader
import com.ralvotra.yzy.app.utils.QiniuUploader
import com.ralvotra.yzy.app.view.PictureAddView
import com.ralvotra.yzy.app.view.TabItemSelectView
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.dialog.effects.dialog.EffectDialog
import com.ralvotra.yzy.app.view.widget.mediaLog.MediaLogSink
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.app.view.widget.voice.VoiceAdapter
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.customer.entity.CustomerManagerEntity
import com.ralvotra.yzy.customer.view.widget.ArrowTipsPopup
import com.ralvotra.yzy.workbench.model.entity.MapEntity
import com.ralvotra.yzy.workbench.model.entity.SignEntity
import com.ralvotra.yzy.workbench.presenter.SignTodayPresenter
import com.ralvotra.yzy.workbench.sign.MapActivity
import com.ralvotra.yzy.workbench.sign.SignSelectClientActivity
import com.ralvotra.yzy.approval.ClockUpdater
import com.selrelor.lib.f.text.isBlank
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.widget.text.SimpleTextWatcher
import com.selrelor.mvp.analytics.JmClickAgent
import com.selrelor.mvp.widget.picbucket.view.UploadDialog
import io.reactivex.Observable
import kotlinx.android.synthetic.main.today_sign_activity_layout.*

class SignTodayActivity : CustomBaseActivity<SignTodayPresenter>() {

    companion object {
        /**
         * Also serves as the RxBus key for map results; it is registered in a field initializer
         * and unregistered with the same key in onDestroy.
         */
        const val TAG = "ToDaySignActivity"
    }

    /**
     * popup
     */
    private lateinit var pop: ArrowTipsPopup
    /**
     * #是否退出
     */
    var isExit: Boolean = false
    // Set by text edits, a saved recording, a picture click and a manual relocation; finish reads
    // it to decide whether to ask before closing.
    private var dataChange = false//：数据是否变化
    private lateinit var dialog: UploadDialog
    // Set when the user goes to the system location settings, so that onResume checks location
    // again on return.
    private var isGoSet: Boolean = false
    // Records whether the recorder was active when voice input began; close passes its inverse to
    // onVoiceInputEnd.
    private var isRecording: Boolean = false
    // Registered when the activity object is built, so the stream exists before initRefresh
    // subscribes to it.
    private var mapObservable: Observable<MapEntity> = RxBus.getInstance().register(TAG)

    private var clientObservable: Observable<CustomerManagerEntity> = RxBus.getInstance().register("SelectClient")

    @SuppressLint("CheckResult")
    override fun initEvent() {
        // Keeps tvSignTime updated until ClockUpdater.stop runs in onDestroy.
        ClockUpdater.getInstance().start(this, tvSignTime)
        pop = ArrowTipsPopup(context)
        initRecord()
        initRefresh()
        presenter.getCompanyUserSignModel()
        etAddfollowDetail.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                dataChange = true
            }
        })
        // Created here because the recording upload callbacks show, update and dismiss it, and
        // submit is only reachable after initEvent has run.
        dialog = UploadDialog(context)
        initVoice()
    }

    /**
     * 初始化语音监听
     */
    private fun initVoice() {
        viewVoice.setListence(object : VoiceAdapter() {
            override fun onChanged(state: Boolean) {
                // Voice input and audio recording are kept apart: an idle recorder gets true, an
                // active one gets false.
                if (signMediaView.isRecordIdle()) {
                    isRecording = false
                    signMediaView.onVoiceInputStart(true)
                } else if (signMediaView.isRecordActive()) {
                    isRecording = true
                    signMediaView.onVoiceInputStart(false)
                }
            }

            override fun close() {
                signMediaView.onVoiceInputEnd(!isRecording)
            }
        })
        viewVoice.bindEditTexts(arrayOf<EditText>(etAddfollowDetail), null)
    }

    private fun initRecord() {
        signMediaView!!.setListence(object : MediaLogSink {
            override fun reset() {
                //录音重置
                presenter.record = ""
            }

            override fun onRecordSaved(filePath: String, recordsTimes: String) {
                dataChange = true
                // Only the local path is shown here; presenter.record gets the remote URL later,
                // in uploadRecord's onSuccess.
                llSignRecordParent.visibility = View.VISIBLE
                tabMusicPlayer.setDuration(recordsTimes)
                tabMusicPlayer.setMusicUrl(filePath)
            }

            override fun start() {
                // Starting a new recording hides the old player and clears the stored record, so a
                // stale recording is never submitted.
                llSignRecordParent.visibility = View.GONE

                presenter.record = ""

                tabMusicPlayer.setMusicUrl("")
                tabMusicPlayer.stop()
            }

            // A picture click counts as a change and then opens the album.
            override fun onPictureClick() {
                dataChange = true
                picAddView.openAlbum()
            }

            override fun onSubmitClick() {
                val address = tvSignAddress.text.toString().trim()
                val clientName = tvSignAddcustomerhints.text.toString().trim()

                // The upload chain starts only when checkData accepts the trimmed address and
                // client name.
                if (presenter.checkData(address, clientName)) {
                    initPictures()
                }
            }
        })
        //删除录音
        tabMusicPlayer.setOnDeleteCallbeck(object : OnBtnClickCallback<String> {
            override fun onClick(data: String) {
                showDeleteRecordDialog()
            }
        })
    }

    private fun initRefresh() {
        // A map pick updates both the shown address and the coordinates the presenter will save.
        mapObservable.subscribe { mapEntity ->
            if (mapEntity != null) {
                setAddress(mapEntity.location)
                presenter.lon = mapEntity.lng
                presenter.lat = mapEntity.lat
            }
        }

        clientObservable.subscribe { entity ->
            if (entity.code == 0) {
                presenter.client_id = entity.id
                tvSignAddcustomerhints.text = entity.name
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.today_sign_activity_layout
    }

    override fun createPresenter(): SignTodayPresenter {
        return SignTodayPresenter()
    }

    //isAdd 是否新增
    fun initDefuliUi(isAdd: Boolean) {
        //修改模式
        if (!isAdd) {
            // Edit mode hides the relocation controls; toDaySignClick also blocks the map and
            // relocation unless presenter.id is 0.
            signMediaView.buttonText = "修改"
            ivSignLocationMore.visibility = View.GONE
            llSignRefresh.visibility = View.GONE
        } else {
            signMediaView.buttonText = "签到"
        }
        tbSelect.setItemData(presenter.selectTab.toList())
        tbSelect.setSingerSelectCallback(object : TabItemSelectView.SingerSelectCallback {
            override fun onClickSelect() {

            }

            override fun onSelete(value: TabSelectEntity, select: Boolean) {
                if (select) {
                    presenter.type = value.value
                }
                // The client row is shown only while the selected tab's value equals the first
                // entry of selectTab. Deselecting hides the row but leaves presenter.type at its
                // last selected value.
                if (select && value.value == presenter.selectTab.get(0)) {
                    flSignAddCustomer.visibility = View.VISIBLE
                } else {
                    flSignAddCustomer.visibility = View.GONE
                }
            }
        })
    }

    /**
     * 上传图片，完成后上传录音
     */
    private fun initPictures() {
        // The callback is set again on each submit. Success and failure both go on to
        // uploadRecord, so a failed picture upload still leads to a save, only without a new
        // imagelist.
        picAddView!!.setImageCallback(
            object : PictureAddView.ImageCallback {
                override fun onUploadSuccess(strings: MutableList<String>, error: String?) {
                    presenter.imagelist = ImageUploader.joinUrls(strings)
                    uploadRecord()
                }

                override fun onUploadFailed(msg: String) {
                    showShortToast(msg)
                    uploadRecord()
                }
            })
        picAddView!!.handleAddClick()
    }

    /**
     * 请求回掉 数据显示在页面上  是编辑或者查看模式下
     */
    fun initDefult(entity: SignEntity?, faqTips: String) {
        // Stays null when there is no entity or it has no images, so setImages then receives null.
        var ims: Array<String>? = null
        if (entity != null) {
            tvSignAddress.text = entity.address
            presenter.type = entity.type

            if (isValid(presenter.type)) {
                tbSelect!!.setSingerDef(presenter.type)
            }
            signMediaView!!.setRecordsTimes(entity.recordsTimes)
            if (isValid(entity.records)) {
                llSignRecordParent!!.visibility = View.VISIBLE
                signMediaView!!.setRecordPath(entity.records)
                presenter.record = entity.records
                tabMusicPlayer!!.setMusicUrl(entity.records)
            } else {
                llSignRecordParent!!.visibility = View.GONE
            }

            presenter.client_id = entity.client_id
            tvSignAddcustomerhints!!.text = entity.clientname

            // setText fires the TextWatcher, which would set dataChange. Saving the flag and
            // restoring it keeps loaded content from counting as a user edit.
            val changedBeforeLoad = dataChange
            etAddfollowDetail!!.setText(entity.content)
            dataChange = changedBeforeLoad
            etAddfollowDetail!!.setSelection(etAddfollowDetail!!.text.length)

            if (!TextUtils.isEmpty(entity.images)) {

                tv_sign_pic!!.visibility = View.VISIBLE
                picAddView!!.visibility = View.VISIBLE
                tv_sign_pic!!.text = "已上传图片"
                // Splits on ";" and drops only trailing blank pieces: "a.jpg;b.jpg;" becomes
                // ["a.jpg", "b.jpg"].
                ims = entity.images?.split(";".toRegex())
                    ?.dropLastWhile { isBlank(it) }
                    ?.toTypedArray()
            } else {
                tv_sign_pic!!.visibility = View.GONE
                picAddView!!.visibility = View.GONE
            }

            // An empty duration is shown as "00:00".
            tabMusicPlayer.setDuration(
                if (TextUtils.isEmpty(entity.recordsTimes)) "00:00" else entity.recordsTimes
            )
        } else {
            tv_sign_pic!!.visibility = View.GONE
            picAddView!!.visibility = View.GONE
        }

        // When faqTips is not valid, a built-in explanation of the visit-client field is used as
        // the popup text.
        val faqText = if (!isValid(faqTips))
            "拜访客户是指本次签到关联的客户。若签到关联到客户，提交签到信息后将自动生成一条客户跟进日志"
        else
            faqTips

        pop!!.setMessage(faqText)
        picAddView.setImages(ims?.toMutableList())
    }

    /***上传**/
    private fun upload() {
        // Last step of the chain; the presenter saves using the record and imagelist values set by
        // the earlier steps.
        dialog.dismiss()
        val address = tvSignAddress.text.toString().trim()
        val details = etAddfollowDetail.text.toString().trim()
        val recordsTimes = signMediaView.getRecordsTimes()
        presenter.saveCompanyUserSign(address, details, recordsTimes)
    }

    private fun uploadRecord() {
        val mediaLog = signMediaView!!
        // With no recording path, or a recording that is not local, nothing is uploaded, and
        // presenter.record keeps any URL set in initDefult.
        if (TextUtils.isEmpty(mediaLog.getRecordPath()) || !mediaLog.isLocalRecord()) {
            upload()
            return
        }

        QiniuUploader.getInstance()
            .upload(mediaLog.getRecordPath(),
                object : QiniuUploader.UploadCallback {
                    override fun onStart(count: Int) {
                        // Exactly one file is uploaded, so the dialog counts 1.
                        dialog.startUpload(1)
                        if (!isFinishing && !dialog.isShowing) {
                            dialog.show()
                        }
                    }

                    override fun onProgress(key: String, percent: Double) {

                    }

                    override fun onSuccess(url: String, index: Int) {
                        dismissLoadingDialog()
                        // When the activity is already finishing, the dialog is closed, the
                        // uploader is cancelled and nothing is saved.
                        if (isFinishing) {
                            dialog.dismiss()
                            QiniuUploader.getInstance().cancel()
                            return
                        }
                        dialog.finishUpload(1)
                        presenter.record = url
                        upload()
                    }

                    // An upload error is shown, and the save still runs without the new recording
                    // URL.
                    override fun onError(msg: String) {
                        dismissLoadingDialog()
                        dialog.dismiss()
                        showCustomToast(msg)
                        upload()
                    }
                })
    }

    override fun attachView() {
        presenter.attachView(this)
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        val title = intent.getStringExtra("title")
        titleBar.setTitleText(title)
        JmClickAgent.save("10")
        return false
    }

    override fun showError(errorMsg: String) {
        dismissLoadingDialog()
        showShortToast(errorMsg)
    }

    /**
     * 告知对方未开启定位服务 帮助其开启定位服务
     */
    fun showLocationInfoDialog() {
        // Cancel sets isExit so finish skips the discard prompt and closes the screen. Confirm
        // sets isGoSet so onResume checks location again after the settings page.
        EffectDialog.newInstance(this).also { dialog ->
            dialog.withTitle(null)
                .withContent("检测到您未开启位置服务,是否现在开启？").withCancelable(false).withCanceledOnTouchOutside(false)
                .withCancelClick { v ->
                    dialog.cancel()
                    isExit = true
                    finish()
                }.withConfirmClick { v ->
                    isGoSet = true
                    //跳转到手机原生设置页面
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(intent)
                    dialog.cancel()
                }
        }.show()
    }

    // Order matters: isExit bypasses every check; otherwise the recorder may take the back press
    // first, and only then is an unsaved-change prompt shown.
    override fun finish() {
        if (!isExit) {
            //录音删除提示
            if (signMediaView.checkBackPressed()) {
                return
            }
            if (dataChange) {
                showGiveUpEditDialog()
            } else {
                super.finish()
            }
        } else {
            super.finish()
        }
    }

    private fun showGiveUpEditDialog() {
        // Confirming sets isExit before calling finish again, so the second call goes straight to
        // super.finish and does not loop.
        ConfirmPopup(context, "是否放弃本次编辑") {
            isExit = true
            finish()
        }.showPopup()
    }

    private fun showDeleteRecordDialog() {
        EffectDialog.newInstance(this).also { dialog ->
            dialog.withTitle("删除录音")
                .withMessage("是否删除该录音？")
                .withCancelClick(DeleteRecordListener(dialog))
                .withConfirmClick {
                    // Deleting clears the recorder, the stored record and the player URL together,
                    // so nothing refers to the removed file.
                    signMediaView.deleteRecord()
                    presenter.record = ""
                    tabMusicPlayer.setMusicUrl("")
                    dialog.cancel()
                }
        }.show()
    }

    class DeleteRecordListener(dialog: EffectDialog) : View.OnClickListener {
        override fun onClick(view: View) {

        }
    }

    fun setAddress(address: String) {
        tvSignAddress.text = address
    }

    /**
     * 开始动画
     */
    fun startAnim(animation: Animation?) {
        // A null animation is ignored.
        animation?.let {
            ivSignRefresh.startAnimation(animation)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown stops the clock and playback, and unregisters both RxBus observables with the
        // same keys used when they were registered.
        ClockUpdater.getInstance().stop()
        picAddView.hideDialog()
        signMediaView.release()
        tabMusicPlayer.stop()
        RxBus.getInstance().unregister(TAG, mapObservable)
        RxBus.getInstance().unregister("SelectClient", clientObservable)

        viewVoice.release()
    }

    override fun onResume() {
        super.onResume()
        // Runs only after a visit to the settings page. If location is now on, the permission flag
        // is set and location starts with its animation; otherwise the dialog is shown again,
        // which repeats until location is on or the user cancels.
        if (isGoSet) {
            if (presenter.helper != null && presenter.helper!!.isLocationEnabled()) {
                presenter.isLocationPromiss = true
                presenter.loactionAnim(true)
                presenter.helper?.startLocation()
            } else {
                showLocationInfoDialog()
            }
        }
    }

    fun toDaySignClick(view: View) {
        when (view.id) {
            // The icon and its surrounding view both open the tips popup, anchored to the icon.
            R.id.iv_sign_problem, R.id.view_sign_problem -> {
                pop.showAtAnchor(iv_sign_problem)
            }
            R.id.fl_sign_gotomap -> {
                //判断一下是否是新增模式
                if (presenter!!.id == 0) {
                    openActivity(MapActivity::class.java)
                }
            }
            R.id.ivSignLocationMore -> {
                //判断一下是否是新增模式
                if (presenter!!.id == 0) {
                    // A manual relocation counts as a change. Without the permission flag, only a
                    // toast is shown.
                    if (presenter!!.isLocationPromiss) {
                        dataChange = true
                        presenter!!.loactionAnim(true)
                        presenter!!.helper?.startLocation()
                    } else {
                        showShortToast("定位权限授权失败,请重新授权")
                    }
                }
            }
            R.id.flSignAddCustomer -> {
                // Opens the client picker with code 0; the chosen client comes back through the
                // "SelectClient" RxBus stream handled in initRefresh.
                val intent = Intent(this@SignTodayActivity, SignSelectClientActivity::class.java)
                intent.putExtra("code", 0)
                startActivity(intent)
            }
        }
    }

}
