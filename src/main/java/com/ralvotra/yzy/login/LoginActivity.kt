/*
 * Login screen that passes phone and code or password input to LoginPresenter. onLoginClick
 * dispatches by view id: it requests a code, validates and submits a login, toggles the mode or
 * opens password recovery. setLoginType flips isCodeLogin and reconfigures the second input field
 * to match, and every login call reads the flag afterwards. Debug builds add a server picker and a
 * quick-account list. showError closes the loading dialog and resets the code countdown.
 */
package com.ralvotra.yzy.login

import android.content.Intent
import android.os.Build
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.dialog.CommonAccountDialog
import com.ralvotra.yzy.app.view.widget.dialog.ServerSelectDialog
import com.ralvotra.yzy.login.regiest.RegiestAToActivity
import com.selrelor.lib.android.DebugSwitch
import com.selrelor.lib.f.text.isValid
import com.selrelor.mvp.jumeimvp.base.IView
import kotlinx.android.synthetic.main.login_activity_layout.*

class LoginActivity  :CustomBaseActivity<LoginPresenter>(), IView {

    // true means verification-code login. presenter.login receives !isCodeLogin, so its first argument
    // is true for password login.
    var isCodeLogin = true
    companion object {
        const val TAG = "LoginActivity"
    }

    override fun initTitle(commonTitleBar: TitleBar): Boolean {
        // Both the back icon and the left view are hidden, so the bar shows only the title.
        commonTitleBar.ivBack.visibility = View.GONE
        commonTitleBar.leftView.visibility = View.GONE
        commonTitleBar.setTitleText("登录", "")
        return false
    }

    override fun attachView() {
        presenter.setActivity(this)
    }

    override fun initEvent() {
        // The light status bar flag needs API 23. Layout fullscreen lets content draw under the
        // status bar, in line with isTransStatusBar returning true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
        }
        // The countdown length is set here before any code request; showError later calls reset on
        // the same view.
        tcd_login_getcode.startVerifyCountDown(60)
        llCompanyRegister.setOnClickListener {
            // The flag is stored before the registration screen opens.
            appHelper.putInt("toRegiest", 1)
            openActivity(RegiestAToActivity::class.java)
        }

        if (DebugSwitch.isDebug()) {
            tv_login_commonly.visibility = View.VISIBLE//调试时可见
            val serverDialog = ServerSelectDialog(context, true)
            tv_login_type.setOnLongClickListener {
                serverDialog.show()
                // Returning false leaves the long press unconsumed, so the view's ordinary click
                // can still fire on release.
                return@setOnLongClickListener false
            }

            val accountDialog = CommonAccountDialog(context)
            accountDialog.setItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val dataItem = adapter.data[position]
                    // Adapter data is not typed, so only account entries start a login.
                    if (dataItem is CommonAccountDialog.AccountItem) {
                        val username = dataItem.account
                        showLoadingDialogWithMessage("正在登录中")
                        // The fixed value goes through the same call as typed input, so the
                        // current mode decides whether it is sent as a password or a code.
                        presenter.login(!isCodeLogin, username, "11111")
                        accountDialog.dismiss()
                    }
                }
            })

            tv_login_commonly.setOnClickListener { accountDialog.show() }
        }

        // The underline takes the theme color while its field has focus and reverts to grey when
        // it loses focus; the code field below does the same.
        et_login_phone.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                view_login_inputPhone_line.setBackgroundColor(resources.getColor(R.color.main_theme_color))
            } else {
                view_login_inputPhone_line.setBackgroundColor(resources.getColor(R.color.line_cecece))
            }
        }
        et_login_code.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                view_login_inputCode_line.setBackgroundColor(resources.getColor(R.color.main_theme_color))
            } else {
                view_login_inputCode_line.setBackgroundColor(resources.getColor(R.color.line_cecece))
            }
        }
        // A message already held by the presenter when events are set up is shown once as a toast.
        if (isValid(presenter.msg)){
            showCustomToast(presenter.msg)
        }
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    override fun getContentView(): Int {
        return R.layout.login_activity_layout
    }

    fun setLoginType() {
        // This branch switches from code mode to password mode: it hides the countdown, shows the
        // recovery link and masks input up to 20 characters.
        if (isCodeLogin){//当前是验证码登录
            tv_login_logintype.text = "验证码登录"
            tv_login_type.text = "帐号密码登录"
            iv_login_yzimg.setImageResource(R.drawable.ic_yanzhengma)
            til_login_code_layout.hint="请输入密码"
            tcd_login_getcode.visibility = View.GONE
            tv_login_wjmm.visibility = View.VISIBLE
            // The field is cleared before its type and filters change, so text typed in the other
            // mode is not carried over.
            et_login_code.setText("")
            et_login_code.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD
            et_login_code.filters = arrayOf(InputFilter.LengthFilter(20))
            // The flag is flipped last, after the views are set, and later clicks read it.
            isCodeLogin = false
        }else {
            tv_login_logintype.text = "帐号密码登录"
            tv_login_type.text = "验证码登录"
            iv_login_yzimg.setImageResource(R.drawable.regiest_code)
            til_login_code_layout.hint = "请输入验证码"
            tcd_login_getcode.visibility = View.VISIBLE
            tv_login_wjmm.visibility = View.GONE
            et_login_code.setText("")
            // Code mode accepts numbers only, at most 5 characters.
            et_login_code.filters = arrayOf(InputFilter.LengthFilter(5))
            et_login_code.inputType = InputType.TYPE_CLASS_NUMBER
            isCodeLogin = true
        }
    }

    override fun isTransStatusBar(): Boolean {
        return true
    }

    override fun setBackFinishTips(): Boolean {
        return true
    }

    override fun showError(errorMsg: String) {
        // Any error closes the loading dialog opened before login and returns the countdown view
        // to its reset state.
        dismissLoadingDialog()
        showCustomToast(errorMsg)
        tcd_login_getcode.reset()
    }

    fun onLoginClick(view: View) {
        when (view.id) {
            R.id.tcd_login_getcode -> {
                val phoneNum = et_login_phone.trimValue()
                // A code is requested only when phoneIsNotEmpty passes; otherwise nothing is sent.
                if (phoneNum.phoneIsNotEmpty()) {
                    presenter.getCode(phoneNum)
                }
            }
            R.id.btn_login_login -> {
                val username = et_login_phone.trimValue()
                if (username.phoneIsNotEmpty()) {
                    val codeText = et_login_code.text.toString()
                    // An empty field gets a mode-specific message. Whitespace-only input such as "
                    // " passes this check, trims to empty and is caught by the second check, which
                    // shows a different message.
                    if (TextUtils.isEmpty(codeText)) {
                        if (isCodeLogin) showCustomToast("验证码不能为空") else showCustomToast("密码不能为空")
                        return
                    }
                    // Trimming removes spaces and control characters at both ends.
                    val code = codeText.trim { it <= ' ' }
                    if (code.isEmpty()) {
                        if (isCodeLogin) showShortToast("请输入正确的验证码") else showShortToast("密码错误")
                        return
                    }
                    // The loading dialog stays open until the result comes back; the error path
                    // closes it in showError.
                    showLoadingDialogWithMessage("正在登录中")
                    presenter.login(!isCodeLogin, username, code)
                }

            }
            R.id.tv_login_type -> {
                setLoginType()
            }
            R.id.tv_login_wjmm -> {
                val username = et_login_phone.trimValue()
                val intent = Intent(this, ForgetPassWordActivity::class.java)
                // The number is prefilled only when it has exactly 11 characters, so a
                // 10-character entry opens the screen with no prefill.
                if (!TextUtils.isEmpty(username)&&username.length==11) {
                    intent.putExtra("mobile", username)
                }
                startActivity(intent)
            }
        }
    }
}
