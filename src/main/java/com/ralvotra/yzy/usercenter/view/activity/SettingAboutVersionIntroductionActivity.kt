/*
 * Shows one large image whose address comes from the launching intent under the key "image".
 * initEvent reads that address, opens a progress dialog, and asks Glide to download the image as a
 * file. The success and failure callbacks both close the dialog through removeLoading. Only
 * success passes the file's URI to the zoomable image view.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.dialog.ProgressDialog
import com.davemorrissey.labs.subscaleview.ImageSource
import kotlinx.android.synthetic.main.activity_version_duction.*
import java.io.File

/**
 * 版本功能介绍大图展示界面
 */
class SettingAboutVersionIntroductionActivity : QuickCustomBaseActivity() {
    /**
     * Null until showLoading runs, so removeLoading checks it and does nothing if no dialog was
     * ever shown.
     */
    private var progressDialog: ProgressDialog? = null
    lateinit var imageUrl:String
    fun removeLoading() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing)
                progressDialog!!.dismiss()
        }

    }

    override fun initEvent() {
        imageUrl = intent.getStringExtra("image")
        showLoading("加载中...")
        val requestManager = Glide.with(this)
        // 图片以文件形式取回后交给大图控件显示
        requestManager.download(imageUrl)
                .into(object : SimpleTarget<File>() {
                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        removeLoading()
                        labsImageView.setImage(ImageSource.uri(Uri.fromFile(resource)))
                    }

                    // On failure the dialog is closed, but no image is set, so the view stays
                    // empty.
                    override fun onLoadFailed(drawable: Drawable?) {
                        removeLoading()
                    }
                })
    }

    override fun getContentView() = R.layout.activity_version_duction

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("关于示例应用")
        return false
    }

    fun showLoading(msg: String) {
        // No dialog is created while the activity is finishing, so a closing screen never shows
        // one.
        if (!isFinishing) {
            progressDialog = ProgressDialog(this, msg)
            progressDialog!!.show()
        }

    }
}
