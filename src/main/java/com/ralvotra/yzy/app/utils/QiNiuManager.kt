package com.ralvotra.yzy.app.utils

import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadOptions
import com.ralvotra.yzy.api.newQiniuUploadToken
import com.selrelor.lib.app.UploadHelper
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor
import org.json.JSONObject
import java.io.File

/**
 * Uploads local files to Qiniu: asks the backend for an upload token and domain, then puts each
 * file and reports its URL (domain/key) with its index. cancel() stops the uploads still running.
 */
class QiNiuManager private constructor() {
    /** Made for each file, so that it goes to the upload host set now. */
    private val uploadManager get() = UploadHelper.newUploadManager()
    @Volatile
    private var cancelled = false

    fun upload(paths: List<String>?, listener: UploadListener) {
        cancelled = false
        val files = paths.orEmpty()
        if (files.isEmpty()) {
            listener.onError("没有需要上传的文件")
            return
        }
        listener.onStart(files.size)
        RequestExecutor().post(newQiniuUploadToken(), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                val data = JSONObject(response).optJSONObject("data")
                if (data == null) {
                    listener.onError("获取上传凭证失败")
                    return
                }
                val domain = "http://" + data.optString("domain")
                val token = data.optString("uploadToken")
                files.forEachIndexed { index, path -> put(path, index, domain, token, listener) }
            }

            override fun onError(message: String) {
                listener.onError(message)
            }
        })
    }

    private fun put(path: String, index: Int, domain: String, token: String, listener: UploadListener) {
        val file = File(path)
        val key = "${System.currentTimeMillis()}_${index}_${file.name}"
        val options = UploadOptions(null, null, false,
            UpProgressHandler { k, percent -> listener.onProgress(k, percent) },
            UpCancellationSignal { cancelled })
        uploadManager.put(file, key, token, UpCompletionHandler { k: String?, info: ResponseInfo, res: JSONObject? ->
            if (info.isOK && res != null) {
                listener.onSuccess(domain + "/" + res.optString("key", k), index)
            } else if (!cancelled) {
                listener.onError("上传失败")
            }
        }, options)
    }

    fun cancel() {
        cancelled = true
    }

    interface UploadListener {
        fun onStart(count: Int)
        fun onSuccess(url: String, index: Int)
        fun onError(msg: String)
        fun onProgress(key: String, percent: Double)
    }

    companion object {
        private val singleton by lazy { QiNiuManager() }

        @JvmStatic
        fun getInstance(): QiNiuManager = singleton
    }
}
