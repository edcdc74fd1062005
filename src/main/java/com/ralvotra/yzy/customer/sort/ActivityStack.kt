/*
 * A process-wide list of open activities that callers register and unregister, which can finish
 * them all at once. It also sends a forced logout to the login screen. Entries leave the list only
 * through removeActivity, so each addActivity needs a matching remove. finishAll only asks each
 * activity to finish and does not empty the list itself.
 */
package com.ralvotra.yzy.customer.sort

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ralvotra.yzy.app.application.BaseApp
import com.ralvotra.yzy.login.LoginActivity
import com.ralvotra.yzy.api.ApiRequests2
import com.igexin.sdk.PushManager
import com.selrelor.mvp.analytics.JmClickAgent
import com.selrelor.mvp.widget.view.activity.ActivityManager
import java.util.LinkedList

object ActivityStack {
    private val activities = LinkedList<Activity>()
    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * An exception from any finish() stops the loop, so later activities stay open. The exception
     * is only printed.
     */
    fun finishAll() {
        try {
            for (activity in activities) {
                activity.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logoutToLogin(
            context: Context,
            msg: String?
    ) {
        try {
            // Does nothing when ActivityManager reports LoginActivity as the current activity, so
            // a repeated logout trigger neither stacks a second login screen nor repeats the
            // cleanup.
            if (LoginActivity::class.java.simpleName != ActivityManager.getInstance().currentActivityName) {
                // Cleanup runs before navigation: upload the page log, turn off push for the
                // application context, then call outHttpLogin on the stored user info.
                val params = ApiRequests2.uploadPageLog()
                JmClickAgent.upload(params)
                PushManager.getInstance().turnOffPush(BaseApp.getInstence().context)
                BaseApp.getInstence().userInfo.outHttpLogin()
                val intent = Intent(context, LoginActivity::class.java)
                // msg may be null, in which case the login screen reads no message.
                intent.putExtra("msg", msg)
                // CLEAR_TOP finishes the activities above an existing login screen instead of
                // adding another one; NEW_TASK because a receiver's context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
