/*
 * Receives raw events from the speech EventManager and sends each one by name to a single
 * IRecogListener method. Result and finish events are parsed through RecogResult.parseJson, and
 * flags on the parsed object choose which callback fires. Volume events are parsed locally into a
 * small Volume holder. Event names that are not matched fall through without any callback.
 */
package com.ralvotra.yzy.sdk.baiduVoice

import com.baidu.speech.EventListener
import com.ralvotra.yzy.sdk.baiduVoice.listence.IRecogListener
import org.json.JSONException
import org.json.JSONObject

/**
 * ASR识别事件监听
 */
class RecogEventAdapter(listener: IRecogListener) : EventListener {
    var listener: IRecogListener = listener

    val TAG = "RecogEventAdapter"
    /**
     * Compares the event name against each known string in turn, so each event reaches at most one
     * branch.
     */
    override fun onEvent(name: String?, params: String?, data: ByteArray?, offset: Int, length: Int) {
        var logTxt = "name:" + name + "; params:" + params
        if (name == "asr.loaded") {
            //模型数据加载结束。此时，可离线识别,
            listener.onOfflineLoaded()
        } else if (name == "asr.unloaded") {
            //所有模型的数据释放完毕。离线识别功能不再使用。
            listener.onOfflineUnLoaded()
        } else if (name == "asr.ready") {
            //引擎准备就绪，可以开始说话
            listener.onAsrReady()
        } else if (name == "asr.begin") {
            //检测到用户说话.
            listener.onAsrBegin()
        } else if (name == "asr.end") {
            listener.onAsrEnd()
            //检测到用户说话结束.
        } else if (name == "asr.partial") {
            // 识别相关的结果都在这里
            val recogResult = RecogResult.parseJson(params)
            // One asr.partial event can lead to only one callback: the final flag is checked
            // first, then partial, then NLU, and the first true flag wins.
            var results = recogResult.resultsRecognition
            if (recogResult.isFinalResult) {
                listener.onAsrFinalResult(results, recogResult)
            } else if (recogResult.isPartialResult) {
                listener.onAsrPartialResult(results, recogResult)
            } else if (recogResult.isNluResult) {
                if (data != null) {
                    // NLU text comes from the data bytes between offset and offset+length and is
                    // decoded as UTF-8. If data is null, the event is dropped.
                    listener.onAsrOnlineNluResult(String(data!!, offset, length))
                }
            }
        } else if (name == "asr.finish") {
            // 识别相关的结果都在这里
            val recogResult = RecogResult.parseJson(params)
            // hasError decides the path: on error, the code, sub-code and description are passed
            // on separately; otherwise the whole parsed result goes to onAsrFinish.
            if (recogResult.hasError()) {
                //识别错误
                val error = recogResult.error
                val subError = recogResult.subError
                logTxt = "asr error:" + params
                val descMessage = recogResult.desc
                listener.onAsrFinishError(error, subError, descMessage, recogResult)
            } else {
                //识别结束， 最终识别结果或可能的错误
                listener.onAsrFinish(recogResult)
            }
        } else if (name == "asr.long-speech.finish") {
            //长语音识别结束
            listener.onAsrLongFinish()
        } else if (name == "asr.exit") {
            //识别引擎结束并空闲中
            listener.onAsrExit()
        } else if (name == "asr.volume") {
            //音量百分比反馈

            params?.let {
                // Volume callbacks fire only when params is not null; values that fail to parse
                // arrive as -1.
                val eventData = parseVolumeJson(it)
                listener.onAsrVolume(eventData.volumePercent, eventData.volume)
            }
        } else if (name == "asr.audio") {
            // 可以用于上传EVENT_ASR_BEGIN与EVENT_ASR_END之间的音频数据
            // Audio is forwarded only when bytes are present; offset and length are passed
            // unchanged.
            data?.let {
                listener.onAsrAudio(it, offset, length)
            }
        }
    }


    /**
     * For example, {"volume-percent":40,"volume":1200} gives 40 and 1200. If "volume" is missing,
     * the percent is still set, the exception is caught and volume stays -1.
     */
    private fun parseVolumeJson(jsonStr: String): Volume {
        val volumeInfo = Volume()
        volumeInfo.jsonStr = jsonStr
        try {
            val json = JSONObject(jsonStr)
            volumeInfo.volumePercent = json.getInt("volume-percent")
            volumeInfo.volume = json.getInt("volume")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return volumeInfo
    }

    /**
     * Its -1 defaults mark values that were not parsed.
     */
    private inner class Volume {
        var volumePercent = -1
        var volume = -1
        var jsonStr: String? = null
    }

}
