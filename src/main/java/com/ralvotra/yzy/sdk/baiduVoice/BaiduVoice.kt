/*
 * Wraps a speech-recognition EventManager created under the name "asr" and reports its progress to
 * a DeclarationCallback. RecogEventAdapter turns the engine's raw events into the IRecogListener
 * methods on this class, which update local state and forward text or progress to the callback.
 * Two fields carry state between events: isWait decides whether start() may send a new request,
 * and finalResult keeps the latest partial text until the engine exits. A caller may first run
 * checkPermissions, then start, and end a session with stop or cancel; release drops the engine
 * for good.
 */
package com.ralvotra.yzy.sdk.baiduVoice

import android.content.Context
import android.util.Log
import com.baidu.speech.EventManager
import com.baidu.speech.EventManagerFactory
import com.ralvotra.yzy.sdk.baiduVoice.callback.DeclarationCallback
import com.ralvotra.yzy.sdk.baiduVoice.listence.IRecogListener
import com.yanzhenjie.permission.AndPermission
import org.json.JSONObject
import java.util.LinkedHashMap

/**
 * 语音
 *
 */
class BaiduVoice(mContext: Context, listence: DeclarationCallback) : IRecogListener {
    var mContext: Context = mContext
    var listence: DeclarationCallback = listence
    val TAG = "BaiduVoice"
    /**
     * 数据ASR
     */
    private var asr: EventManager? = null

    /**
     * 单例是否创建过
     */
    @Volatile
    private var isInited = false
    /**
     * Holds the first candidate of the most recent partial result; it is cleared on ready and
     * passed to showSuccess on exit, so it stays empty if no partial result arrived.
     */
    private var finalResult: String = ""
    private var isWait = true

    /**
     * Builds the engine and attaches the adapter once per instance; nothing is sent to the engine
     * until start is called.
     */
    init {
        if (isInited) {
            Log.e(TAG, "还未调用release()，请勿新建一个新类")
            throw RuntimeException("还未调用release()，请勿新建一个新类")
        }
        isInited = true

        //初始化EventManager对象
        asr = EventManagerFactory.create(mContext, "asr")
        //注册自己的输出事件类
        asr?.registerListener(RecogEventAdapter(this))

    }
    /**
     * Each partial result overwrites the previous text, so only the latest first candidate remains
     * when the engine exits.
     */
    override fun onAsrPartialResult(results: Array<String>, recogResult: RecogResult) {
        if (results != null && results.isNotEmpty()) {
            finalResult = results[0]
            listence.showError(finalResult)
        }
    }

    override fun onAsrFinishError(
        errorCode: Int,
        subErrorCode: Int,
        descMessage: String,
        recogResult: RecogResult
    ) {
        listence.showMessage(descMessage)
    }

    /**
     * Runs when the engine is idle again; this is the only place that reopens start() for a new
     * request.
     */
    override fun onAsrExit() {
        listence.showSuccess(finalResult)
        // 隐藏录制状态
        isWait = true
    }

    override fun onAsrBegin() {
        // 隐藏动画
        listence.hideProgress()
    }

    override fun onAsrReady() {
        // While false, start() sends nothing; asr.exit sets it back to true.
        isWait = false
        finalResult = ""
        listence.showProgress()
    }

    override fun onAsrVolume(volumePercent: Int, volume: Int) {

    }

    override fun onAsrEnd() {


    }

    override fun onAsrFinish(recogResult: RecogResult) {
    }

    override fun onAsrOnlineNluResult(nluResult: String) {

    }

    override fun onAsrFinalResult(results: Array<String>, recogResult: RecogResult) {

    }

    override fun onAsrAudio(data: ByteArray, offset: Int, length: Int) {

    }

    override fun onOfflineLoaded() {

    }

    override fun onAsrLongFinish() {

    }

    override fun onOfflineUnLoaded() {

    }

    interface Action {
        fun onSuccess()
        fun onFailure()
    }


    /**
     * Works only while isInited is true, so calling it after release throws.
     */
    fun cancel() { //  取消 asr 有 cancel 和 stop 两种方法
        if (!isInited) {
            throw RuntimeException("release() was called")
        }
        asr?.send("asr.cancel", "{}", null, 0, 0)
    }


    /**
     * Returns at once when asr is already null, so a second call does nothing. cancel must run
     * before isInited is cleared, because cancel throws once that flag is false.
     */
    fun release() {
        if (null == asr) {
            return
        }
        cancel()
        asr = null
        isInited = false
    }

    fun start() {
        // Same as start(pid) with pid 1536.
        start(1536)
    }

    /**
     * Like cancel, it throws after release; otherwise it sends asr.stop with an empty JSON body.
     */
    fun stop() {
        if (!isInited) {
            throw RuntimeException("release() was called")
        }
        asr?.send("asr.stop", "{}", null, 0, 0)
    }

    /**
     * Asks for the three listed permissions together; the Action gets exactly one of onSuccess or
     * onFailure for the whole request.
     */
    fun checkPermissions(action: BaiduVoice.Action) {
        //检查权限
        AndPermission.with(mContext)
            .permission(
                "android.permission.RECORD_AUDIO",
                "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
            .onGranted { action.onSuccess() }
            .onDenied { action.onFailure() }
            .start()
    }

    /**
     * 开始录音
     */
    fun start(pid: Int) {
        // 上一次识别结束后才能重新开始
        if (isWait) {
            // With the default pid, the request carries vad.endpoint-timeout 1, pid 1536, vad
            // "touch" and accept-audio-volume true. Calls made while a session is active are
            // dropped without any error.
            val params: MutableMap<String, Any> = LinkedHashMap()
            params.put("vad.endpoint-timeout", 1)
            params.put("pid", pid)
            params.put("vad", "touch")
            params.put("accept-audio-volume", true)
            val json =
                JSONObject(params).toString()
            asr?.send("asr.start", json, null, 0, 0)
        }
    }

}
