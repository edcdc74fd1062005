package com.selrelor.lib.util.system

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils

/**
 * Phone calls, device model and whether the app's task has running activities.
 */
class SystemUtil {
    companion object {

        /** Places the call at once (needs CALL_PHONE). */
        @SuppressLint("MissingPermission")
        @JvmStatic
        fun callPhone(context: Context?, mobile: String?) {
            if (context == null || TextUtils.isEmpty(mobile)) return
            // The call-log check at hang-up (CallLogReceive) looks this number up.
            setCallMobile(mobile)
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$mobile"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: SecurityException) {
                dialPhone(context, mobile)
            }
        }

        /** Places the call; false when there is no number. */
        @JvmStatic
        fun call(context: Context?, mobile: String?): Boolean {
            if (context == null || TextUtils.isEmpty(mobile)) return false
            callPhone(context, mobile)
            return true
        }

        /** Opens the dialer with the number filled in. */
        @JvmStatic
        fun dialPhone(context: Context?, mobile: String?) {
            if (context == null || TextUtils.isEmpty(mobile)) return
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mobile"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun openDial(context: Context?, mobile: String?) = dialPhone(context, mobile)

        @JvmStatic
        fun getModel(): String = Build.MODEL ?: ""

        /** Activities in the app's own top task; 0 when the app is not running. */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun getRunningActivityCount(context: Context): Int {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return 0
            val task = am.getRunningTasks(1)?.firstOrNull() ?: return 0
            return if (task.baseActivity?.packageName == context.packageName) task.numActivities else 0
        }

        /** 1 when the app has running activities, else 0. */
        @JvmStatic
        fun isRunning(context: Context): Int = if (getRunningActivityCount(context) > 0) 1 else 0
    }
}
