package com.ralvotra.yzy.app.utils

/**
 * Uploads one local file to Qiniu through QiNiuManager and reports its URL.
 */
class QiniuUploader private constructor() {

    fun upload(path: String?, callback: UploadCallback) {
        QiNiuManager.getInstance().upload(listOfNotNull(path), object : QiNiuManager.UploadListener {
            override fun onStart(count: Int) = callback.onStart(count)
            override fun onSuccess(url: String, index: Int) = callback.onSuccess(url, index)
            override fun onError(msg: String) = callback.onError(msg)
            override fun onProgress(key: String, percent: Double) = callback.onProgress(key, percent)
        })
    }

    fun cancel() = QiNiuManager.getInstance().cancel()

    interface UploadCallback {
        fun onStart(count: Int)
        fun onSuccess(url: String, index: Int)
        fun onError(msg: String)
        fun onProgress(key: String, percent: Double)
    }

    companion object {
        private val singleton by lazy { QiniuUploader() }

        @JvmStatic
        fun getInstance(): QiniuUploader = singleton
    }
}
