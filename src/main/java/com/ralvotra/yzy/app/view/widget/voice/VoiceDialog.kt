/*
 * Bottom popup that turns speech into text with BaiduVoice and inserts the result at the cursor of
 * a target EditText. Tapping the mic or status text checks permissions and starts the engine with
 * the chosen language id. DeclarationCallback events move `statue` and write status text, and
 * partial results are appended to `lastEditValue`. Tapping the text field opens EditValueActivity,
 * whose result returns over RxBus to either save or replace the text. `tagerEditText` must be set
 * before save or cancel, and `release` frees the engine and subscription.
 */
package com.ralvotra.yzy.app.view.widget.voice

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.ClickEditText
import com.ralvotra.yzy.app.view.widget.pop.BaseBottomPopWindow
import com.ralvotra.yzy.app.view.widget.pop.BottomCheckEntity
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.app.view.widget.pop.TickAdapter
import com.ralvotra.yzy.sdk.baiduVoice.BaiduVoice
import com.ralvotra.yzy.sdk.baiduVoice.callback.DeclarationCallback
import com.selrelor.lib.ext.screen.ScreenUtils
import com.selrelor.lib.view.ext.hide
import com.selrelor.lib.view.ext.isVisible
import com.selrelor.lib.view.ext.setCompatTextColor
import com.selrelor.lib.view.ext.setHeight
import com.selrelor.lib.view.ext.setWidth
import com.selrelor.lib.view.ext.show
import com.selrelor.lib.date2.ClickThrottle
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.widget.text.SimpleTextWatcher
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.mvp.widget.check.adapter.BaseCheckAdapter
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.properties.Delegates
import razerdp.basepopup.BasePopupWindow

class VoiceDialog(var mContext:Context,var floating: FloatingLayout) : BaseBottomPopWindow(mContext){

    /**
     * Recognition states held in `statue`; a tap starts recognition in WAIT, STOP or ERROR and
     * stops it in RUNNING or READY.
     */
    val VOICE_ERROR = 3
    val VOICE_READY = 4
    val VOICE_RUNNING = 1
    val VOICE_STOP = 2
    val VOICE_WAIT = 0
    var statue = VOICE_WAIT

    //百度语音识别引擎
    lateinit var helper: BaiduVoice


    /**
     * Language id passed to `helper.start`; the default 1536 is the "普通话" entry of `languageMap`,
     * which is also the initial `selectedLanguage`.
     */
    private var pid:Int = 1536

    private lateinit var voiceRootLayout:RelativeLayout
    private lateinit var voiceParentLayout:LinearLayout
    private lateinit var voiceBgView: ImageView
    private lateinit var editText:ClickEditText
    private lateinit var voiceHelperLayout:FrameLayout
    private lateinit var voiceSwitchView:ImageView
    private lateinit var voiceStatueView:TextView
    private lateinit var voiceClearView: TextView
    private lateinit var voiceSaveView: TextView
    /**
     * Must be assigned by the caller before save, cancel-dismiss or an RxBus save, since
     * `insertText` and `onDismiss` read it and a lateinit read before assignment throws.
     */
    lateinit var tagerEditText: EditText
    private lateinit var recyclerView:RecyclerView
    private lateinit var selectLanguageLayout:FrameLayout
    private var voiceAnimator:ValueAnimator?=null
    //原始数据
    private var lastEditValue = ""
    private var selectedLanguage = "普通话"

    // 语言的pdi
    private val languageMap = mapOf(
        "普通话" to 1536,
        "英文" to 1737,
        "粤语" to 1637,
        "四川话" to 1837
    )

    private var isCancel = false

    /**
     * Registered at construction under EditValueActivity's tag, subscribed in `initListeners` and
     * disposed only in `release`.
     */
    private val observable = RxBus.getInstance().register<EditValueEntity>(EditValueActivity.TAG)

    private var saveDisposable: Disposable? = null

    /**
     * `initViews` has to run first because the callbacks and watcher set up in `initListeners` use
     * the views it looks up.
     */
    init {
        initViews()
        initListeners()
    }

    /**
     * Cancels the engine, restores the idle icon and stops the pulse, but leaves `statue`
     * unchanged; callers that need a new state set it themselves.
     */
    private fun stopVoiceRecognition() {
        voiceHelperLayout.show()
        helper.cancel()
        voiceSwitchView.setImageResource(R.drawable.svg_voice_finish)
        voiceAnimator?.cancel()
    }

    /**
     * Slides the list 300dp down over 400ms and only swaps it back for the voice panel and cancel
     * button once the slide ends, so the panel never overlaps the moving list.
     */
    private fun animateLanguageListOut() {
        val selectLanguageTranslation = ObjectAnimator.ofFloat(recyclerView, "translationY", 0f, DensityUtils.dp2px(300).toFloat())
            .setDuration(400).apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        recyclerView.hide()
                        voiceRootLayout.show()
                        voiceCancelView.show()
                    }
                })
            }
        selectLanguageTranslation.start()
    }

    /**
     * Cancel button; hidden while the language list is open so a cancel cannot happen
     * mid-selection.
     */
    private lateinit var voiceCancelView: TextView

    private fun initViews() {
        // The popup content takes half the screen height, e.g. 960px on a 1920px-high screen.
        val maxHight = ScreenUtils.getScreenHeight(mContext) / 2
        val contentView = findViewById(R.id.popup_anima)

        contentView.setHeight(maxHight)
        voiceStatueView = findViewById(R.id.tvVoiceStatue) as TextView
        editText = (findViewById(R.id.etVoiceValue) as ClickEditText)
        // Without a key listener the field cannot be typed into; manual edits go through
        // EditValueActivity instead.
        editText.keyListener = null
        editText.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?) {

                // Recognition is stopped first so the engine cannot keep writing into the field
                // while the editor is open; the current text is passed under the "defult" extra.
                stopVoiceRecognition()

                val intent = Intent(mContext, EditValueActivity::class.java)
                intent.putExtra("defult",editText.text.toString())
                mContext.startActivity(intent)
            }

        })
        voiceClearView = findViewById(R.id.tvVoiceClear) as TextView
        // Clearing `lastEditValue` as well keeps the next session from appending to the discarded
        // text.
        voiceClearView.setOnClickListener {
            editText.setText("")
            editText.hide()
            lastEditValue = ""
            voiceHelperLayout.hide()
            voiceStatueView.text = "点击进行语音识别"
        }
        voiceSaveView = findViewById(R.id.tvVoiceSave) as TextView
        voiceSaveView.setOnClickListener {
            // The throttle blocks a rapid second tap from inserting the text twice before the
            // popup closes.
            if (!ClickThrottle.isRapidClick()){
                insertText(editText.text.toString())
                dismiss()
            }

        }
        voiceSwitchView = findViewById(R.id.ivVoiceSwitch) as ImageView
        voiceBgView = findViewById(R.id.iv_voice_bg) as ImageView
        voiceSwitchView.setOnClickListener {
            // The mic icon and the status text share the same toggle; the language picker is
            // hidden once recognition starts.
            if (statue == VOICE_WAIT || statue == VOICE_STOP || statue == VOICE_ERROR) {
                selectLanguageLayout.hide()
                startRecognition()
            } else {
                stopVoiceRecognition()
            }
        }
        voiceStatueView.setOnClickListener {
            if (statue == VOICE_WAIT || statue == VOICE_STOP || statue == VOICE_ERROR) {
                selectLanguageLayout.hide()
                startRecognition()
            } else {
                stopVoiceRecognition()
            }
        }
        selectLanguageLayout = findViewById(R.id.flSelectLanguage) as FrameLayout
        voiceHelperLayout = findViewById(R.id.flVoiceHelper) as FrameLayout
        voiceCancelView = findViewById(R.id.tvVoiceCancel) as TextView
        voiceCancelView.setOnClickListener {
            isCancel = true
            reset()
            dismiss()
        }
        recyclerView = findViewById(R.id.rlvLanuage) as RecyclerView
        val selectLanguageText = (findViewById(R.id.tvSelectLanguage) as TextView)


        //列表数据初始化
        val datas = ArrayList<BottomCheckEntity>()
        // One list entry per language, carrying its id as `checkId`; only the entry equal to
        // `selectedLanguage` starts checked.
        languageMap.forEach {
            val key = it.key
            val value = it.value

            if (key == selectedLanguage){
                datas.add( BottomCheckEntity(key,true,value))

            }else{

                datas.add( BottomCheckEntity(key,false,value))
            }
        }
        val selectSwitchView = (findViewById(R.id.ivSelectSwitch) as ImageView)
        // The first checked notification is ignored; only later ones change the language.
        var firstCheckSkipped = false // 用于跳过第一次回调
        //适配器
        val adapter = LanagerAdapter(datas)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        adapter.bindToRecyclerView(recyclerView)
        adapter.setListener(object : BaseCheckAdapter.OnCheckListence<BottomCheckEntity> {
            override fun onCheckChanged(
                checked: Boolean,
                data: BottomCheckEntity
            ) {
                if (checked) {
                    if (!firstCheckSkipped) {
                        firstCheckSkipped = true
                        return
                    } else {
                        // The chosen entry's id becomes the engine language, e.g. picking "英文"
                        // sets `pid` to 1737 for the next `helper.start`.
                        pid = data.checkId
                        selectedLanguage = data.checkName
                        selectLanguageText.text = selectedLanguage
                        // 动画隐藏列表
                        animateLanguageListOut()
                        // 旋转箭头图标
                        selectSwitchView.animate().rotation(0f).setDuration(400).start()
                    }
                }
            }
        })


        val selectLanguageButton = (findViewById(R.id.llSelectLanguage) as LinearLayout)
        voiceRootLayout = findViewById(R.id.rlVoice) as RelativeLayout
        voiceParentLayout = findViewById(R.id.llVoiceParent) as LinearLayout
        // Toggles the picker: when open, the voice panel is hidden and the arrow turned 180
        // degrees, and closing turns it back to 0.
        selectLanguageButton.setOnClickListener {
            if (recyclerView.isVisible()) {
                animateLanguageListOut()
                voiceCancelView.show()
                // 旋转箭头图标
                selectSwitchView.animate().rotation(0f).setDuration(400).start()
            } else {
                voiceRootLayout.hide()
                recyclerView.show()
                // 滑入动画，显示语言选择菜单
                animateLanguageListIn()
                voiceCancelView.hide()
                // 旋转箭头图标
                selectSwitchView.animate().rotation(180f).setDuration(400).start()
            }
        }
    }

    private fun initListeners() {
        // Callback mapping: showMessage sets ERROR, showProgress READY, hideProgress RUNNING and
        // showSuccess STOP; showError leaves `statue` alone and carries the recognized text.
        helper = BaiduVoice(mContext, object : DeclarationCallback {
            override fun showMessage(message: String)
            {
                statue = VOICE_ERROR
                voiceStatueView.text = message
            }

            override fun hideProgress()
            {
                statue = VOICE_RUNNING
                voiceStatueView.text = "检测到声音,智能翻译中.."

            }

            override fun showSuccess(finalResult: String)
            {
                statue = VOICE_STOP
                // Snapshot of the finished text so the next session appends after it.
                lastEditValue = editText.text.toString()
                voiceStatueView.text = " 已完成，点击继续"
                stopVoiceRecognition()
            }

            override fun showProgress()
            {
                statue = VOICE_READY
                voiceStatueView.text = "引擎初始化成功,可以开始说话了"
            }

            override fun showError(result: String) {
                voiceStatueView.text = "语音录入中，点击完成"
                // The new text is the saved prefix plus this result, e.g. "你好" and "世界" give
                // "你好世界"; an empty prefix yields the result alone.
                val s = if (!lastEditValue.isNullOrEmpty())
                    lastEditValue + result
                else result
                editText.setText(s)
                // Keeps the cursor at the end so the newest words stay visible.
                editText.setSelection(editText.text.toString().length)
            }

        })

        //编辑的内容
        editText.addTextChangedListener(object : SimpleTextWatcher() {
            // Mirrors every edit of the field into `value`; a null sequence becomes "".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                value = s?.toString() ?: ""
            }
        })

        setOnDismissListener(object : BasePopupWindow.OnDismissListener(){
            override fun onDismiss() {
                // After an explicit cancel the floating layout is reattached to the target field;
                // every dismiss then resets the panel.
                if (isCancel){
                    floating.attachEditText(tagerEditText)
                    isCancel = false
                }
                reset()
            }

        })
        //监听是否保存了
        saveDisposable = observable.subscribe(Consumer {
            if (it.isSave){
                insertText(it.value)
                dismiss()
            }else{
                lastEditValue = it.value
                editText.setText(it.value)
            }
        })
    }

    /**
     * Permission is checked before each start, and the state is checked again in the callback so a
     * session already under way is not restarted.
     */
    private fun startRecognition() {
        editText.show()
        //请求权限
        helper.checkPermissions(object : BaiduVoice.Action {
            override fun onSuccess() {

                if (statue == VOICE_WAIT || statue == VOICE_STOP || statue == VOICE_ERROR) {
                    voiceHelperLayout.hide()
                    helper.start(pid)
                    voiceSwitchView.setImageResource(R.drawable.svg_btn_voice_active)
                    //开启动画
                    startPulseAnimation()
                }

            }

            override fun onFailure() {
                // On refusal the user may retry once; a second refusal or a cancel closes the
                // popup.
                val confirm = ConfirmPopup(mContext, "未授权相关权限,无法进行语音识别,是否重新授权",object : ConfirmPopup.ConfirmListener{
                    override fun onConfirm() {
                        helper.checkPermissions(object : BaiduVoice.Action{
                            override fun onSuccess() {
                                if (statue == VOICE_WAIT || statue == VOICE_STOP || statue == VOICE_ERROR) {
                                    helper.start(pid)
                                    voiceHelperLayout.hide()
                                    voiceSwitchView.setImageResource(R.drawable.svg_btn_voice_active)
                                    //开启动画
                                    startPulseAnimation()
                                }
                            }

                            override fun onFailure() {
                                dismiss()
                            }

                        })
                    }

                    override fun onCancel() {
                        dismiss()
                    }

                })
                confirm.showPopup()
            }

        })
    }

    private fun startPulseAnimation() {
        // With no target object this acts as a plain value animator over 80dp, 100dp, 80dp,
        // repeating every 2 seconds without end, and each frame sizes the mic background square.
        voiceAnimator = ObjectAnimator.ofInt(
            *intArrayOf(
                DensityUtils.dp2px(80),
                DensityUtils.dp2px(100),
                DensityUtils.dp2px(80)
            )
        )
        voiceAnimator?.interpolator = DecelerateInterpolator()
        voiceAnimator?.repeatCount = ObjectAnimator.INFINITE
        voiceAnimator?.duration = 2000
        voiceAnimator?.addUpdateListener {
            val animatedValue = it.animatedValue
            voiceBgView.setHeight(animatedValue as Int)
            voiceBgView.setWidth(animatedValue)
        }
        voiceAnimator?.start()
    }
    override fun getLayoutId(): Int = R.layout.voice_dialog_layout

    override fun isCloseKeyboard(): Boolean {
        return true
    }

    /**
     * Marks the checked language with the check drawable and theme text colour, and every other
     * row with the white drawable and a dark text colour.
     */
    inner class LanagerAdapter(data: List<BottomCheckEntity>) : TickAdapter(
        R.layout.lanage_check_item,
        data, true
    ) {
        override fun setCheckUI(helper: BaseViewHolder, item: BottomCheckEntity) {
            helper.getView<AppCompatCheckBox>(R.id.iv_check).apply {
                setButtonDrawable(R.drawable.check_)
                isChecked = true
            }
            val tv_check_name= helper.getView<TextView>(R.id.tv_check_name)
            tv_check_name.setCompatTextColor(R.color.other_theme_color)
        }

        override fun setNotCheckUI(helper: BaseViewHolder, item: BottomCheckEntity) {
            helper.getView<AppCompatCheckBox>(R.id.iv_check).apply {
                setButtonDrawable(R.drawable.white)
                isChecked = false

            }
            val tv_check_name= helper.getView<TextView>(R.id.tv_check_name)

            tv_check_name.setCompatTextColor(R.color.color_333333)
        }

    }

    /**
     * Slides the list up from 176dp below its place to 0 over 400ms.
     */
    private fun animateLanguageListIn() {
        val selectLanguageTranslation = ObjectAnimator.ofFloat(recyclerView, "translationY", DensityUtils.dp2px(176).toFloat(), 0f)
            .setDuration(400).apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        recyclerView.show()
                    }
                })
            }
        selectLanguageTranslation.start()
    }

    /**
     * Not called on dismiss; the owner must call it once the popup is no longer needed, or the
     * engine and RxBus subscription stay alive.
     */
    fun release()
    {
        helper.release()
        saveDisposable?.dispose()
    }

    /**
     * 重置所有控件和动画
     */
    fun reset()
    {
        // Empties both the shown text and the append prefix so a new session starts fresh.
        lastEditValue = ""
        voiceHelperLayout.hide()
        editText.setText("")
        editText.hide()
        voiceStatueView.text = "点击进行语音识别"
        voiceSwitchView.setImageResource(R.drawable.svg_voice_finish)
        voiceAnimator?.cancel()
        helper.cancel()
    }

    /**
     * 将字符串插入到EditText的当前光标位置。
     * @param text 要插入的字符串
     */
    private fun insertText(text: String) {
        // `text` goes in at the selection start, and the cursor then moves to the end of the whole
        // text, e.g. "abc" with the cursor at 1 and "X" gives "aXbc" with the cursor at 4.
        val selectionStart = tagerEditText.selectionStart
        val editableText = tagerEditText.text
        editableText.insert(selectionStart, text)
        tagerEditText.setText(null) // 清除重复设置文本
        tagerEditText.setText(editableText)
        tagerEditText.setSelection(tagerEditText.text.length)
    }

    /**
     * Latest contents of the voice field, kept by the text watcher; the change handler does
     * nothing.
     */
    var value: String by Delegates.observable("") { _, _, _ ->
    }
}
