/*
 * Tracks one outgoing call to a client through shared preferences and a local call-log table. call
 * stores the client id under two keys and dials. starDownTime then runs a timer that waits 30 s,
 * inserts one row, and updates it every 2 s with a growing duration. closeDownTimeAndCarch drops
 * that row when the call ends, while setErrorEvent keeps a row with a given duration.
 * uploadCallLog later sends every stored row and clears the table on success.
 */
package com.ralvotra.yzy.receiver.callLog

import android.content.Context
import com.ralvotra.yzy.app.model.db.clearCallData
import com.ralvotra.yzy.app.model.db.deleteCalllog
import com.ralvotra.yzy.app.model.db.getCallAllData
import com.ralvotra.yzy.app.model.db.insertCalllog
import com.ralvotra.yzy.app.model.db.upDateCalllog
import com.ralvotra.yzy.app.utils.PrefsHelper
import com.ralvotra.yzy.api.ApiRequests2
import com.selrelor.lib.text.logIfNotEmpty
import com.selrelor.lib.util.system.SystemUtil
import com.selrelor.lib.util.system.getCallMobile
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor
import java.util.Timer
import java.util.TimerTask

object CallLog {

    /**
     * 客户编号
     */
    fun getClientId(): Int{
        // Returns 0 when no call was started through call or after reset; CallLogReceive treats 0
        // as no client to report.
        return PrefsHelper.getInstance().getInt("client_id", 0)
    }

    /**
     * 客户编号（弹窗用）
     */
    fun getClientIdTOAST(): Int{
        // Kept under its own key, so reset and setErrorEvent clear only client_id and this value
        // stays until resetToast.
        return PrefsHelper.getInstance().getInt("client_id_toast", 0)
    }

    /**
     * 是否显示跟进记录
     */
     fun isShowCall(): Boolean{
         return PrefsHelper.getInstance().getBoolean("is_call_fol", false)
     }

    /**
     * 重置客户编号
     */
    fun reset() {
        // Runs after a successful upload, a short call or setErrorEvent, so a later hang-up
        // without a new call returns early in CallLogReceive.
        PrefsHelper.getInstance().putInt("client_id", 0)
    }

    /**
     * 重置Toast
     */
    fun resetToast() {
        PrefsHelper.getInstance().putInt("client_id_toast", 0)
    }

    //延迟30s开启计时
    private const val START_DELAY_MS = 30000L

    /**
     * Null until the first starDownTime; a cancelled timer stays referenced until the next start
     * replaces it.
     */
    private var timer: Timer? = null

    /**
     * 数据库中记录的ID: the row that the running timer writes, -1 until its first write.
     */
    private var rowID = -1L

    /**
     * 取消定时器
     */
    private fun closeDownTime() {
        // cancel stops further runs and purge drops the cancelled task from the queue; a run
        // already executing may still finish.
        timer?.let {
            it.cancel()
            it.purge()
        }
    }

    /**
     * 取消定时器并删除它写的记录; rows kept by setErrorEvent stay for uploadCallLog.
     */
    fun closeDownTimeAndCarch() {
        closeDownTime()
        // Deletes by rowID, so if the timer never reached its first write (call ended within 30 s)
        // this passes -1.
        deleteCalllog(rowID)
        // Reset so a later call does not delete the same id again.
        rowID = -1L
    }

    /**
     * 计时器：每2s计时一次
     */
    fun starDownTime() {
        //多少次计数
        var count = 0

        //计时时间
        var time = 30L

        //数据库中记录的ID
        rowID = -1L

        //每次启动前都清理一次任务，防止多次运行
        closeDownTime()
        // A Timer runs its tasks on its own background thread, so count, time and rowID are
        // changed from that thread, not the caller's.
        timer = Timer()
        // The first run comes after START_DELAY_MS (30 s), then one every 2 s. Run n writes time 30 + 2n,
        // so the first run at 30 s writes 32 and the tenth run, at 48 s, writes 50.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Read on each run, so a client id changed or reset during the call shows up in
                // later rows.
                val clientId = PrefsHelper.getInstance().getInt("client_id", 0)
                time += 2
                logIfNotEmpty(
                    "CallLog",
                    "计数次数=>$count,clientid=>$clientId,通话时间=>$time"
                )
                // count is incremented before the check below, so the first run takes the insert
                // branch.
                count++
                //插入或更新数据库
                val callLogEntry = CallLogEntry()
                callLogEntry.callName = PrefsHelper.getInstance().getString("login_mobile", "")
                callLogEntry.callNumber = clientId.toString()
                callLogEntry.callDate = time
                // callType holds the mobile from getCallMobile, which CallLogReceive clears with
                // setCallMobile after building its own entry.
                callLogEntry.callType = getCallMobile()
                if (count == 1) {
                    // insertCalllog returns the new row id, kept so closeDownTimeAndCarch can
                    // delete that row.
                    rowID = insertCalllog(callLogEntry)
                } else {
                    // Later runs pass only the fresh entry to upDateCalllog; rowID is not passed
                    // here.
                    upDateCalllog(callLogEntry)
                }
                logIfNotEmpty("CallLog", "rowID:$rowID")
            }
        }, START_DELAY_MS, 2000)
    }

    /**
     * 上传数据
     */
    fun uploadCallLog() {
        // Reads every stored row, including rows kept by setErrorEvent.
        val callLogEntrys = getCallAllData()
        // Nothing is sent for an empty table.
        if (callLogEntrys.size > 0) {
            logIfNotEmpty("CallLog", "开始上传数据")
            // The whole list goes in one request with state 2.
            RequestExecutor().execute(ApiRequests2.saveClientTellPhoneLog(
                callLogEntrys, 2
            ), object : RequestCallback<String> {
                override fun onSuccess(response: String) {
                    //清空数据库
                    clearCallData()
                    logIfNotEmpty("CallLog", "上传成功")
                }

                // Only logs; the rows remain in the table.
                override fun onError(t: String?) {
                    logIfNotEmpty("CallLog", "上传失败：$t")
                }
            })
        }
    }

    /**
     * 用户打断电话
     */
    fun setErrorEvent(downTime: Long) {
        // Unlike the timer rows, this entry sets no callType.
        val callLogEntry = CallLogEntry()
        callLogEntry.callName = PrefsHelper.getInstance().getString("login_mobile", "")
        callLogEntry.callNumber = getClientId().toString()
        // downTime is the call duration that CallLogReceive passes when its own upload fails.
        callLogEntry.callDate = downTime
        // Stops the timer but leaves rowID and any timer row in place.
        closeDownTime()
        // Kept for uploadCallLog at the next start.
        insertCalllog(callLogEntry)
        // Clears client_id after the row is stored; client_id_toast is left as is.
        reset()
    }

    /**
     * 设置是否显示跟进记录
     */
    fun setShowCall(showCall: Boolean) {
        PrefsHelper.getInstance().putBoolean("is_call_fol", showCall)
    }

    /**
     * 拨打电话
     */
    fun call(mContext: Context, clientId: Int, mobile: String) {
        // Both ids are written before dialing; a client id of 0 would make CallLogReceive skip
        // reporting.
        PrefsHelper.getInstance().putInt("client_id", clientId)
        PrefsHelper.getInstance().putInt("client_id_toast", clientId)
        setShowCall(true)
        SystemUtil.callPhone(mContext, mobile)
    }
}
