/*
 * Callback contract for card recognition requests; onSuccess may throw JSONException.
 */
package com.ralvotra.yzy.cardrecog.cardhttp.http

import org.json.JSONException

/**
 * 名片识别请求的回调
 **/
interface CardCallback{

    @Throws(JSONException::class)
    fun onSuccess(result: String?)

    fun onError(msg: String?)
}
