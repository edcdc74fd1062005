/*
 * Downloads one attachment into the app's external files area and shows the progress as a line of
 * text. The view stays hidden until a download starts. It is hidden again when the download
 * succeeds or fails.
 */
package com.ralvotra.yzy.workreport.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.ralvotra.yzy.app.utils.ToastUtils
import java.io.File

/**
 * 下载汇报附件并显示进度，文件存到应用的 download/<汇报id>/ 下
 */
class WorkReportDownloadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val tvProgress = TextView(context)

    init {
        tvProgress.gravity = Gravity.CENTER
        tvProgress.setPadding(0, 20, 0, 20)
        addView(tvProgress)
        // Hidden until downloadAttachment actually starts a request.
        visibility = View.GONE
    }

    fun downloadAttachment(url: String?, reportId: String?, name: String?) {
        if (url.isNullOrEmpty()) return
        // A null report id puts the file directly in the download directory.
        val dir = File(context.getExternalFilesDir("download"), reportId ?: "")
        // Without a name, the last path segment is used: ".../a/report.pdf" becomes "report.pdf".
        val fileName = if (name.isNullOrEmpty()) url.substringAfterLast('/') else name
        val file = File(dir, fileName)
        // An existing file with that name is not fetched again. Only its path is shown.
        if (file.exists()) {
            ToastUtils.showShortToast(context, "已下载到 ${file.absolutePath}")
            return
        }
        visibility = View.VISIBLE
        tvProgress.text = "正在下载 $fileName"
        OkGo.get<File>(url).execute(object : FileCallback(dir.absolutePath, fileName) {
            override fun downloadProgress(progress: Progress) {
                // The fraction runs from 0 to 1. For example, 0.456 shows as 45%, because toInt
                // truncates.
                tvProgress.text = "正在下载 $fileName ${(progress.fraction * 100).toInt()}%"
            }

            override fun onSuccess(response: Response<File>) {
                visibility = View.GONE
                ToastUtils.showShortToast(context, "已下载到 ${response.body()?.absolutePath}")
            }

            override fun onError(response: Response<File>) {
                visibility = View.GONE
                ToastUtils.showShortToast(context, "下载失败")
            }
        })
    }
}
