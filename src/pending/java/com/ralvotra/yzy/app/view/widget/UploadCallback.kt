package com.ralvotra.yzy.app.view.widget

import com.ralvotra.yzy.app.utils.QiNiuManager
import com.selrelor.mvp.widget.picbucket.IPicbucket

/**
 * Forwards each QiNiuManager upload event unchanged. onSuccess3 maps to onSuccess and onError4
 * maps to onError.
 */
class UploadCallback internal constructor(private val callback: IPicbucket.QiNiuCallBack) :
    QiNiuManager.UploadListener {

    override fun onStart(count: Int) {
        callback.onStart(count)
    }

    override fun onSuccess3(results: String, index: Int) {
        callback.onSuccess(results, index)
    }

    override fun onError4(msg: String) {
        callback.onError(msg)
    }

    override fun onProgress(key: String, percent: Double) {
        callback.onProgress(key, percent)
    }

}
