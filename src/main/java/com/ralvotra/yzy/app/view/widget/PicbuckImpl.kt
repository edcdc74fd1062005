/*
 * Implements the picture-bucket interface by delegation. Uploads and cancellation go to the shared
 * QiNiuManager instance, with the caller's callback wrapped in UploadCallback, and image loading
 * goes to ImageLoadUtils or Glide.
 */
package com.ralvotra.yzy.app.view.widget

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.ImageLoadUtils
import com.ralvotra.yzy.app.utils.QiNiuManager
import com.selrelor.mvp.widget.picbucket.IPicbucket
import com.selrelor.mvp.widget.picbucket.bean.PicWidget

class PicbuckImpl : IPicbucket {
    private var manager: QiNiuManager = QiNiuManager.getInstance()
    override fun upload(list: List<String>?, callback: IPicbucket.QiNiuCallBack) {
        manager.upload(list, UploadCallback(callback))
    }

    override fun cancel() {
        manager.cancel()
    }

    override fun loadImage(path: String, imageView: ImageView) {
        ImageLoadUtils.loadImage(path, imageView)
    }
    override fun loadLastImage(imageView: ImageView) {
        // The final slot shows the bundled add-picture drawable rather than an image path.
        Glide.with(imageView).load(R.drawable.ic_add_pic).into(imageView)
    }

    override fun getWidget(): PicWidget {
        return PicWidget(R.layout.feedback_item)
    }
}
