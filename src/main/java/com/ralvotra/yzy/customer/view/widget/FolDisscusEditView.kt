/*
 * A comment-entry bar that inflates its own layout and exposes the input field and a send control.
 * `setHintType` picks the hint text and stores the reply target id. Both the send click and an
 * Enter key-down pass that stored id to `onDisCallback`. The callback never receives the typed
 * text, so the caller reads it through `getContent` and clears it with `clearInput`.
 */
package com.ralvotra.yzy.customer.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.date2.ClickThrottle
import kotlinx.android.synthetic.main.fol_discuss_edit_view.view.*

/**
 * 跟进评价输入框
 */
class FolDisscusEditView(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {

    // Receives `huifuid`, not the text, from both the send control and the Enter key.
    var onDisCallback: OnBtnClickCallback<String>? = null
    var editHint = ""

    companion object {
        const val TYPE_INPUT = 1
        const val TYPE_REPLY = 2
    }

    // An empty value marks a plain comment rather than a reply.
    var huifuid = ""
    /**
     * 设置编辑框类型
     */
    fun setHintType(type: Int, fromName: String?, huifuid: String?) {
        // Any type other than the two constants leaves the previous hint in place.
        if (type == TYPE_INPUT) {
            editHint = "请输入评价内容"
        } else if (type == TYPE_REPLY) {
            editHint = "回复$fromName"
        }
        etDisscus.hint = editHint
        // A null or invalid id keeps the earlier reply target, except that TYPE_INPUT clears it.
        if (huifuid.isValid()) {
            this.huifuid = huifuid!!
        } else if (type == TYPE_INPUT) {
            this.huifuid = ""
        }
    }

    fun clearInput() {
        etDisscus.setText("")
    }

    init {
        // Inflating with this as root attaches the layout, so `etDisscus` and `sbDisscus` resolve
        // in `initView`, which must run after it.
        View.inflate(context, R.layout.fol_discuss_edit_view, this)
        initView()
    }

    fun initView() {
        sbDisscus.setOnClickListener {
            // Clicks that the throttle reports as rapid are dropped without notifying the
            // callback.
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            onDisCallback?.onClick(huifuid)
        }
        etDisscus.setOnKeyListener { _, keyCode, keyEvent ->
            var consumed = false
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Only the down event fires, so one Enter press (down then up) sends once, and the
                // up event is returned unconsumed.
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    onDisCallback?.onClick(huifuid)
                    consumed = true
                }
            }
            consumed
        }
    }

    /**
     * 输入框获取焦点
     */
    fun startInput() {
        etDisscus.setSelected(true)
        // Focusability is set before `requestFocus`, because a non-focusable view refuses focus.
        etDisscus.setFocusable(true)
        etDisscus.setFocusableInTouchMode(true)
        etDisscus.requestFocus()
    }

    fun getContent(): String {
        // Whitespace-only input comes back as an empty string.
        return etDisscus.text.toString().trim()
    }

    fun getInput(): EditText {
        return etDisscus
    }
}
