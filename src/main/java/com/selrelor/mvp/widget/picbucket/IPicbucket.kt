package com.selrelor.mvp.widget.picbucket

import android.widget.ImageView
import com.selrelor.mvp.widget.picbucket.bean.PicWidget

/**
 * What the picture bucket widget needs from the app: uploading, loading images and its item
 * layout.
 */
interface IPicbucket {

    fun upload(list: List<String>?, callback: QiNiuCallBack)

    fun cancel()

    fun loadImage(path: String, imageView: ImageView)

    fun loadLastImage(imageView: ImageView)

    fun getWidget(): PicWidget

    interface QiNiuCallBack {

        fun onStart(count: Int)

        fun onSuccess(url: String, index: Int)

        fun onError(msg: String)

        fun onProgress(key: String, percent: Double)
    }
}
