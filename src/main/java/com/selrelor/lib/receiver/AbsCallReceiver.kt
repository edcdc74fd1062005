/*
 * Turns telephony broadcasts into subclass callbacks. Every non-empty action first goes to
 * receiveData. NEW_OUTGOING_CALL then records a call start and calls onCallStart, while
 * PHONE_STATE attaches a call-state listener that sends each state through callHonor8 or callPhone
 * to onCallIDLE. The outgoing flag, the start time and the listener are shared across instances,
 * but idleCount belongs to each receiver instance.
 */
package com.selrelor.lib.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import com.selrelor.lib.util.system.SystemUtil

/**
 * 监听外呼和电话状态，电话回到空闲状态时回调是否挂断及通话时长（秒）。
 * 外呼标记和拨打起始时间保存在companion object中，对所有实例共享。
 */

abstract class AbsCallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        val action = intent.action
        if (action.isNullOrEmpty()) {
            return
        }

        receiveData(context, intent, action!!)

        when (action) {
            "android.intent.action.PHONE_STATE" -> {
                // 检测电话状态
                val model = SystemUtil.getModel()
                val phoneStateListener = object : PhoneStateListener() {
                    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                        Log.e("AbsCallReceiver", model + ">>>>'" + state)
                        // Only the model string PRA-AL00X goes through callHonor8; every other
                        // model uses callPhone.
                        when (model == "PRA-AL00X") {
                            true -> callHonor8(state, context)
                            false -> callPhone(state, context)
                        }
                    }
                }
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                // The previous listener is detached first, so only one listener stays attached and
                // each state change is reported once, even after several PHONE_STATE broadcasts.
                activeListener?.let { telephonyManager.listen(it, PhoneStateListener.LISTEN_NONE) }
                activeListener = phoneStateListener
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
            }
            "android.intent.action.NEW_OUTGOING_CALL" -> {
                Log.e("AbsCallReceiver", "ACTION_NEW_OUTGOING_CALL")
                outgoingCall = true
                callStartMillis = System.currentTimeMillis()
                onCallStart()
            }
        }
    }

    abstract fun receiveData(context: Context, intent: Intent, action: String)

    abstract fun onCallStart()

    abstract fun onCallIDLE(context: Context, hangUp: Boolean, callTime: Long, state: Int)

    private var idleCount: Int = 0

    private fun callHonor8(state: Int, context: Context) {
        when (state) {
            TelephonyManager.CALL_STATE_IDLE -> {
                idleCount++
                when (outgoingCall) {
                    true -> {
                        outgoingCall = false
                        onCallIDLE(context, false, 0, state)
                    }
                    false -> {
                        // idleCount is reset only in the first branch. After an idle handled by
                        // the outgoing branch, the count stays at 1, so the next idle sees 2 and
                        // reports no hang-up.
                        when (idleCount) {
                            1 -> {
                                // Both times are floored to whole seconds before subtracting: a
                                // start at 10_500 ms and an idle at 75_200 ms give 75 - 10 = 65
                                // seconds.
                                val duration = System.currentTimeMillis() / 1000 - callStartMillis / 1000
                                onCallIDLE(context, true, duration, state)
                                callStartMillis = 0
                                idleCount = 0
                            }
                            else -> {
                                onCallIDLE(context, false, 0, state)
                            }
                        }
                    }
                }
                return
            }
            else -> onCallIDLE(context, false, 0, state)
        }
    }

    private fun callPhone(state: Int, context: Context) {
        when (state) {
            TelephonyManager.CALL_STATE_IDLE -> {
                when (outgoingCall) {
                    true -> {
                        // Clearing the flag means a later idle with no new outgoing call reports
                        // hangUp false and 0 seconds.
                        outgoingCall = false
                        val duration = System.currentTimeMillis() / 1000 - callStartMillis / 1000
                        onCallIDLE(context, true, duration, state)
                        callStartMillis = 0
                    }
                    else -> onCallIDLE(context, false, 0, state)
                }
            }
            else -> onCallIDLE(context, false, 0, state)
        }
    }

    companion object {
        private var outgoingCall: Boolean = false
        private var callStartMillis: Long = 0
        private var activeListener: PhoneStateListener? = null
    }
}
