/*
 * Collects a feedback report, made of an issue type picked from a wheel, text and optional
 * pictures, and submits it. The title bar's submit button checks the type and the text, then
 * upload() either starts the picture upload in PictureAddView or submits at once. Both picture
 * callbacks end in uploadrecord, which sends the text, the joined picture list and the type, then
 * finishes on success. The issue types come from the launching Intent and feed the picker.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.utils.QiniuUploader
import com.ralvotra.yzy.app.view.PictureAddView
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.BottomWheelWindow
import com.ralvotra.yzy.app.view.widget.voice.FloatingLayout
import com.selrelor.lib.android.closeKeyboard
import com.selrelor.lib.widget.text.SimpleTextWatcher
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.widget.ToastUtils
import com.selrelor.mvp.widget.click.ClickThrottleListener

class FeedbackActivity : QuickCustomBaseActivity() {

    /**
     * Set only by a successful picture upload, as the list joined with commas, so ["a","b"]
     * becomes "a,b". Otherwise it stays empty and the report goes without pictures.
     */
    private var imagelist: String = ""
    /**
     * Written only by the wheel picker. Submitting is refused while it is empty.
     */
    private var type = ""

    private var issue_types: MutableList<String> = ArrayList()

    override fun getContentView(): Int {
        return R.layout.feedback_activity_layout
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("意见反馈", "提交")
        titleBar.rightView.setOnClickListener(object : ClickThrottleListener() {
            override fun onSingleClick(v: View) {
                // The type is checked first, then the text. Only when both are non-empty does
                // upload() run.
                if (TextUtils.isEmpty(type)) {
                    showCustomToast("请选择问题类型")
                    return
                }
                val etFeedbackInputvalue = findViewById<EditText>(R.id.etFeedbackInputvalue)
                if (TextUtils.isEmpty(etFeedbackInputvalue.text.toString())) {
                    showCustomToast("请输入反馈信息")
                } else {
                    upload()
                }
            }

        })
        return false
    }

    @Suppress("UNCHECKED_CAST")
    override fun initEvent() {
        // The caller must put a serializable list of strings under "issue_types", for example an
        // ArrayList<String>. The cast is unchecked, so its element type is not verified here.
        issue_types = intent.getSerializableExtra("issue_types") as MutableList<String>
        updataView()
        onViewClicked()
        initVoice()
    }

    private fun initVoice() {
        // Voice input is bound only to the feedback text field.
        findViewById<FloatingLayout>(R.id.voice_view).bindEditTexts(arrayOf(findViewById<EditText>(R.id.etFeedbackInputvalue)), null)
    }

    @Suppress("DEPRECATION")
    private fun updataView() {
        findViewById<EditText>(R.id.etFeedbackInputvalue).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Shows the current length over 200, so 35 typed characters display "35/200".
                findViewById<TextView>(R.id.tv_feedback_textlenth).text = "${s.length}/200"
            }
        })

        findViewById<PictureAddView>(R.id.feedbackImageList).setImageCallback(object :PictureAddView.ImageCallback{
            override fun onUploadSuccess(list: MutableList<String>, error: String?) {
                imagelist = list.joinToString(",")
                // After the pictures upload, the report is submitted with their joined list.
                uploadrecord()
            }

            override fun onUploadFailed(error: String?) {
                showShortToast(error)
                // A failed picture upload still submits the report, and imagelist keeps its
                // current value.
                uploadrecord()
            }
        })
    }


    private fun upload() {
        // When pictures are present, the report waits for the ImageCallback set in updataView,
        // which calls uploadrecord.
        if(findViewById<PictureAddView>(R.id.feedbackImageList).hasImages()){
            findViewById<PictureAddView>(R.id.feedbackImageList).handleAddClick()
        }else{
            uploadrecord()
        }
    }

    private fun uploadrecord(){
        // The loading dialog is dismissed in onSuccess and in onError, not in onComplete.
        showLoadingDialog()
        val etFeedbacknputvalue = findViewById<EditText>(R.id.etFeedbackInputvalue)
        observeData(ApiRequests2.submitFeedback(etFeedbacknputvalue.text.toString(), imagelist, type), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                dismissLoadingDialog()
                ToastUtils.show(context, "提交成功")
                finish()
            }

            override fun onError(msg: String) {
                dismissLoadingDialog()
                showCustomToast(msg)
            }

            override fun onComplete() {
            }

            override fun onLoading(msg: String) {
            }
        })
    }

    fun onViewClicked() {
        findViewById<FrameLayout>(R.id.flFeedbackIssus).setOnClickListener {
            if(issue_types == null ){
                showShortToast("数据加载失败,请退出重试")
            } else {
                //收起键盘
                closeKeyboard()
                val tvFeedIssius: TextView =findViewById(R.id.tvFeedIssius)
                // The current label text becomes the picker's default, so the picker reopens at
                // the last choice.
                val defult = tvFeedIssius.text.toString()
                BottomWheelWindow<String>(context).setRotateImageView(findViewById<ImageView>(R.id.iv_feedback_ration)).setData(issue_types)
                        .setDefultValue(defult)
                        .setOnSelectListence { value ->
                            type = value
                            // A selection updates both the submitted type and the visible label.
                            findViewById<TextView>(R.id.tvFeedIssius).text =type
                        }.show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the picture view's dialog and cancels any upload in progress through the
        // QiniuUploader instance.
        findViewById<PictureAddView>(R.id.feedbackImageList).hideDialog()
        QiniuUploader.getInstance().cancel()
    }
}
