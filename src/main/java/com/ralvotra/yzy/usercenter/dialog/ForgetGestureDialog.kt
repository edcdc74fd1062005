/*
 * Shows a two-button dialog from forget_dialog_layout: cancel only closes it, while confirm closes
 * it and then notifies the optional listener.
 */
package com.ralvotra.yzy.usercenter.dialog

import android.content.Context
import android.widget.TextView
import com.ralvotra.yzy.R
import com.selrelor.lib.base.BaseDialog

class ForgetGestureDialog(context: Context, private val listener: BaseDialog.OnDialogClickListener?) : BaseDialog(context) {
    override fun initView() {
    }

    override fun getLayoutID(): Int {
        return R.layout.forget_dialog_layout
    }

    override fun initEvent() {
        findViewById<TextView>(R.id.tv_forget_cancel)!!.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_forget_confirm)!!.setOnClickListener {
            dismiss()
            // A null listener is allowed, and confirm then only dismisses the dialog.
            listener?.let { listener.onConfirm() }
        }
    }
}
