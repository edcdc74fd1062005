/*
 * Receives callbacks for the stages of one recognition session. Text results arrive with their
 * full RecogResult. Failures also arrive with the error codes and description split out. Volume
 * comes as a percentage plus a raw level, audio as a slice given by buffer, offset and length.
 */
package com.ralvotra.yzy.sdk.baiduVoice.listence

import com.ralvotra.yzy.sdk.baiduVoice.RecogResult

/**
 * 语音识别过程的各个事件，由 RecogEventAdapter 从识别引擎的事件转发过来
 */
interface IRecogListener {
    fun onAsrReady()

    fun onAsrBegin()

    fun onAsrEnd()

    fun onAsrPartialResult(results: Array<String>, recogResult: RecogResult)

    fun onAsrOnlineNluResult(nluResult: String)

    fun onAsrFinalResult(results: Array<String>, recogResult: RecogResult)

    fun onAsrFinish(recogResult: RecogResult)

    fun onAsrFinishError(errorCode: Int, subErrorCode: Int, descMessage: String, recogResult: RecogResult)

    fun onAsrLongFinish()

    fun onAsrVolume(volumePercent: Int, volume: Int)

    fun onAsrAudio(data: ByteArray, offset: Int, length: Int)

    fun onAsrExit()

    fun onOfflineLoaded()

    fun onOfflineUnLoaded()
}
