/*
 * Reacts to phone-state callbacks from AbsCallReceiver to time a call and report it for the client
 * stored in CallLog. The first onCallIDLE after onCallStart starts CallLog's timer. On a hang-up
 * the timer and its row are dropped. For a known client and a duration of at least 3, one entry is
 * uploaded 2 s later with the given state. Success clears the client id, while failure hands the
 * duration to CallLog.setErrorEvent to keep a row.
 */
package com.ralvotra.yzy.receiver.callLog

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log
import com.ralvotra.yzy.api.ApiRequests2
import com.selrelor.lib.receiver.AbsCallReceiver
import com.selrelor.lib.text.logIfNotEmpty
import com.selrelor.lib.util.system.getCallMobile
import com.selrelor.lib.util.system.setCallMobile
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor

class CallLogReceive : AbsCallReceiver() {

    /**
     * timerStarted lives in the companion, so every receiver instance in the process shares it.
     */
    companion object {

        /***
         * 是否已启动计时器
         * */
        private var timerStarted: Boolean = false
    }

    override fun onCallStart() {
        // Clearing the flag lets the next onCallIDLE start a fresh timer for this call.
        timerStarted = false
    }

    override fun onCallIDLE(context: Context, hangUp: Boolean, callTime: Long, state: Int) {
        // Any failure inside is caught and only printed, so nothing is thrown out of this
        // callback.
        try {
            //记录用户打电话时间
            if (!timerStarted) {
                // starDownTime cancels any earlier timer and resets rowID itself, so a repeated
                // start does not leave two timers running.
                CallLog.starDownTime()
                timerStarted = true
            }

            if (hangUp){
                // The timer row is deleted here; the duration reported below comes from callTime,
                // not from the timer.
                CallLog.closeDownTimeAndCarch()
                var clientId = CallLog.getClientId()
                // 0 means CallLog.call was not used or the id was already reset, so nothing is
                // sent.
                if (clientId == 0) {
                    return
                }
                Log.e("call", "openCall")
                // Shorter calls skip the upload; for example, callTime 2 goes straight to
                // CallLog.reset.
                if (callTime >= 3) {
                    // Handler() binds to the current thread's Looper and runs the block 2 s later;
                    // clientId and callTime are captured now, so a reset in between does not
                    // change them.
                    Handler().postDelayed({
                        logIfNotEmpty(
                            "CallLogReceive",
                            "访问接口: clientid=>${clientId},time=>$callTime"
                        )
                        //保存通话记录
                        val callLogEntrys = ArrayList<CallLogEntry>()
                        val callLogEntry = CallLogEntry()
                        callLogEntry.callNumber = clientId.toString()
                        callLogEntry.callDate = callTime
                        // callType is read before setCallMobile clears it, so the next call starts
                        // without this mobile.
                        callLogEntry.callType = getCallMobile()
                        setCallMobile("")
                        callLogEntrys.add(callLogEntry)
                        // One entry is sent with the state passed to onCallIDLE, unlike
                        // uploadCallLog, which always sends 2.
                        RequestExecutor().execute(ApiRequests2.saveClientTellPhoneLog(
                            callLogEntrys, state
                        ), object : RequestCallback<String> {
                            // On success the client id is cleared, so a later hang-up without
                            // CallLog.call returns early.
                            override fun onSuccess(response: String) {
                                //清空客户编号
                                CallLog.reset()
                            }

                            // On failure setErrorEvent stores the duration and clears the client
                            // id, leaving the row for uploadCallLog.
                            override fun onError(t: String?) {
                                logIfNotEmpty("CallLogReceive", "上传失败$t")
                                //关闭上传时间
                                CallLog.setErrorEvent(callTime)
                            }
                        })
                    }, 2000)
                } else {
                    //清空客户编号
                    CallLog.reset()
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Left empty; this receiver acts only in onCallStart and onCallIDLE.
     */
    override fun receiveData(context: Context, intent: Intent, action: String) {

    }
}
