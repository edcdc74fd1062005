/*
 * A notice dialog built entirely in code, with a text line, a "不再提示" checkbox and cancel and
 * confirm buttons. Each button dismisses the dialog and then reports to the listener, and confirm
 * passes the checkbox state. Only the two buttons call the listener, so closing the dialog any
 * other way reports nothing.
 */
package com.ralvotra.yzy.recruit.view.widget

import android.app.Dialog
import android.content.Context
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 采集前的提示：显示说明文字，可勾选"不再提示"，确定时把勾选状态交给监听者
 */
class RecruitCollectDialog(context: Context) : Dialog(context) {

    interface CollectNoticeListener {
        fun onConfirm(dontShowAgain: Boolean)

        fun onCancel()
    }

    /**
     * Optional; without a listener, the buttons just dismiss the dialog.
     */
    private var listener: CollectNoticeListener? = null
    private val notice = TextView(context)
    private val noMore = CheckBox(context)

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(40, 40, 40, 20)
        root.addView(notice)
        noMore.text = "不再提示"
        root.addView(noMore)
        val buttons = LinearLayout(context)
        val cancel = TextView(context)
        cancel.text = "取消"
        cancel.setPadding(30, 30, 30, 30)
        cancel.setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
        val confirm = TextView(context)
        confirm.text = "确定"
        confirm.setPadding(30, 30, 30, 30)
        confirm.setOnClickListener {
            dismiss()
            listener?.onConfirm(noMore.isChecked)
        }
        buttons.addView(cancel)
        buttons.addView(confirm)
        root.addView(buttons)
        setContentView(root)
    }

    /**
     * Replaces any earlier listener.
     */
    fun setListener(listener: CollectNoticeListener) {
        this.listener = listener
    }

    /**
     * Null clears the text.
     */
    fun setNoticeText(text: String?) {
        notice.text = text
    }
}
