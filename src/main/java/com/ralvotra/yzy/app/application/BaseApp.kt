package com.ralvotra.yzy.app.application

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.gson.Gson
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.utils.crash.CrashHandler
import com.ralvotra.yzy.app.utils.crash.CrashInfo
import com.ralvotra.yzy.message.model.GetuiProgressService
import com.ralvotra.yzy.receiver.callLog.CallLog
import com.ralvotra.yzy.app.utils.PrefsHelper
import com.ralvotra.yzy.constants.PrefKeys
import com.selrelor.lib.app.HttpConfig
import com.selrelor.lib.application.JmApplication
import com.selrelor.lib.preferences.PreferenceStore
import com.selrelor.lib.preferences.UserSettings
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.push.PushInitializer
import com.selrelor.mvp.request.RequestExecutor
import com.selrelor.mvp.widget.web.X5Initializer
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

    /**
     * 页面登记：注册流程的页面一起关闭，登记刷新的页面一起重建
     */
    val config = ActivityConfig()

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
        // The preference file is named after the app; the request headers built in
        // super.onCreate read the preferences, so the name is set first.
        HttpConfig.getInstance().setAppName(packageName)
        super.onCreate()
        userInfo.initUserInfo()
        CrashHandler.getInstance().init(this)
        PushInitializer.initialize(this)
        try {
            startService(Intent(this, GetuiProgressService::class.java))
        } catch (e: IllegalStateException) {
            // Android 8+ refuses a service start while the app is in the background (a process
            // started by a broadcast).
            e.printStackTrace()
        }
        X5Initializer.initX5(this)
        // The picture grids tag the image views Glide loads into ("add"/"show"): Glide keeps its own tag under an id,
        // which it takes once per process.
        try {
            com.bumptech.glide.request.target.ViewTarget.setTagId(com.ralvotra.yzy.R.id.glide_tag)
        } catch (e: IllegalArgumentException) {
        }
        uploadCrash()
        // Call records that a killed process or a failed upload left behind.
        if (PreferenceStore.getInstance().isLoggedIn) CallLog.uploadCallLog()
    }

    /**
     * 上传上次崩溃时保存的日志，成功后清除
     */
    private fun uploadCrash() {
        val json = PrefsHelper.getInstance().getString(PrefKeys.YZY_CRASH, "")
        if (json.isEmpty()) return
        val crash = Gson().fromJson(json, CrashInfo::class.java)
        val content = if (crash.phoneInfo == null) crash.content else crash.phoneInfo + "\n" + crash.content
        RequestExecutor().execute(ApiRequests2.uploadSystemError(content, crash.time, crash.phone), object : RequestCallback<String> {
            override fun onSuccess(response: String) = PrefsHelper.getInstance().putString(PrefKeys.YZY_CRASH, "")
            override fun onError(message: String?) {}
        })
    }

    fun getVersionName(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

    override fun initCommonParam(): MutableMap<String, Any> {
        val params = mutableMapOf<String, Any>()
        if (userInfo.userid.isNotEmpty()) params["userid"] = userInfo.userid
        return params
    }

    override fun initRequestHeader(): MutableMap<String, String> = mutableMapOf(
            UserSettings.tokenHeader to (PreferenceStore.getInstance().token ?: ""),
            UserSettings.versionHeader to getVersionName(),
            UserSettings.deviceTypeHeader to "android",
            UserSettings.deviceNameHeader to Build.MODEL,
            UserSettings.deviceIdHeader to (PreferenceStore.getInstance().deviceId ?: ""))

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
            PreferenceStore.getInstance().userId = userid
            PreferenceStore.getInstance().token = data?.optString("token") ?: ""
        }

        /**
         * 退出登录：清除登录信息
         */
        fun outHttpLogin() {
            PrefsHelper.getInstance().putString(PrefKeys.LOGIN_INFO, "")
            PreferenceStore.getInstance().isLoggedIn = false
            JmApplication.cookieJarImpl.cookieStore.removeAll()
            initUserInfo()
        }
    }

    class ActivityConfig {
        private val activities = mutableListOf<Activity>()
        private val refreshable = mutableListOf<Activity>()

        fun addActivity(activity: Activity) = activities.add(activity)

        fun removeActivity(activity: Activity) = activities.remove(activity)

        fun finishAll() = activities.toList().forEach { it.finish() }

        fun register(activity: Activity) = refreshable.add(activity)

        fun unregister(activity: Activity) = refreshable.remove(activity)

        /**
         * 重建登记的页面，重新加载数据
         */
        fun refresh() = refreshable.toList().forEach { it.recreate() }
    }
}
