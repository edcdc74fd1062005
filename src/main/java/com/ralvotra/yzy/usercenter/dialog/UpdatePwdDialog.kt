/*
 * Checks the current password before the change-password screen opens. Cancel dismisses. Confirm
 * reads the entry, stops with a toast when it is empty, and otherwise posts validatePassword
 * through a new RequestExecutor. Only success dismisses the dialog and starts
 * UpdatePassWordActivity. An error keeps the dialog open and toasts the message, so the user can
 * try again.
 */
package com.ralvotra.yzy.usercenter.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.usercenter.view.activity.UpdatePassWordActivity
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor

/**
 * 安全验证: asks for the current password (validpassword.html) before the password can be changed.
 */
class UpdatePwdDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update_pwd_dialog_layout)
        findViewById<TextView>(R.id.tv_update_pwd_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_update_pwd_confirm).setOnClickListener {
            val password = findViewById<EditText>(R.id.et_update_pwd_old).text.toString()
            // Only an empty entry is refused; text of spaces is sent as typed.
            if (password.isEmpty()) {
                Toast.makeText(context, "请输入当前密码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            RequestExecutor().post(ApiRequests2.validatePassword(password), object : RequestCallback<String> {
                override fun onSuccess(response: String) {
                    dismiss()
                    context.startActivity(Intent(context, UpdatePassWordActivity::class.java))
                }

                override fun onError(msg: String) {
                    // The entered text stays in place, so the user can correct it and confirm
                    // again.
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                }

                // Loading and completion are ignored, so no progress indicator is shown while the
                // check runs.
                override fun onLoading(msg: String) {
                }

                override fun onComplete() {
                }
            })
        }
    }
}
