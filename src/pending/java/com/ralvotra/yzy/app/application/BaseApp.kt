package com.ralvotra.yzy.app.application

import android.content.Context
import android.os.Build
import com.ralvotra.yzy.app.utils.PrefsHelper
import com.ralvotra.yzy.constants.PrefKeys
import com.selrelor.lib.application.JmApplication
import com.selrelor.lib.preferences.UserSettings
import org.json.JSONObject

/**
 * 应用入口：请求的公共参数与请求头、登录信息
 */
class BaseApp : JmApplication() {

    companion object {
        private lateinit var instance: BaseApp

        @JvmStatic
        fun getInstance(): BaseApp = instance

        @JvmStatic
        fun getInstence(): BaseApp = instance
    }

    /**
     * 登录信息，取自登录接口保存的 login_info
     */
    val userInfo = LoginInfo()

    val context: Context
        get() = this

    val appContext: Context
        get() = applicationContext

    /**
     * 登录后每个请求带上的公共参数
     */
    val commonParams: MutableMap<String, Any>
        get() = initCommonParam()

    override fun onCreate() {
        instance = this
        super.onCreate()
        userInfo.initUserInfo()
    }

    fun getVersionName(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

    override fun initCommonParam(): MutableMap<String, Any> {
        val params = mutableMapOf<String, Any>()
        if (userInfo.userid.isNotEmpty()) params["userid"] = userInfo.userid
        return params
    }

    override fun initRequestHeader(): MutableMap<String, String> = mutableMapOf(
            UserSettings.tokenHeader to (UserSettings.getInstance().token ?: ""),
            UserSettings.versionHeader to getVersionName(),
            UserSettings.deviceTypeHeader to "android",
            UserSettings.deviceNameHeader to Build.MODEL,
            UserSettings.deviceIdHeader to (UserSettings.getInstance().deviceId ?: ""))

    /**
     * 当前登录用户
     */
    class LoginInfo {
        var userid = ""
        var name = ""
        var mobile = ""
        var companyid = ""

        /**
         * 解析登录接口返回的 login_info
         */
        fun initUserInfo() {
            val data = JSONObject(PrefsHelper.getInstance().getString(PrefKeys.LOGIN_INFO, "").ifEmpty { "{}" }).optJSONObject("data")
            userid = data?.optString("userid") ?: ""
            name = data?.optString("name") ?: ""
            mobile = data?.optString("mobile") ?: ""
            companyid = data?.optString("companyid") ?: ""
            UserSettings.getInstance().userId = userid
            UserSettings.getInstance().token = data?.optString("token") ?: ""
        }

        /**
         * 退出登录：清除登录信息
         */
        fun outHttpLogin() {
            PrefsHelper.getInstance().putString(PrefKeys.LOGIN_INFO, "")
            UserSettings.getInstance().isLoggedIn = false
            UserSettings.getInstance().cookies = ""
            initUserInfo()
        }
    }
}
