/*
 * Adapts QiNiuManager.UploadListener to IPicbucket.QiNiuCallBack so that PicbuckImpl can pass the
 * manager a listener; it keeps no state beyond the wrapped callback.
 */
package com.ralvotra.yzy.app.view.widget

import com.ralvotra.yzy.app.utils.QiNiuManager
import com.selrelor.mvp.widget.picbucket.IPicbucket

/**
 * Forwards each QiNiuManager upload event unchanged.
 */
class UploadCallback internal constructor(private val callback: IPicbucket.QiNiuCallBack) :
    QiNiuManager.UploadListener {

    override fun onStart(count: Int) {
        callback.onStart(count)
    }

    override fun onSuccess(url: String, index: Int) {
        callback.onSuccess(url, index)
    }

    override fun onError(msg: String) {
        callback.onError(msg)
    }

    override fun onProgress(key: String, percent: Double) {
        callback.onProgress(key, percent)
    }

}
