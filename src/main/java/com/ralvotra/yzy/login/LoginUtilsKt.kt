/*
 * Input helpers for the login screens: an empty-phone check that shows a toast, and a trimmed
 * EditText reader.
 */
package com.ralvotra.yzy.login

import android.text.TextUtils
import android.widget.EditText
import com.ralvotra.yzy.app.application.BaseApp
import com.selrelor.mvp.widget.ToastUtils

/**
 * String扩展，判断手机号是否为空
 */
fun String.phoneIsNotEmpty():Boolean{
    if (TextUtils.isEmpty(this)){
        ToastUtils.showToast(BaseApp.getInstence().context,"手机号不能为空")
        return false
    }
    return true
}

/**
 * 去掉首尾空的 EditView 内容
 */
fun EditText.trimValue():String{
   // Trims any leading or trailing character at or below the space code, control characters
   // included.
   return text.toString().trim { it <= ' ' }
}
