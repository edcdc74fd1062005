/*
 * Shows a QR code built from the "imageUrl" intent extra, captioned with the "notice" extra, and
 * lets the user save it as an image in the DCIM folder. initEvent creates the bitmap once and
 * keeps it in qrBitmap, which the download button's handler reads later. On a click, storage
 * permissions are requested through AndPermission, and only after they are granted is the bitmap
 * written, added to the media store and announced with a scan broadcast. onDestroy drops the
 * bitmap reference.
 */
package com.ralvotra.yzy.company.view.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.util2.FileUtil
import com.selrelor.lib.util2.QrCodeUtil
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.company_manager_qrcode_activity.*
import java.io.File
import java.io.FileNotFoundException
import java.util.UUID

class CompanyManagerQRcodeActivity : QuickCustomBaseActivity() {

    /**
     * Null until QR generation succeeds and again after onDestroy; the save handler checks it
     * before writing.
     */
    var qrBitmap: Bitmap? = null
    var imageUrl: String = ""

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("展会二维码")
        return false
    }

    override fun getContentView(): Int {
        return R.layout.company_manager_qrcode_activity
    }

    override fun initEvent() {
        qrLoading.visibility = View.VISIBLE
        imageUrl = intent.getStringExtra("imageUrl")
        val notice = intent.getStringExtra("notice")
        tvQrDis.text = notice
        // With no valid URL, no bitmap is made and the loading indicator stays visible.
        if (imageUrl.isValid()) {
            // The QR side is 200 dp converted to pixels for the current screen density.
            qrBitmap = QrCodeUtil.createQrBitmap(imageUrl, DensityUtils.dp2px(200))
            if (qrBitmap!=null) {
                qrImageView.setImageBitmap(qrBitmap)
                qrLoading.visibility = View.GONE
            }
        }
        setOnClick()
    }

    private fun setOnClick() {
        sbQrDownload.setOnClickListener {
            AndPermission.with(activity).permission(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
                    .onDenied(object : Action {
                        override fun onAction(permissions: MutableList<String>?) {
                            showCustomToast("请打开存储权限")
                        }

                    }).onGranted(object : Action {
                        override fun onAction(permissions: MutableList<String>?) {
                            try {
                                val dirPath = Environment.getExternalStorageDirectory().path + File.separator + Environment.DIRECTORY_DCIM
                                // The text after the last dot of the final path segment is used as
                                // the extension, so "qr.png" gives "png". With no dot there, "png"
                                // is used.
                                val extension = imageUrl.substringAfterLast('/').substringAfterLast('.', "png")
                                // A random UUID makes each save a new file, so repeated taps never
                                // overwrite an earlier image.
                                val fileName = "SGJ_" + UUID.randomUUID() + '.' + extension
                                // Built from the same dirPath and fileName passed to saveBitmap,
                                // so the media-store calls below refer to the file just saved.
                                val targetFile = File(dirPath, fileName)
                                if (qrBitmap!=null) {
                                    FileUtil.saveBitmap(fileName, dirPath, extension, qrBitmap!!)
                                    try {
                                        // 插入图库
                                        MediaStore.Images.Media.insertImage(context.contentResolver, targetFile.absolutePath, fileName, null)
                                        // 发送广播通知图库更新
                                        context.sendBroadcast(
                                                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)))
                                    } catch (e: FileNotFoundException) {
                                        e.printStackTrace()
                                    }
                                    // Shown even when the media-store step threw, because that
                                    // exception is only logged.
                                    showShortToast("二维码已保存到$dirPath")
                                } else {
                                    showShortToast("保存文件失败")
                                }
                            } catch (e: Exception) {
                                // Any other exception from building the path or saving the bitmap
                                // ends with the same failure toast as a missing bitmap.
                                showShortToast("保存文件失败")
                            }

                        }
                    }).start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        qrBitmap = null
    }
}
