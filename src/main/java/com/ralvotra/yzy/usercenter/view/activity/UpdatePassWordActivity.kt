/*
 * Lets the user set a new password through two input fields and a submit button. Each field has a
 * label and an underline that turn to the theme color while it has focus. On click, the new and
 * confirm texts are checked for emptiness in that order. Both then go to
 * ApiRequests2.changePassword through unobserveData. Success shows a toast and closes the screen,
 * and an error toasts the returned message.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.api.ApiRequests2
import com.selrelor.mvp.callback.RequestCallback
import kotlinx.android.synthetic.main.update_password_layout.*

class UpdatePassWordActivity : QuickCustomBaseActivity() {

    override fun getContentView(): Int {
        return R.layout.update_password_layout
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("设置密码","")
        // The dark status bar icons set in initEvent keep it readable.
        setStatusBarColor(Color.WHITE)
        return false
    }

    override fun initEvent() {
        // 使状态栏的ico、字体颜色变为深色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            // Assigning systemUiVisibility replaces every flag at once. LAYOUT_FULLSCREEN lets the
            // layout extend under the status bar, and LIGHT_STATUS_BAR makes its icons dark
            // against the white bar set in initTitle. The light flag needs API 23, so older
            // devices keep the default icons.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        // Gaining focus paints label 1 and underline 1 in main_theme_color, and losing it restores
        // both to tv_666666, so only the focused field is highlighted.
        et_update_password_1.onFocusChangeListener  = object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                 if (hasFocus){
                     tv_update_password_1.setTextColor(getResources().getColor(R.color.main_theme_color))
                     view_update_line1.setBackgroundColor(getResources().getColor(R.color.main_theme_color))

                 }else{
                     tv_update_password_1.setTextColor(getResources().getColor(R.color.tv_666666))
                     view_update_line1.setBackgroundColor(getResources().getColor(R.color.tv_666666))

                 }
            }

        }
        // Applies the same highlight rule as the first field to label 2 and underline 2.
        et_update_password_2.onFocusChangeListener  = object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus){
                    tv_update_password_2.setTextColor(getResources().getColor(R.color.main_theme_color))
                    view_update_line2.setBackgroundColor(getResources().getColor(R.color.main_theme_color))

                }else{
                    tv_update_password_2.setTextColor(getResources().getColor(R.color.tv_666666))
                    view_update_line2.setBackgroundColor(getResources().getColor(R.color.tv_666666))

                }
            }

        }

        sb_login_loginbtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Only emptiness is checked here. If both fields are empty, only the first toast
                // appears, and the two values are sent exactly as typed.
                val newPassword = et_update_password_1.text.toString()
                if (TextUtils.isEmpty(newPassword)) {
                    showShortToast("请输入新密码")
                    return
                }
                val confirmPassword = et_update_password_2.text.toString()
                if (TextUtils.isEmpty(confirmPassword)){
                    showShortToast("请输入确认密码")
                    return
                }
                unobserveData(ApiRequests2.changePassword(newPassword,confirmPassword), object :
                    RequestCallback<String> {
                    // Finishing the activity returns the user to the screen below it.
                    override fun onSuccess(response: String) {
                        showShortToast("修改成功")
                        finish()
                    }

                    // The error message, which may be null, is passed to the toast unchanged.
                    override fun onError(message: String?) {
                        showShortToast(message)
                    }

                    override fun onLoading(message: String?) {

                    }

                    override fun onComplete() {
                    }

                })
            }

        })

    }


}
