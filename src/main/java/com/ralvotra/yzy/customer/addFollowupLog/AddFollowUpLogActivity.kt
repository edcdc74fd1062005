/*
 * Drives a screen for adding or editing a customer follow-up log. The presenter loads the form's
 * option lists and calls bindFollowUpLog; the client passed in the intent is shown through
 * bindClientInfo. Popups and bottom wheels write their picks into text views, and most pickers
 * also set dataChange. On submit, onSubmitClick checks the required fields and starts the picture
 * step; the picture callbacks go on to uploadRecord, which ends in presenter.submitAfterUpload.
 * submitFollowUp packs the fields into AddFollowUpParams, and finish asks before dropping edits
 * while dataChange is set.
 */
package com.ralvotra.yzy.customer.addFollowupLog

import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.ImageUploader
import com.ralvotra.yzy.app.utils.QiniuUploader
import com.ralvotra.yzy.app.view.PictureAddView
import com.ralvotra.yzy.app.view.activity.MultipleStatusActivity
import com.ralvotra.yzy.app.view.widget.ClickEditText
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.dialog.effects.dialog.EffectDialog
import com.ralvotra.yzy.app.view.widget.mediaLog.MediaLogSink
import com.ralvotra.yzy.app.view.widget.pop.BottomWheelWindow
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.app.view.widget.voice.VoiceAdapter
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.customer.entity.ClientEntity
import com.ralvotra.yzy.customer.entity.CompanyUserEntity
import com.ralvotra.yzy.customer.entity.FollowUpLogEntity
import com.ralvotra.yzy.customer.view.widget.ArrowTipsPopup
import com.ralvotra.yzy.customer.view.widget.FollowUpFilterPopup
import com.ralvotra.yzy.params.AddFollowUpParams
import com.ralvotra.yzy.schedule.widget.SelectDataPop
import com.selrelor.lib.f.text.formatTwoDigits
import com.selrelor.lib.view.ext.getScreenY
import com.selrelor.lib.view.ext.setCompatText
import com.selrelor.lib.anim.ration180Anim
import com.selrelor.lib.anim.ration180ResetAnim
import com.selrelor.lib.date2.ClickThrottle
import com.selrelor.lib.date2.DateUtils as DateUtil
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.widget.text.SimpleTextWatcher
import com.selrelor.mvp.analytics.JmClickAgent
import com.selrelor.mvp.jumeimvp.base.MvpView
import com.selrelor.mvp.widget.picbucket.view.UploadDialog
import kotlinx.android.synthetic.main.add_followuplog_activity.*
import razerdp.basepopup.BasePopupWindow
import java.util.Calendar

class AddFollowUpLogActivity : MultipleStatusActivity<AddFollowUpPresenter>(),
    MvpView, ClickEditText.TouchListener {

    var level = 0
    /**
     * Reviewers offered by the reviewer wheel; a "无" entry is appended to it once, on the first
     * time the wheel opens.
     */
    var neishenList: MutableList<CompanyUserEntity> = mutableListOf()

    /**
     * Form data from bindFollowUpLog; until it arrives, the pickers that read it do nothing.
     */
    private var entity: FollowUpLogEntity? = null
    private lateinit var selectPop: SelectDataPop
    private lateinit var statuePop: FollowUpFilterPopup
    private lateinit var zhiLiangPop: FollowUpFilterPopup
    private lateinit var yiXiangPop: FollowUpFilterPopup
    private lateinit var messagePop: ArrowTipsPopup
    /**
     * Chosen reviewer id; 0 together with neishenFlag 0 means no reviewer is assigned.
     */
    private var neishenUid: Int = 0
    private var neishenFlag: Int = 0
    private var statue: String? = null
    /**
     * Full quality value as picked; the quality text view shows only its first two characters, so
     * this copy is what the picker preselects.
     */
    private var levelValue: String? = null
    private var hasAddedNone: Boolean = false
    /**
     * Remembers whether the recording panel, rather than the menu, was showing when the keyboard
     * changed, so close() can restore it.
     */
    private var recordEnabled: Boolean = false
    /**
     * When true, finish() skips the unsaved-edit check; the give-up dialog sets it before
     * finishing.
     */
    var exitFlag: Boolean = false
    /**
     * Copy of enableArray.linkUpEnable; 1 makes the way of contact required unless the status is
     * "内审中".
     */
    private var linkUpEnable: Int = 0
    /**
     * Which filter popup was opened last: 1 status, 2 quality, 3 intention, 0 none yet.
     */
    private var lastOpenPopIndex: Int = 0
    /**
     * 1 when the next-follow switch is on, else 0; it is sent as is in the params.
     */
    private var hasNextFollow = 0
    private var nextFollowType: String? = null
    private var followType: String? = null
    private var nextFollowContent: String? = null
    private var nextFollowTime: String? = null
    /**
     * Parts of the next follow-up time, used to preset the date picker; month is 1-based, as in
     * initNextFollowTime's Calendar.MONTH + 1.
     */
    private var year = 0
    private var month = 0
    private var day = 0
    private var hour = 0
    private var minute = 0
    private var quality: String? = null
    private var intention: String? = null
    private var content: String? = null
    lateinit var dialog: UploadDialog

    /**
     * Set by edits and picks; finish() asks for confirmation only while this is true.
     */
    private var dataChange: Boolean = false

    public fun submitFollowUp() {
        // Status is read from the text view here rather than from the statue field, so a later
        // pick is still sent.
        val statueText: String = tv_addfollow_statue_result.text.toString()
        val recordsTimes = addMediaView.recordsTimes
        // quality holds the displayed two-character text, which parseLevel reduces to one letter.
        presenter.addFollowUp(AddFollowUpParams(
            presenter.clientId,
            presenter.followId,
            statueText,
            parseLevel(quality),
            content, presenter.images,
            presenter.records,
            intention,
            neishenFlag,
            neishenUid,
            recordsTimes,
            hasNextFollow,
            nextFollowType,
            nextFollowTime,
            nextFollowContent,
            followType))
    }

    /**
     * Returns the first of A, B, C, D found in the text, in that order; "B级" gives "B", "AB" gives
     * "A", and null, empty or no match give "".
     */
    fun parseLevel(level: String?): String {
        if (null == level || "" == level) {
            return ""
        }
        if (level.contains("A")) {
            return "A"
        } else if (level.contains("B")) {
            return "B"
        } else if (level.contains("C")) {
            return "C"
        } else if (level.contains("D")) {
            return "D"
        }
        return ""
    }

    /**
     * Shows the loading state first and binds all widgets before loadData, so the presenter's
     * reply finds listeners already in place.
     */
    override fun initViews() {
        showLoadingStatus()
        initPicView()
        initEditListeners()
        initRecordView()
        initVoiceInput()
        initPopWindows()
        presenter.loadData()
        // A client handed over in the intent fills the header at once, before the loaded log data
        // arrives.
        intent.getParcelableExtra<ClientEntity?>("entity")?.let {
            this.bindClientInfo(it)
        }
        // A call (电话) or a schedule's visit (面谈) hands on its way of contact.
        intent.getStringExtra("linkuptype")?.let { tv_add_follow_type.text = it }
    }


    override fun isTitleBarHidden(titleBar: TitleBar): Boolean {
        // The title comes from the "title" extra; returning false keeps the title bar visible.
        titleBar.setTitle(intent.getStringExtra("title"), false)
        JmClickAgent.save("3")
        return false
    }

    override fun reloadData() {
        showLoadingStatus()
        presenter.loadData()
    }

    override fun shouldUseImmersiveStatusBar(): Boolean {
        return false
    }

    override fun createPresenter(): AddFollowUpPresenter {
        return AddFollowUpPresenter()
    }

    /**
     * The presenter gets its view attached here, and this override does not call the base
     * behaviour.
     */
    override fun applyImmersiveStatusBar() {
        presenter.attachView(this)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.add_followuplog_activity
    }

    private fun initEditListeners() {
        // Keeps the counter in the form "n/140"; 25 typed characters show "25/140".
        et_addfollow_detail.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    tv_addfollow_lenght.text = "0/140"
                } else {
                    val length = s.length
                    tv_addfollow_lenght.text = "$length/140"
                }
                dataChange = true
            }
        })

        // The switch's state is already toggled when the click arrives, so isOpened gives the new
        // state.
        sv_add_follow_next_follow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (sv_add_follow_next_follow.isOpened) {
                    hasNextFollow = 1
                    gengjin_content.visibility = View.VISIBLE
                    // Opening the section fills in a default time at once, so nextFollowTime is
                    // never empty right after the switch is turned on.
                    initNextFollowTime()
                    // The scroll is delayed by 400 ms so the section just made visible is laid out
                    // before scrolling to the bottom.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            need_scrollview.fullScroll(View.FOCUS_DOWN)
                        }
                    }, 400)
                } else {
                    // Turning the switch off clears every next-follow value, so an edited log then
                    // sends empty strings for them.
                    gengjin_content.visibility = View.GONE
                    hasNextFollow = 0
                    tv_next_follow_type.text = ""
                    tv_next_follow_times.text = ""
                    et_next_follow_content.setText("")
                    nextFollowType = ""
                    nextFollowContent = ""
                    nextFollowTime = ""
                }
            }
        })

    }

    private fun initPicView() {
        dialog = UploadDialog(context)
        picAddView.setImageCallback(object : PictureAddView.ImageCallback {
            // Joins the uploaded picture URLs for the presenter, then moves on to the recording
            // step.
            override fun onUploadSuccess(strings: MutableList<String>, msg: String) {
                presenter.setImages(ImageUploader.joinUrls(strings))
                uploadRecord()
            }

            // A failed picture upload only shows a toast; the flow still goes on to the recording
            // and the submit.
            override fun onUploadFailed(msg: String) {
                showShortToast(msg)
                uploadRecord()
            }
        })
        picAddView.setSelectCallback(object : PictureAddView.SelectCallback {
            // The picture row is shown only while at least one picture is selected.
            override fun onSelectChanged(hasSelect: Boolean) {
                if (hasSelect) {
                    llFollowPic.visibility = View.VISIBLE
                } else {
                    llFollowPic.visibility = View.GONE
                }
            }
        })
    }

    /**
     * After the pictures, a recording made here goes up and its address is sent as records; a
     * recording loaded for editing already holds its address. A failed upload still submits.
     */
    private fun uploadRecord() {
        if (!addMediaView.isLocalRecord()) {
            presenter.submitAfterUpload()
            return
        }
        QiniuUploader.getInstance().upload(addMediaView.recordPath, object : QiniuUploader.UploadCallback {
            override fun onStart(count: Int) {
                // The dialog counts one file, since only the single recording goes up here.
                dialog.startUpload(1)
                // The dialog is not shown once the activity is finishing.
                if (!isFinishing) dialog.show()
            }

            override fun onSuccess(url: String, index: Int) {
                dialog.finishUpload(1)
                // The uploaded address replaces the local path in the presenter before the submit.
                presenter.setRecords(url)
                presenter.submitAfterUpload()
            }

            override fun onError(msg: String) {
                dialog.dismiss()
                showShortToast(msg)
                presenter.submitAfterUpload()
            }

            override fun onProgress(key: String, percent: Double) {}
        })
    }

    private fun initPopWindows() {
        // All three filter popups share these result views and the scroll view.
        val arrays = arrayOf(tv_addfollow_statue_result, tv_addfollow_leave_result, tv_addfollow_yixiang_result)
        // The second argument picks the popup's kind: 0 status, 1 quality, 2 intention, matching
        // the three popups built here.
        statuePop = FollowUpFilterPopup(context, 0)
        statuePop.bindViews(iv_statue_ratate, tv_add_follow_statue, arrays, need_scrollview)
        statuePop.setListener(object : FollowUpFilterPopup.SelectListener {
            override fun onSelected(value: String?) {
                statuePop.dismissWithReset(true)
                tv_addfollow_statue_result.text = value
                // Keeps the contact hint in step with the check in onSubmitClick: contact is
                // required only when linkUpEnable is 1 and the status is not "内审中".
                if (linkUpEnable == 1 && "内审中" != value) {
                    tv_add_follow_type.hint = "必填"
                } else {
                    tv_add_follow_type.hint = "非必填"
                }
                dataChange = true
            }
        })
        zhiLiangPop = FollowUpFilterPopup(context, 1)
        zhiLiangPop.bindViews(iv_quality_ratate, tv_add_follow_quality, arrays, need_scrollview)
        zhiLiangPop.setListener(object : FollowUpFilterPopup.SelectListener {
            override fun onSelected(value: String?) {
                zhiLiangPop.dismissWithReset(true)
                levelValue = value
                // Only the first two characters are shown; the full value stays in levelValue.
                tv_addfollow_leave_result.text = if (TextUtils.isEmpty(value)) "" else (value!!.substring(0, 2))
                dataChange = true
            }

        })
        yiXiangPop = FollowUpFilterPopup(context, 2)
        yiXiangPop.bindViews(iv_intention_ratate, tv_add_follow_intention, arrays, need_scrollview)
        yiXiangPop.setListener(object : FollowUpFilterPopup.SelectListener {
            override fun onSelected(value: String?) {
                yiXiangPop.dismissWithReset(true)
                tv_addfollow_yixiang_result.text = value


                dataChange = true
            }
        })

        selectPop = SelectDataPop(context)
        // Stores the picked parts so the next opening starts from them.
        selectPop.setOnSelectDateListence(object : SelectDataPop.OnSelectDateListence {
            override fun onDateSelected(
                date: String,
                currentYear: Int,
                currentMonth: Int,
                currentDay: Int,
                week: String,
                currentHour: Int,
                currentMinute: Int
            ) {
                tv_next_follow_times.text = date
                month = currentMonth
                day = currentDay
                hour = currentHour
                minute = currentMinute
                year = currentYear
                // Written without zero padding, so hour 9 and minute 5 give "9:5";
                // initNextFollowTime uses the same layout.
                nextFollowTime = "$currentYear-$currentMonth-$currentDay $currentHour:$currentMinute"
            }
        })
        selectPop.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                // Turns back the arrow that addFollowUpLogClick rotated when the picker opened.
                iv_next_follow_times.ration180ResetAnim(300)
            }
        })
        //气泡
        messagePop = ArrowTipsPopup(context)
        // Bubble text shown by the tip icon in addFollowUpLogClick.
        messagePop.setMessage("填写后将在跟进当天创建一条新日程")

    }


    /**
     * Closes the filter popup that was opened last, unless it is the one about to open, so two
     * filter popups are never shown together.
     */
    private fun dismissOtherPops(curIndex: Int) {
        if (lastOpenPopIndex != curIndex) {
            if (lastOpenPopIndex == 1) {
                statuePop.dismissWithReset(false)
            } else if (lastOpenPopIndex == 2) {
                zhiLiangPop.dismissWithReset(false)
            } else if (lastOpenPopIndex == 3) {
                yiXiangPop.dismissWithReset(false)
            }
        }
    }


    private fun initRecordView() {
        addMediaView.setListence(object : MediaLogSink {
            // A new recording drops the old one: playback stops and the stored address is cleared.
            override fun start() {
                tabRecordPlayer.stop()
                tabRecordPlayer.setMusicUrl("")
                presenter.setRecords("")
                llRecordParent.visibility = View.GONE
            }

            override fun onPictureClick() {
                picAddView.openAlbum()
            }

            //校验必填项后上传图片
            override fun onSubmitClick() {
                // Checks run in screen order and stop at the first gap, so only one toast appears
                // per tap.
                statue = tv_addfollow_statue_result.text.toString()
                if (TextUtils.isEmpty(statue)) {
                    showShortToast("请选择客户状态")
                    return
                }
                quality = tv_addfollow_leave_result.text.toString()
                intention = tv_addfollow_yixiang_result.text.toString()
                followType = tv_add_follow_type.text.toString()
                // Copied into a local value so the smart cast on enableArray holds across the
                // checks.
                val followUpLog = entity
                // Without enableArray, quality, intention and way of contact are all optional.
                if (followUpLog?.enableArray != null) {
                    if (followUpLog.enableArray.qualityEnable == 1 && TextUtils.isEmpty(quality)) {
                        showShortToast("请选择客户质量")
                        return
                    }
                    if (followUpLog.enableArray.intentionEnable == 1 && TextUtils.isEmpty(intention)) {
                        showShortToast("请选择客户意向")
                        return
                    }
                    if (followUpLog.enableArray.linkUpEnable == 1 && TextUtils.isEmpty(followType) && "内审中" != statue) {
                        showShortToast("请选择沟通方式")
                        return
                    }
                }
                content = et_addfollow_detail.text.toString()
                if (TextUtils.isEmpty(content)) {
                    showShortToast("请输入客户最新情况")
                    return
                }
                // When a reviewer is flagged, an empty reviewer name blocks the submit.
                if (neishenFlag == 1) {
                    if (TextUtils.isEmpty(tv_add_follow_neishen.text.toString())) {
                        showShortToast("请选择内审人")
                        return
                    }
                }
                if (hasNextFollow == 1) {
                    // The type and content are read from the views here, since the type wheel only
                    // sets the text view.
                    nextFollowType = tv_next_follow_type.text.toString()
                    nextFollowContent = et_next_follow_content.text.toString()
                    if (TextUtils.isEmpty(nextFollowType)) {
                        showShortToast("请选择跟进类型")
                        return
                    }
                    if (TextUtils.isEmpty(nextFollowTime)) {
                        showShortToast("请选择下次跟进时间")
                        return
                    }
                    if (TextUtils.isEmpty(nextFollowContent)) {
                        showShortToast("请输入下次跟进内容")
                        return
                    }
                }
                // Taps that come too fast are ignored, so a double tap does not start a second
                // upload.
                if (!ClickThrottle.isRapidClick()) {
                    picAddView.handleAddClick()
                }
            }

            override fun reset() {
                presenter.setRecords("")
                tabRecordPlayer.setMusicUrl("")
            }

            // Shows the player with the local file; uploadRecord sends that file on the next
            // submit.
            override fun onRecordSaved(filePath: String, recordsTimes: String) {
                dataChange = true
                llRecordParent.visibility = View.VISIBLE
                tabRecordPlayer.setMusicUrl(filePath)
                tabRecordPlayer.setDuration(recordsTimes)
            }
        })

        tabRecordPlayer.setOnDeleteCallbeck(object : OnBtnClickCallback<String> {
            override fun onClick(data: String) {
                showDeleteRecordDialog()
            }
        })
    }

    override fun onTouch(v: View, event: MotionEvent) {
        when (v.id) {
            //输入框内滑动时禁止外层拦截
            R.id.et_next_follow_content -> {
                v.parent.requestDisallowInterceptTouchEvent(true)
                // ACTION_MASK strips the pointer index, and on ACTION_UP the parent may intercept
                // again.
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
    }

    /**
     * Defaults the next follow-up to about 30 minutes from now: 14:20 becomes 14:50 and 14:40
     * becomes 15:10.
     */
    private fun initNextFollowTime() {
        val c = Calendar.getInstance()
        year = c[Calendar.YEAR]
        month = c[Calendar.MONTH] + 1
        day = c[Calendar.DAY_OF_MONTH]
        hour = c[Calendar.HOUR_OF_DAY]
        minute = c[Calendar.MINUTE]
        // The weekday is taken before the shift, which is safe because the shift never moves past
        // midnight.
        val weekDay = c[Calendar.DAY_OF_WEEK]
        // At hour 23 only minutes under 30 move, so 23:10 becomes 23:40 and 23:45 stays 23:45.
        if (hour == 23) {
            if (minute < 30) {
                minute += 30
            }
        } else {
            if (minute >= 30) {
                minute -= 30
                hour++
            } else {
                minute += 30
            }
        }
        // Display text is zero-padded, but the value sent below is not.
        tv_next_follow_times.text = formatTime(year, month, day, weekDay, hour, minute)
        nextFollowTime = "$year-$month-$day $hour:$minute"
    }

    private fun formatTime(
        year: Int,
        month: Int,
        day: Int,
        weekDay: Int,
        hour: Int,
        minute: Int
    ): String {
        // weekDay is Calendar.DAY_OF_WEEK, which counts from Sunday as 1; month, day, hour and
        // minute are padded to two digits.
        return "${year}年${formatTwoDigits(month)}月${formatTwoDigits(day)}日\t\t${DateUtil.getWeekdayChinese(weekDay)}\t\t${formatTwoDigits(
            hour
        )}:${formatTwoDigits(minute)}"
    }

    private fun initVoiceInput() {
        voice_view.setListence(object : VoiceAdapter() {
            // The expand action opens the common-phrase wheel, and only when the loaded data has
            // phrases.
            override fun onExpand() {
                if (entity?.client_follow_changyongyu != null) {
                    voice_view.hidePanel();
                    val phraseWindow: BottomWheelWindow<String> = BottomWheelWindow<String>(context)
                    phraseWindow.setData(entity?.client_follow_changyongyu)
                        .setDefultValue(et_addfollow_detail.text.toString())
                        .setOnSelectListence(object : BottomWheelWindow.OnEventListence<String> {
                            override fun onClick(data: String) {
                                // A picked phrase replaces the detail text rather than being
                                // appended.
                                setCompatText(et_addfollow_detail, data)
                                dataChange = true
                            }

                            // Cancelling brings the input panel back for the detail editor.
                            override fun cancel() {
                                voice_view.showPanel(et_addfollow_detail)
                            }

                        })
                        .show()
                }
            }

            override fun close() {
                // Brings back the panel that onChanged recorded and drops the 90 dp lift.
                addMediaView.restorePanel(!recordEnabled)
                llfollowup_parent.animate().translationY(0f).start()
            }

            override fun onChanged(isKeyboardShow: Boolean) {
                // Remembers which media panel was open before the keyboard change, then switches
                // the panel.
                if (addMediaView.isMenuShowing()) {
                    recordEnabled = false
                    addMediaView.switchPanel(true)
                } else if (addMediaView.isRecordShowing()) {
                    recordEnabled = true
                    addMediaView.switchPanel(false)
                }
                if (isKeyboardShow) {
                    // The next-follow editor always lifts the form by 90 dp, and the language
                    // option is hidden for it.
                    if (voice_view.isCurrentEdit(et_next_follow_content)) {
                        voice_view.setLanuageVisibility(false)
                        llfollowup_parent.animate().translationY((-DensityUtils.dp2px(90)).toFloat()).start()
                    } else if (voice_view.isCurrentEdit(et_addfollow_detail)) {
                        voice_view.setLanuageVisibility(true)
                        // The detail editor lifts the form only when its screen Y is below half
                        // the window height minus 50 px.
                        if (et_addfollow_detail.getScreenY() > window.decorView.height / 2 - 50) {
                            llfollowup_parent.animate().translationY((-DensityUtils.dp2px(90)).toFloat()).start()
                        }
                    }
                }
            }
        })
        // Both editors share the one voice input view.
        voice_view.bindEditTexts(arrayOf<EditText>(et_addfollow_detail, et_next_follow_content), null)
    }

    /**
     * followtype 1 fills only the client header for a new log; 2 fills every field from a saved
     * log; any other value fills neither. Images, required-field hints and the record time apply
     * in all cases.
     */
    fun bindFollowUpLog(entity: FollowUpLogEntity, followtype: Int) {
        this.entity = entity
        if (followtype == 1) {//新增用客户最后跟进信息填充
            entity.clientmodel?.let {
                bindClientInfo(it)
            }
        } else if (followtype == 2) {
            tv_addfollow_statue_result.text = entity.status
            if (!TextUtils.isEmpty(entity.client_follow_level_value)) {
                levelValue = entity.client_follow_level_value
                // Like the quality popup, this shows two characters and keeps the full value for
                // preselection.
                tv_addfollow_leave_result.text = (entity.client_follow_level_value.substring(0, 2))
            }
            if (TextUtils.isEmpty(entity.agent_level)) {
                customInfo.getIntentionView().visibility = View.GONE
            } else {
                customInfo.getIntentionView().text = entity.agent_level
                customInfo.getIntentionView().visibility = View.VISIBLE
            }

            setCompatText(et_addfollow_detail, entity.content)
            tv_add_follow_neishen.text = entity.neishen_name
            tv_addfollow_yixiang_result.text = entity.agent_level
            // A saved recording is already a remote address, so it goes to the player, the media
            // view and the presenter as records.
            if (!TextUtils.isEmpty(entity.records)) {
                llRecordParent.visibility = View.VISIBLE
                tabRecordPlayer.setMusicUrl(entity.records)
                addMediaView.setRecordPath(entity.records)
                presenter.setRecords(entity.records)
            } else {
                llRecordParent.visibility = View.GONE
            }
            neishenUid = entity.neishen_uid
            // Unless isneishen is 1, the reviewer name and id are cleared and the hint reads
            // "指定审核人(无)".
            if (entity.isneishen != 1) {
                tv_add_follow_neishen.text = ""
                tv_add_follow_neishen.hint = "指定审核人(无)"
                neishenUid = 0
            }
            neishenFlag = entity.isneishen
            // An empty duration shows as "00:00".
            tabRecordPlayer.setDuration(if (TextUtils.isEmpty(entity.recordsTimes)) "00:00" else entity.recordsTimes)
            tv_add_follow_type.text = entity.follow_type
            // setOpened sets the switch state without going through its click listener, so the
            // section is shown by hand.
            hasNextFollow = entity.hasnext
            if (hasNextFollow == 1) {
                nextFollowTime = entity.nexttime
                sv_add_follow_next_follow.setOpened(true)
                gengjin_content.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(nextFollowTime)) {
                    tv_next_follow_times.text = DateUtil.formatDateDisplayDetailed(nextFollowTime, true, true)
                    // The saved time is split into parts so the date picker opens on it.
                    month = DateUtil.formatMonth(nextFollowTime).toInt()
                    day = DateUtil.formatDayOfMonth(nextFollowTime).toInt()
                    hour = DateUtil.formatHour(nextFollowTime).toInt()
                    minute = DateUtil.formatMinute(nextFollowTime).toInt()
                    year = DateUtil.formatYear(nextFollowTime).toInt()
                }
                nextFollowContent = entity.nextdes
                et_next_follow_content.setText(entity.nextdes)
                nextFollowType = entity.nexttype
                tv_next_follow_type.text = nextFollowType
            } else {
                sv_add_follow_next_follow.setOpened(false)
            }
        }
        if (!TextUtils.isEmpty(entity.images)) {
            llFollowPic.visibility = View.VISIBLE
            picAddView.setImagesFromString(entity.images)
        } else {
            llFollowPic.visibility = View.GONE
        }
        // Hints follow the same 1-means-required rule that onSubmitClick enforces.
        entity.enableArray?.let {
            tv_addfollow_leave_result.hint = getRequiredText(it.qualityEnable)
            tv_addfollow_yixiang_result.hint = getRequiredText(it.intentionEnable)
            tv_add_follow_type.hint = getRequiredText(it.linkUpEnable)
            linkUpEnable = it.linkUpEnable

        }
        addMediaView.setRecordsTimes(entity.recordsTimes)
        showContent()
    }

    /**
     * 1 gives the required hint "必填"; any other value gives "非必填".
     */
    private fun getRequiredText(enable: Int) = if (enable == 1)
        "必填" else "非必填"

    /**
     * Back and every other finish pass through here; the dialog's confirm sets exitFlag and calls
     * finish again, which then closes at once.
     */
    override fun finish() {
        if (exitFlag) {
            super.finish()
        } else {
            // When the media view handles the back action, finish stops here.
            if (!addMediaView.interceptBack()) {
                if (dataChange) {
                    showGiveUpEditDialog()
                } else {
                    super.finish()
                }
            }
        }
    }

    private fun showDeleteRecordDialog() {
        val dialog: EffectDialog = EffectDialog.newInstance(this)
        dialog.setTitleText("删除录音").setMessage("是否删除该录音？").setCancelClick(View.OnClickListener {
            dialog.dismiss()
        }).setConfirmClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clears the media view's recording and the presenter's address.
                addMediaView.deleteRecord()
                presenter.setRecords("")
                dialog.cancel()
            }

        }).show()
    }

    private fun showGiveUpEditDialog() {
        val confirmPopup = ConfirmPopup(context, "是否放弃本次编辑") {
            exitFlag = true
            finish()
        }
        confirmPopup.showPopup()
    }

    /**
     * Stops playback and cancels any upload running in QiniuUploader; dialog must have been set by
     * initPicView.
     */
    override fun onDestroy() {
        super.onDestroy()
        tabRecordPlayer.stop()
        addMediaView.release()
        picAddView.hideDialog()
        dialog.dismiss()

        QiniuUploader.getInstance().cancel()
        voice_view.release()
    }

    override fun onPause() {
        super.onPause()
        //关掉语音播放
        tabRecordPlayer.stop()
    }

    fun addFollowUpLogClick(view: View) {
        when (view.id) {
            // The picker starts from the stored parts, which hold the current default, the saved
            // time or the last pick.
            R.id.fl_follow_nextTime -> {
                iv_next_follow_times.ration180Anim(300)
                selectPop.setDefult(year, month, day, hour, minute)
            }
            R.id.fl_follow_type -> {
                val followTypeResult = tv_next_follow_type.text.toString()
                // Does nothing until the loaded data has schedule types; the current text is
                // preselected.
                entity?.m_schedule_types?.let {
                    val scheduleTypeWindow =
                        BottomWheelWindow<String>(context)
                    scheduleTypeWindow.setData(it)
                        .setDefultValue(followTypeResult)
                        .setRotateImageView(iv_gengjin_type)
                        .setOnSelectListence { value: String ->
                            dataChange = true
                            // Only the text view is set; onSubmitClick reads nextFollowType from
                            // it.
                            tv_next_follow_type.text = value
                        }
                        .show()
                }
            }
            // Needs the loaded quality values; the popup preselects the full levelValue.
            R.id.fl_addfollow_selectleave -> {
                entity?.let {
                    if (it.follow_level_value != null) {
                        dismissOtherPops(2)
                        zhiLiangPop.setDefaultValue(levelValue)
                        zhiLiangPop.setZhiliangData(it.follow_level_value)
                        zhiLiangPop.showAt(ll_addfollow_selectzhiliang)
                        lastOpenPopIndex = 2
                    }

                }
            }
            R.id.fl_addfollow_selectyixiang -> {
                // The current intention text is preselected.
                val yixiangResult = tv_addfollow_yixiang_result.text.toString()
                entity?.let {
                    if (it.client_follow_yixiang != null) {
                        dismissOtherPops(3)
                        yiXiangPop.setDefaultValue(yixiangResult)
                        yiXiangPop.setCustomYixiangData(it.client_follow_yixiang)
                        yiXiangPop.showAt(ll_addfollow_selectyixiang)
                        lastOpenPopIndex = 3
                    }
                }
            }
            R.id.fl_add_follow_neishen -> {
                val neishen_name: String = tv_add_follow_neishen.text.toString()
                // The "无" entry is added only once per screen, so repeated opens do not stack it.
                if (!hasAddedNone) {
                    val noneUser: CompanyUserEntity = CompanyUserEntity()
                    noneUser.name = "无"
                    neishenList.add(noneUser)
                    hasAddedNone = true
                }
                // A size of 1 means only the "无" entry is there, so there are no reviewers to
                // offer.
                if (neishenList.size == 1) {
                    showShortToast("暂无内审人员数据")
                    return
                }
                BottomWheelWindow<CompanyUserEntity>(context)
                    .setData(neishenList)
                    .setEmptyTips("暂无内审人员数据")
                    .setDefultValue(neishen_name)
                    .setOnSelectListence { user: CompanyUserEntity ->
                        tv_add_follow_neishen.text = user.name
                        neishenUid = user.id
                        // Picking "无", or any user with id 0, clears the reviewer flag.
                        neishenFlag = if (neishenUid == 0 || "无" == user.name) 0 else 1
                        dataChange = true
                    }
                    .show()

            }
            R.id.fl_addfollow_selectstatue -> {
                val statueResult: String = tv_addfollow_statue_result.text.toString()
                this.entity?.let {
                    // Opens only when all three status groups are loaded.
                    if (it.status_yixianggenjin != null && it.status_luodian != null && it.status_hetonggenjin != null) {
                        dismissOtherPops(1)
                        statuePop.setDefaultValue(statueResult)
                        // Finds which group holds the current status: 0, 1 or 2, or -1 when none
                        // does; if a status sits in more than one group, the last match wins.
                        var type: Int = -1
                        it.status_yixianggenjin.forEach {
                            if (statueResult == it)
                                type = 0
                        }
                        it.status_luodian.forEach {
                            if (statueResult == it)
                                type = 1
                        }
                        it.status_hetonggenjin.forEach {
                            if (statueResult == it)
                                type = 2
                        }
                        // Each group gets the same index, so the popup can mark the group that
                        // holds the current status.
                        statuePop.setYixiangData(it.status_yixianggenjin, type)
                        statuePop.setLuodianData(it.status_luodian, type)
                        statuePop.setHetongData(it.status_hetonggenjin, type)
                        statuePop.showAt(ll_addfollow_selectstatue)
                        lastOpenPopIndex = 1
                    }

                }
            }
            R.id.fl_addfollow_linkup_set -> {
                val followTypeResult = tv_add_follow_type.text.toString()
                this.entity?.let {
                    // The way-of-contact wheel lists follow_type_values and preselects the current
                    // text.
                    if (it.follow_type_values != null) {
                        val followTypeWindow: BottomWheelWindow<String> = BottomWheelWindow<String>(context)
                        followTypeWindow.setData(it.follow_type_values)
                            .setDefultValue(followTypeResult)
                            .setRotateImageView(iv_follow_type_ration)
                            .setOnSelectListence { value: String ->
                                tv_add_follow_type.text = value
                                dataChange = true
                            }.show()
                    }
                }
            }
            R.id.iv_addfollow_pop -> {
                // Shows the tip that a new schedule will be created on the follow-up day.
                messagePop.showAtAnchor(iv_addfollow_pop)
            }
        }
    }

    /**
     * Hides the view for null or empty text and shows it otherwise.
     */
    private fun setViewVisibleByText(view: View, str: String?) {
        if (TextUtils.isEmpty(str)) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Fills the client header and the status, quality and intention fields, then hands the item id
     * to the presenter.
     */
    fun bindClientInfo(clientEntity: ClientEntity) {
        try {
            customInfo.initArea(clientEntity.areaname)
            customInfo.initShop(clientEntity.shop, clientEntity.shop_address, clientEntity.shop_size)
            customInfo.initFolInfo(clientEntity.follow_name, clientEntity.addtime)
            // Empty sex is set to "男" on the passed entity itself.
            if (TextUtils.isEmpty(clientEntity.sex)) {
                clientEntity.sex = "男"
            }
            tv_addfollow_statue_result.text = clientEntity.follow_laststatus
            if (!TextUtils.isEmpty(clientEntity.client_follow_level_value)) {
                levelValue = clientEntity.client_follow_level_value
                tv_addfollow_leave_result.text = (clientEntity.client_follow_level_value.substring(0, 2))
            }
            tv_addfollow_yixiang_result.text = clientEntity.agent_level
            customInfo.initHeadView(
                clientEntity.name,
                clientEntity.follow_laststatus,
                clientEntity.agent_level,
                clientEntity.follow_lastlevel, clientEntity.source, false
            )
            customInfo.setPadding(0, 0, 0, DensityUtils.dp2px(10))
            presenter.setItemId(clientEntity.itemid)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Errors switch the screen to its error status and also show a toast.
     */
    override fun showMessage(errorMsg: String) {
        showStatusByError(errorMsg)
        showShortToast(errorMsg)
    }
}
