/*
 * Receiver that hands the msg extra to ActivityStack.logoutToLogin on the loginout_broadcast
 * action; any other action is ignored.
 */
package com.ralvotra.yzy.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ralvotra.yzy.customer.sort.ActivityStack

/**
 * 每个页面注册的广播：登录失效时回到登录页
 */
class AppReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "loginout_broadcast") {
            ActivityStack.logoutToLogin(context, intent.getStringExtra("msg"))
        }
    }
}
