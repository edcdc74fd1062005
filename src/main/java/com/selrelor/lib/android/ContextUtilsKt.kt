/*
 * Gathers Android helpers, mostly extensions on Context, Activity, Fragment and View, that read
 * device and package facts, query process and notification state, show toasts, open or close the
 * soft keyboard and bind one listener to many views. Package queries go through the context's
 * PackageManager and return -1, null or an empty string when the package is missing, rather than
 * throwing. The keyboard helpers work through InputMethodManager and a window token taken from the
 * decor view, a given view or an EditText. isForeground builds on appStatue, and
 * getPermissToDoubleSim runs isDoubleSim only after the phone-state permission is granted.
 */
@file:JvmName("ContextUtilsKt")

package com.selrelor.lib.android

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Notification
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.support.annotation.RequiresPermission
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationManagerCompat
import android.telephony.SubscriptionManager
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import com.selrelor.lib.application.JmApplication
import com.selrelor.lib.crypto.digest.MD5
import com.selrelor.lib.util.system.KeyBoardHelper
import com.selrelor.lib.util.system.SystemInfo
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import me.leolin.shortcutbadger.ShortcutBadger

/**
 * 返回Android_Id
 */
fun getAndroidId(): String {
    var androidId = ""
    try {
        // Any exception here, including the !! check failing on a null application context, is
        // caught and gives a fixed fallback id instead of propagating.
        androidId = Settings.Secure.getString(JmApplication.mContext!!.contentResolver, Settings.Secure.ANDROID_ID)
    } catch (ex: Exception) {
        androidId = "00000000"
    }

    return androidId
}


/**
 * 获取手机厂商+手机型号
 */
fun getBrandModel(): String {
    // Brand and model are joined with no separator, so brand "Abc" and model "X1" give "AbcX1".
    return (Build.BRAND
            + Build.MODEL)
}


/**
 * 获取应用的包名
 */
fun getAppPackageName(): String {
    return JmApplication.mContext.packageName
}

fun isHuaWei(): Boolean {
    return Build.MANUFACTURER == "HUAWEI"
}

/**
 * One manufacturer gets its badge count through the notification, and every other device uses a
 * plain count. In that second case the boolean success of applyCount is logged.
 */
fun Context.addBadger(badgeCount: Int, notification: Notification) {
    if (SystemInfo.getManufacturer() == "Xiaomi") {
        ShortcutBadger.applyNotification(this, notification, badgeCount)
    } else {
        DebugSwitch.log("Badger", ShortcutBadger.applyCount(this, badgeCount).toString())
    }
}

/**
 * 获取应用程序清单文件中配置的某一节点值
 *
 * @param key 需要获取meta-data中name为key
 * @return meta-data的value值
 */
fun Context.getApplicationMetaData(key: String): String? {
    try {
        // Gives null in three cases: the package is not found, the application has no meta-data
        // bundle, or the key is absent or not a string.
        return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.getString(key)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        return null
    }

}

/**
 * 获取版本号
 */
fun Context.getVersionCode(pkgName: String = packageName): Int {
    // A blank name returns -1, the same value returned for a package that is not installed, so
    // callers cannot tell the two apart.
    if (pkgName.isBlank()) {
        return -1
    }
    var versionCode = -1
    try {
        versionCode = packageManager.getPackageInfo(pkgName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }

    return versionCode
}

/**
 * 判断对应的 packageName 是否已安装，不传 packageName 默认判断当前app
 */
fun Context.isInsallApp(pkgName: String = packageName): Boolean {
    if (pkgName.isNotBlank()) {
        // Installation is judged by whether a launch intent exists, so an installed package with
        // no launchable activity reports false.
        val intent = packageManager.getLaunchIntentForPackage(pkgName)
        return intent != null
    } else {
        return false
    }
}


/**
 * 获取包信息
 */
fun Context.getPackageInfo(): PackageInfo? {
    var info: PackageInfo? = null
    try {
        // The result is null only when the package lookup fails.
        info = packageManager.getPackageInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }

    return info
}

fun Context.getScreenHeightPx(): Int {
    val manager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val outMetrics = DisplayMetrics()
    manager.defaultDisplay.getMetrics(outMetrics)
    return outMetrics.heightPixels
}


/**
 * @Description:通过ANDROID_ID和设备序列号的拼接获得的一个唯一标识符
 */
fun Context.getUniqueId(): String {
    val androidId: String
    try {
        androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        val serialId = Build.SERIAL
        // ANDROID_ID and the serial are joined raw, so "a1" and "s9" give "a1s9", and the MD5 of
        // that string is returned. Any exception returns a fixed fallback instead.
        val fullUUID = androidId + serialId
        return MD5.getMD5(fullUUID)
    } catch (e: Exception) {
        e.printStackTrace()
        return "00000000000"
    }

}

/**
 * 获取应用版本名
 */
fun Context.getVersionName(): String {
    try {
        // An unknown package yields an empty string rather than null.
        return packageManager.getPackageInfo(packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }

    return ""
}

/**
 *
 *  判断 是否为双卡
 */
@RequiresPermission(Manifest.permission.READ_PHONE_STATE)
fun Context.isDoubleSim():Boolean{
    var isDoubleSim=false
    // Subscriptions are queried only on API 22 and up, so older devices report false. A null list
    // counts as zero, and true needs at least two active subscriptions.
    if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP_MR1){
        val subscriptionManager = SubscriptionManager.from(this)
        val activeSubscriptionInfoList = subscriptionManager.activeSubscriptionInfoList
        if ((activeSubscriptionInfoList?.size?:0) >=2)
            isDoubleSim=true
    }
    return isDoubleSim
}

//app是否在前台运行
fun Context.isForeground(): Boolean {
    //1表示在前台
    val status = appStatue()
    // Only status 1 counts; background (2) and no matching process (0) both give false.
    return status == 1
}

/**
 * 判断通知是否打开
 */
fun Context.isNotificationEnable(): Boolean {
    try {
        // Below API 19, and on any exception, the answer defaults to true, so notifications are
        // treated as allowed when the state is unknown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val manager = NotificationManagerCompat.from(this)
            return manager.areNotificationsEnabled()
        } else {
            //API 19以下直接返回true
            return true
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return true
    }

}

/**
 * Only the first running process whose name equals the package name is examined. Foreground
 * importance gives 1, any other importance gives 2, and no match leaves 0.
 */
fun Context.appStatue(): Int {
    //当前应用是否处于运行状态
    var status = 0//0表示进程不存在，1表示前台运行，2表示后台运行
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    if (activityManager != null) {
        for (appProcess in activityManager.runningAppProcesses) {
            if (appProcess.processName == packageName) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return 2
                } else {
                    return 1
                }
            }
        }
    }
    return status
}


//关闭应用
fun Context.closeApp() {
    Process.killProcess(Process.myPid())
    System.exit(0)
}


/**
 * show txt toast
 */
fun Context.showToast(str: String?) {
    // Null and empty strings are skipped, so no blank toast is shown.
    if (!str.isNullOrEmpty()) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show()
    }
}

/*判断当前软件盘是否打开*/
fun Activity.isSoftInputShow(): Boolean {
    val peekDecorView = window.peekDecorView()
    if (peekDecorView != null) {
        val imm: InputMethodManager? = (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
        imm?.let {
            // The soft input is hidden from the decor view's window before the check, so calling
            // this also closes the keyboard. True needs an active input method and a focused view.
            it.hideSoftInputFromWindow(peekDecorView.windowToken, 0)
            return it.isActive && window.currentFocus != null
        }
    }
    return false
}


/*通过InputMethodManager打开键盘*/
fun Activity.openKeyboard(editText: EditText) {
    // A null InputMethodManager turns both calls into no-ops.
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
    imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

/*通过InputMethodManager关闭键盘*/
fun Activity.closeKeyboard() {
    val peekDecorView = window.peekDecorView()
    // Without a decor view there is no window token, so nothing is hidden.
    if (peekDecorView != null) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(peekDecorView.windowToken, 0)
    }
}

/** Closes the keyboard of the activity (nothing for another context). */
@JvmName("closeKeyboardOf")
fun closeKeyboard(context: Context?) {
    (context as? Activity)?.closeKeyboard()
}

/** Closes the keyboard opened for view. */
fun closeKeyboard(context: Context?, view: View?) {
    // A null view or null context leaves the keyboard untouched. The token comes from the view,
    // not from an activity window.
    view ?: return
    (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * A distinct JVM name is required because Activity.openKeyboard(EditText) already compiles to a
 * static openKeyboard(Activity, EditText).
 */
@JvmName("openKeyboardOf")
fun openKeyboard(activity: Activity, editText: EditText) = activity.openKeyboard(editText)

/**
 * Context.showToast(String?) compiles to a static showToast(Context, String), which would clash
 * with this function without the distinct JVM name. A null context does nothing.
 */
@JvmName("showToastOf")
fun showToast(context: Context?, str: String?) {
    context?.showToast(str)
}

/*为多个View设置焦点变化监听*/
fun Activity.setOnFocusChangeListence(vararg views: View) {
    // The activity itself must implement View.OnFocusChangeListener, otherwise
    // IllegalArgumentException is thrown before any view is changed.
    val focusChangeListener = (this as? View.OnFocusChangeListener)
            ?: throw IllegalArgumentException("Activity未实现OnClickListener方法")
    views.forEach {
        it.onFocusChangeListener = focusChangeListener
    }
}

/*通过InputMethodManager关闭键盘*/
fun Context.closeKeybord(mEditText: EditText) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(mEditText.windowToken, 0)
}


// 判断navigationBar开启
fun Context.checkDeviceHasNavigationBar(): Boolean {
    var hasNavigationBar = false
    try {
        val rs = resources
        // The answer starts from the framework bool config_showNavigationBar. An id of 0 means the
        // resource is absent, and the default false stays.
        var id = rs.getIdentifier("config_showNavigationBar", "bool", "android")
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id)
        }
        // The hidden SystemProperties class is read by reflection for qemu.hw.mainkeys. "1" forces
        // false, "0" forces true, and any other value keeps the resource answer.
        val systemPropertiesClass = Class.forName("android.os.SystemProperties")
        val m = systemPropertiesClass.getMethod("get", String::class.java)
        val navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String

        if ("1" == navBarOverride) {
            hasNavigationBar = false
        } else if ("0" == navBarOverride) {
            hasNavigationBar = true
        }
    } catch (e: Exception) {

    }
    // Every exception is swallowed, so a failed reflection step keeps whatever the resource step
    // set.
    return hasNavigationBar
}

fun Activity.addKeyboardListence(listence: KeyBoardHelper.OnKeyBoardListence) {
    // A new KeyBoardHelper is built on each call.
    KeyBoardHelper(this).addOnKeyBoardListence(listence)
}


/*
 * 申请双卡权限
 */
@SuppressLint("MissingPermission")
fun Context.getPermissToDoubleSim(l: (result: Boolean, hasPermiss: Boolean) -> Unit) {
    // The callback gets (isDoubleSim result, true) when READ_PHONE_STATE is granted and (false,
    // false) when it is denied. The MissingPermission lint is suppressed because isDoubleSim is
    // reached only from the granted action.
    val requestPermission = AndPermission.with(this)
            .permission(Manifest.permission.READ_PHONE_STATE)
    requestPermission.onGranted(object : Action {
        override fun onAction(permissions: MutableList<String>?) {
            l.invoke(isDoubleSim(), true)
        }
    }).onDenied(object : Action {
        override fun onAction(permissions: MutableList<String>?) {
            l.invoke(false, false)
        }
    }).start()
}

/*为多个View设置点解监听*/
fun Activity.setOnClickListence(vararg views: View) {
    // The activity must itself be a View.OnClickListener, otherwise IllegalArgumentException is
    // thrown. Every passed view then shares that one listener.
    val clickListener = (this as? View.OnClickListener) ?: throw IllegalArgumentException("Activity未实现OnClickListener方法")
    views.forEach {
        it.setOnClickListener(clickListener)
    }
}

/*为多个View设置点解监听*/
fun Fragment.setOnClickListence(vararg views: View) {
    // The same rule applies to a Fragment receiver: it must implement View.OnClickListener.
    val clickListener = (this as? View.OnClickListener) ?: throw IllegalArgumentException("Fragment未实现OnClickListener方法")
    views.forEach {
        it.setOnClickListener(clickListener)
    }
}

/*为多个View设置点解监听*/
fun View.setOnClickListence(vararg views: View) {
    // Here the receiver view must implement View.OnClickListener, and it becomes the listener of
    // each passed view, itself included if passed.
    val clickListener = (this as? View.OnClickListener) ?: throw IllegalArgumentException("View未实现OnClickListener方法")
    views.forEach {
        it.setOnClickListener(clickListener)
    }
}
