/*
 * Sends card recognition requests over HTTP with OkHttp and turns the server's replies into
 * callback calls. A caller goes through request, which accepts only POST. It then builds either a
 * JSON body or a multipart form from the request params, copies the string params in as headers,
 * and enqueues the call. ResponseHandler reads the reply on OkHttp's callback thread, takes the
 * first entry of result_list and chooses between onSuccess and onError. The client field is
 * rebuilt on every post, and shutdown cancels the queued and running calls of whichever client is
 * stored there.
 */
package com.ralvotra.yzy.cardrecog.cardhttp.http

import com.ralvotra.yzy.cardrecog.cardhttp.ClientConfig
import com.ralvotra.yzy.cardrecog.cardhttp.exception.ParamException
import com.selrelor.lib.application.JmApplication
import com.selrelor.lib.util.network.NetworkUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * The config supplies the proxy and the timeouts for each client built in sendPostRequest.
 */
class CardHttpClient(val config: ClientConfig) {

    /**
     * Replaced on every post and null until a request first gets past the network check, so
     * sendListence and shutdown do nothing before then.
     */
    private var mOkHttpClient: OkHttpClient? = null

    /**
     * 使用okHttp请求post
     */
    @Throws(ParamException::class)
    private fun sendPostRequest(httpRequest: HttpRequestParams, callback: CardCallback?) {
        // Without a connection the error goes to the callback at once, on the calling thread, and
        // no client is built.
        if (!NetworkUtils.isNetworkConnected(JmApplication.getContext())) {
            callback?.onError("网络请求失败,请检查网络设置")
            return
        }
        // Read and write timeouts both come from socketTimeout, and every timeout is in
        // milliseconds.
        val okHttpBuilder = OkHttpClient.Builder()
        okHttpBuilder.proxy(config.proxy).connectTimeout(
            config.connectTimeout,
            TimeUnit.MILLISECONDS
        )
            .readTimeout(config.socketTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(config.socketTimeout, TimeUnit.MILLISECONDS)
        mOkHttpClient = okHttpBuilder.build()

        var request: Request? = null
        var builder: Request.Builder? = null
        // Only these two content types build a request; in both branches stringParams supplies
        // headers, not body fields.
        if (httpRequest.contentType == HttpContentType.APPLICATION_JSON) {
            val params = httpRequest.objectParams
            // objectParams become the JSON object, so a map with key name and value a is sent as
            // the body {"name":"a"}.
            val jsonObject = JSONObject(params)
            val body: RequestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
            builder = Request.Builder()
            builder.url(httpRequest.url).post(body)
            val headers = httpRequest.stringParams
            for ((k, v) in headers) {
                builder.addHeader(k, v)
            }
            request = builder.build()
            sendListence(request, callback)
        } else if (httpRequest.contentType == HttpContentType.MULTIPART_FORM_DATA) {
            //文件
            val fileMap = httpRequest.fileParams
            val params = httpRequest.objectParams
            //创建一个Request
            val multipartBuilder: MultipartBody.Builder = MultipartBody.Builder()
            try {
                // A null or missing file reaches the caller as a ParamException carrying the
                // FileNotFoundException message, before anything is sent.
                setMultiPartEntity(multipartBuilder, params, fileMap, httpRequest.byteParams)
            } catch (e: FileNotFoundException) {
                throw ParamException(e.message)
            }
            val body: RequestBody? = multipartBuilder.build()
            builder = Request.Builder().url(httpRequest.url)
                .post(body)
            val headers = httpRequest.stringParams
            for ((k, v) in headers) {
                builder.addHeader(k, v)
            }
            request = builder.build()
            sendListence(request, callback)
        }
    }

    @Throws(ParamException::class)
    fun request(httpRequest: HttpRequestParams, callback: CardCallback?) {
        // Any method other than POST throws ParamException synchronously instead of reaching the
        // callback.
        when (httpRequest.method) {
            HttpMethod.POST -> {
                sendPostRequest(httpRequest, callback)
            }
            else ->  throw ParamException("Unsupported Http Method")
        }
    }

    /**
     * 设置multipart类型的请求参数
     *
     * @param [fileMap] : 文件参数
     */
    @Throws(FileNotFoundException::class)
    private fun setMultiPartEntity(
        builder: MultipartBody.Builder,
        params: Map<String, Any>,
        fileMap: Map<String, File>,
        byteMap: Map<String, ByteArray>
    ) {
        // FORM sets the multipart/form-data type, so each part below is sent as a named form
        // field.
        builder.setType(MultipartBody.FORM)

        // 拼接其他参数
        for ((key, value) in params) {
            // Non-file params are sent as text through toString, so a number 3 becomes the part
            // value "3".
            builder.addFormDataPart(key, value.toString())
        }

        // 拼接文件
        if (fileMap.isNotEmpty()) {
            for (s in fileMap.keys) {
                // Each key is checked in turn, and the first null or nonexistent file aborts the
                // whole build.
                val file: File = fileMap.get(s) ?: throw FileNotFoundException("File is null: $s");
                if (!file.exists()) {
                    throw FileNotFoundException("File Not Exists: " + file.absolutePath)
                }
                val fileName: String = file.name
                val extra = String.format(
                    "form-data; name=\"%s\"; filename=\"%s\"",
                    s,
                    fileName
                )

                // Every file part is labelled image/jpg whatever its real type, with the map key
                // as the field name and the file's own name as the filename.
                builder.addPart(
                    Headers.of("Content-Disposition", extra),
                    RequestBody.create(MediaType.parse("image/jpg"), file)
                )
            }
        }
        // Byte parts are named by their key and get a generated filename of "bytes" plus the
        // current milliseconds; null or empty arrays are skipped.
        for (s in byteMap.keys) {
            val b: ByteArray? = byteMap.get(s)
            if (b != null && b.isNotEmpty()) {
                val extra = String.format(
                    "form-data; name=\"%s\"; filename=\"%s\"",
                    s,
                    "bytes" + System.currentTimeMillis()
                )
                builder.addPart(
                    Headers.of("Content-Disposition", extra),
                    RequestBody.create(MediaType.parse("image/jpg"), b)
                )
            }
        }
    }

    class ResponseHandler(val callback: CardCallback?) : Callback {

        /**
         * Transport failures, including calls cancelled by shutdown, arrive here and are passed on
         * as the exception's text.
         */
        override fun onFailure(call: Call, e: IOException) {
            callback?.onError(e.toString())
        }

        override fun onResponse(call: Call, response: Response) {
            // 请求不成功
            if (!response.isSuccessful) {
                var resultBody: String? = null
                try {
                    // A null body yields placeholder text, which then fails JSON parsing below and
                    // ends in the catch.
                    resultBody = response.body()?.string()?: "数据获取失败"
                } catch (e: IOException) {
                    callback?.onError(
                        "Unexpected response code and IOException "+ "while reading response string,\n" + response + ",\n" + e.message)
                    return
                }
                try {
                    val objectResult = JSONObject(resultBody)
                    val resultList = objectResult.optJSONArray("result_list")
                    if (resultList != null) {
                        // Only the first entry is read; an empty array makes getJSONObject throw,
                        // and that is reported through the catch below.
                        val item = resultList.getJSONObject(0)
                        // Here code is read as an int, and optInt gives 0 when the field is
                        // absent, so that case falls through to the default message.
                        val code = item.optInt("code")
                        var msg = "名片识别失败"
                        // Unlisted codes keep the default message; for example, -9999 still
                        // reports 名片识别失败.
                        when (code) {
                            -1300 -> msg = "图片为空"
                            -1301 -> msg = "参数为空"
                            -1304 -> msg = "参数过长"
                            -5201 -> msg = "名片无足够的文本"
                            -5202 -> msg = "名片文本行倾斜角度太大"
                            -5203 -> msg = "名片模糊"
                            -5204 -> msg = "名片姓名识别失败"
                            -5205 -> msg = "名片电话识别失败"
                            -5206 -> msg = "上传图像不是名片"
                            -5207 -> msg = "检测或者识别失败"
                            -5208 -> msg = "名片 OCR 服务内部出错"
                            -1308 -> msg = "图片下载失败"
                            -1102 -> msg = "图片解码失败"
                        }
                        callback?.onError(msg)
                    } else {
                        callback?.onError("识别失败")
                    }
                } catch (e: Exception) {
                    callback?.onError(e.toString())
                }
                return
            }
            // 请求成功了
            var resultBody: String? = null
            resultBody = try {
                // The body is read once, and a null body is replaced by placeholder text just as
                // in the failure path.
                response.body()?.string() ?: "数据获取失败"
            } catch (e: IOException) {
                callback?.onError("IOException while reading response string.\n" + e.message)
                return
            }
            try {
                val objectResult = JSONObject(resultBody)
                val resultList = objectResult.optJSONArray("result_list")
                if (resultList != null) {
                    val item = resultList.getJSONObject(0)
                    // On success code is read as a string, so a numeric 0 and a string "0" both
                    // match below, because optString converts numbers.
                    val code = item.optString("code")
                    val msg = item.optString("message")
                    // For example, {"result_list":[{"code":"0","name":"x"}]} passes only the inner
                    // object's JSON text to onSuccess.
                    if ("0" == code) {
                        callback?.onSuccess(item.toString())
                    } else {
                        var errorMsg = "识别失败"
                        // Codes 24 and 25 share one fixed message; any other code uses the server
                        // message when it is non-empty, and the default otherwise.
                        if (code == "24" || code == "25") {
                            errorMsg = "使用已达上限"
                        } else {
                            if (msg.isNotEmpty()) {
                                errorMsg = msg
                            }
                        }
                        callback?.onError(errorMsg)
                    }
                } else {
                    callback?.onError("服务器错误")
                }
            } catch (e: Exception) {
                // This catches parse errors and also a JSONException thrown from onSuccess, so in
                // that case onError follows onSuccess.
                callback?.onError(e.message)
            }
        }
    }

    /**
     * 发送请求
     */
    private fun sendListence(request: Request, mCardCallback: CardCallback?) {
        // Uses the client stored by the latest sendPostRequest; enqueue is asynchronous, so this
        // returns before any callback runs.
        val call: Call? = mOkHttpClient?.newCall(request)
        call?.enqueue(ResponseHandler(mCardCallback))
    }

    /**
     * Cancels queued and running calls on the stored client only; cancelled calls report through
     * onFailure, so callers may still receive onError afterwards.
     */
    fun shutdown() {
        mOkHttpClient?.let {
            for (call in it.dispatcher().queuedCalls()) {
                call.cancel()
            }
            for (call in it.dispatcher().runningCalls()) {
                call.cancel()
            }
        }

    }
}
