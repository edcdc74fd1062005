/*
 * Base Application that stores itself in companion fields for global access, builds a cookie jar
 * over an SPCookieStore, and copies subclass-supplied common params and headers into HttpConfig.
 * It creates a package-named directory on external storage when that storage is mounted. It also
 * registers itself for activity lifecycle callbacks and counts started activities, so it can
 * broadcast once none remain.
 */
package com.selrelor.lib.application

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import com.selrelor.lib.app.CoreHelper
import com.selrelor.lib.app.HttpConfig
import com.selrelor.mvp.analytics.JmClickAgent
import com.selrelor.lib.util2.FileUtil
import com.selrelor.lib.tools.file.SdCardUtil
import com.selrelor.lib.tools.log.base.LogUtil
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.util.cookie.CookieJarImpl
import com.selrelor.lib.util.cookie.store.SPCookieStore
import java.io.File
import kotlin.properties.ReadWriteProperty
import kotlin.properties.Delegates

abstract class JmApplication : Application(), Application.ActivityLifecycleCallbacks {

    companion object {
        /**
         * Delegates.notNull makes any read of mContext before onCreate assigns it throw
         * IllegalStateException.
         */
        private var contextDelegate: ReadWriteProperty<Any?, Application> = Delegates.notNull()
        var mContext: Application by contextDelegate
        lateinit var cookieJarImpl: CookieJarImpl

        fun getContext(): Application = mContext

        fun getContextDelegate(): Application = mContext

        fun getCookieJar(): CookieJarImpl = cookieJarImpl

        /**
         * Lateinit, so reading it before onCreate throws UninitializedPropertyAccessException.
         */
        lateinit var instance: JmApplication
    }

    fun getAppContext(): Application = mContext

    /**
     * Returning null leaves HttpConfig's common params unset; onCreate calls this once to test for
     * null and again to pass the value.
     */
    abstract fun initCommonParam(): MutableMap<String, Any>?
    abstract fun initRequestHeader(): MutableMap<String, String>?


    override fun onCreate() {
        super.onCreate()
        // Assigned first because the cookie store below and the network checks in
        // JmOkgoPersenterHelper read JmApplication.mContext.
        mContext = this
        instance = this
        //设置cookie
        cookieJarImpl = CookieJarImpl(SPCookieStore(mContext))

        if (initCommonParam() != null) {
            HttpConfig.getInstance().setCommonParams(initCommonParam())
        }
        if (initRequestHeader() != null) {
            HttpConfig.getInstance().setHeaders(initRequestHeader())
        }

        // This global retry count of 3 is also repeated per request by the GET and form POST
        // helpers.
        HttpConfig.getInstance().setRetryTimes(3)
        HttpConfig.getInstance().setAppName(packageName)
        CoreHelper.setApplication(this)
        if (SdCardUtil.isSdcardMounted) {
            val sdcard = Environment.getExternalStorageDirectory().absolutePath
            // The directory name is the app's package name, placed under the external storage
            // root.
            createDir(sdcard, packageName)
        } else {
            LogUtil.log("JCBaseAppilcation", "没有SD卡!")
        }
        DensityUtils.init(this)
        JmClickAgent.init(this)

        // Registering itself sends activity start and stop events to the counter below.
        registerActivityLifecycleCallbacks(this)
    }

    private fun createDir(sdcardDir: String, path: String) {
        val isSuccessful = FileUtil.createDirectory(sdcardDir + File.separator + path)
        if (isSuccessful) {
            LogUtil.log("JCBaseAppilcation", "成功创建SD卡目录" + path)
        }
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
    }

    /**
     * Incremented on each onActivityStarted and decremented on each onActivityStopped, so zero
     * means no activity is currently started.
     */
    private var countActivity = 0

    override fun onActivityStarted(activity: Activity?) {
        countActivity++
    }

    override fun onActivityStopped(activity: Activity?) {
        countActivity--
        // No started activity left: the app went to the background
        if (countActivity <= 0) {
            // The broadcast carries only the action string, so receivers must filter on
            // "jm_app_background".
            sendBroadcast(Intent().setAction("jm_app_background"))
        }
    }
}
