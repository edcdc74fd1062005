/*
 * Holds one recognition event's payload, built only through parseJson from a JSON string. Null or
 * unparsable input yields an object with every field at its default: empty strings, zero codes and
 * an empty text array. result_type picks which one, if any, of the three result flags is true. Any
 * non-zero error marks a failure.
 */
package com.ralvotra.yzy.sdk.baiduVoice

import org.json.JSONObject

/**
 * 识别引擎回传的一次结果（asr.partial / asr.finish 的 params）：识别文本、结果类型、错误码与描述
 */
class RecogResult {
    var resultsRecognition: Array<String> = arrayOf()
    var resultType: String = ""
    var error: Int = 0
    var subError: Int = 0
    var desc: String = ""

    val isFinalResult: Boolean get() = resultType == "final_result"
    val isPartialResult: Boolean get() = resultType == "partial_result"
    val isNluResult: Boolean get() = resultType == "nlu_result"

    fun hasError(): Boolean = error != 0

    companion object {
        fun parseJson(json: String?): RecogResult {
            val result = RecogResult()
            // A null string is read as "{}", and a parse failure falls back to an empty object, so
            // parseJson does not throw on bad input.
            val obj = try {
                JSONObject(json ?: "{}")
            } catch (e: Exception) {
                JSONObject()
            }
            result.resultType = obj.optString("result_type")
            result.error = obj.optInt("error")
            result.subError = obj.optInt("sub_error")
            result.desc = obj.optString("desc")
            // Without results_recognition the text array stays empty; each entry present is read
            // with optString.
            obj.optJSONArray("results_recognition")?.let { array ->
                result.resultsRecognition = Array(array.length()) { array.optString(it) }
            }
            return result
        }
    }
}
