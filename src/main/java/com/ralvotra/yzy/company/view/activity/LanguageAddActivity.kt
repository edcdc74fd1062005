/*
 * Lets the user type or dictate a phrase and saves it as a new common phrase through
 * ApiRequests2.addYuju. A counter below the input tracks its length against 30, and the voice view
 * hides the save button while it is in use. Leaving the screen is guarded by the isExit flag. The
 * first finish() call opens a confirmation popup, and only a call made after isExit is set reaches
 * super.finish(). After a successful save, an RxBus message tagged "CommonLanguageActivity" is
 * posted and the screen closes without asking.
 */
package com.ralvotra.yzy.company.view.activity

import android.text.TextUtils
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.app.view.widget.voice.VoiceAdapter
import com.ralvotra.yzy.api.ApiRequests2
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.widget.text.SimpleTextWatcher
import com.selrelor.mvp.callback.RequestCallback
import kotlinx.android.synthetic.main.add_language_layout.*

/**
 * 新增常用语
 */
class LanguageAddActivity : QuickCustomBaseActivity() {

    // While false, finish() asks for confirmation instead of closing. It is set to true just
    // before a deliberate close so that the next finish() call goes straight through.
    private var isExit = false

    override fun initEvent() {
        et_add_language_input.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The counter shows the current length over 30. For example, 12 typed characters
                // give "12/30", and an empty field gives "0/30".
                if (TextUtils.isEmpty(s)) {
                    tv_language_input_length.text = "0/30"
                } else {
                    tv_language_input_length.text = "${s.length}/30"
                }
            }
        })
        initVoice()
    }

    private fun initVoice() {
        // onChanged hides the save button for either value of isVoiceMode. Only close() shows the
        // button again.
        voice_view.setListence(object : VoiceAdapter() {
            override fun onChanged(isVoiceMode: Boolean) {
                sb_add_language_save.visibility = View.GONE
            }

            override fun close() {
                sb_add_language_save.visibility = View.VISIBLE
            }
        })
        voice_view.bindEditTexts(arrayOf(et_add_language_input), null)
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("新增常用语")
        return false
    }

    override fun getContentView(): Int {
        return R.layout.add_language_layout
    }

    // The popup callback sets isExit before calling finish() again, so that second call takes the
    // else branch and really closes.
    override fun finish() {
        if (!isExit) {
            ConfirmPopup(context, "是否退出编辑?") {
                isExit = true
                finish()
            }.show()
        } else super.finish()
    }

    /**
     * 新增常用语
     */
    fun onLanguageClick(v: View) {
        val phrase = et_add_language_input.text.toString()
        // Only a zero-length phrase is rejected here. A phrase of spaces alone is not empty to
        // TextUtils.isEmpty, so it is sent.
        if (TextUtils.isEmpty(phrase)) {
            showShortToast("请输入常用语")
        } else {
            // The dialog cannot be dismissed by the user. Both onSuccess and onError dismiss it,
            // so each finished request clears it.
            showUncancelableLoadingDialog()
            unobserveData(
                ApiRequests2.addYuju(phrase),
                object : RequestCallback<String> {
                    override fun onLoading(message: String?) {}

                    override fun onSuccess(response: String) {
                        dismissLoadingDialog()
                        showShortToast("新增成功")
                        RxBus.getInstance().post(
                            "CommonLanguageActivity",
                            "新增常用语成功"
                        )
                        // Setting the flag first lets the following finish() skip the confirmation
                        // popup.
                        isExit = true
                        finish()
                    }

                    override fun onError(message: String?) {
                        dismissLoadingDialog()
                        showShortToast(message)
                    }

                    override fun onComplete() {}
                })
        }
    }

}
