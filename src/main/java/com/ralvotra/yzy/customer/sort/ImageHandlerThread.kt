/*
 * A background looper thread that downloads images by URL into the image directory, counts
 * finished loads and signals a UI handler. Call setUiHandler before start(). onLooperPrepared then
 * creates the work handler and posts MSG_LOOPER_PREPARED, and only after that does getWorkHandler
 * return non-null. Callers set the batch size with setMax and send MSG_LOAD_IMAGE messages
 * carrying a "url" string. When the counter reaches the batch size, MSG_DONE goes to both
 * handlers. Failures reach the UI handler as MSG_ERROR, and MSG_QUIT stops the looper.
 */
package com.ralvotra.yzy.customer.sort

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.bumptech.glide.Glide
import com.ralvotra.yzy.app.application.BaseApp
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.crypto.digest.MD5
import com.selrelor.lib.util2.FileUtil

class ImageHandlerThread : HandlerThread("jm-imageload-thread"), Handler.Callback {

    companion object {
        const val MSG_LOOPER_PREPARED = 0x0110
        const val MSG_LOAD_IMAGE = 0x0111
        const val MSG_DONE = 0x0112
        const val MSG_ERROR = 0x0113
        const val MSG_QUIT = 0x0114
    }

    private var workHandler: Handler? = null
    private var uiHandler: Handler? = null

    private var maxCount = 0
    /**
     * Counts loads that ended without an exception, whether the file was downloaded or already
     * present.
     */
    private var index = 0

    /**
     * The value stored under "errorUrl" is whatever the caller passes, which here is the exception
     * message.
     */
    private fun errorMsg(url: String?) {
        val createMessage = Message().apply { what = MSG_ERROR }
        val data = Bundle().apply {
            putString("errorUrl", url)
        }
        createMessage.data = data
        uiHandler?.sendMessage(createMessage)
    }

    /**
     * Without a reset, a new batch keeps counting from the old index. MSG_DONE fires only when
     * index equals maxCount exactly.
     */
    fun reset() {
        index = 0
        maxCount = 0
    }


    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_LOAD_IMAGE -> try {
                // A URL that fails isValid is skipped without advancing index or sending any
                // message.
                val url = msg.data.getString("url")
                // 检查
                if (url.isValid()) {
                    // The suffix runs from the last "." in the URL to its end. A URL with no dot
                    // makes substring throw, and that is reported through errorMsg.
                    var fileSuffix =
                        url.substring(url.lastIndexOf("."), url.length)
                    if (fileSuffix.isEmpty()) fileSuffix = ".png"
                    // The name is the MD5 of the full URL plus the suffix taken from the last dot.
                    // For example, ".../a.jpg" becomes "<md5>.jpg", so the same URL always maps to
                    // the same file.
                    val fileName = MD5.getMD5(url) + fileSuffix
                    val filePath = FileUtil.getImageDir() + fileName
                    // An existing file skips the download but still counts toward index.
                    if (!FileUtil.isFileExists(filePath)) {
                        // submit().get() blocks this worker thread until the bitmap is ready, so
                        // loads run one at a time in message order.
                        val bitmap = Glide.with(BaseApp.getInstence().context)
                            .asBitmap()
                            .load(url)
                            .submit()
                            .get()
                        FileUtil.saveBitmap(fileName, fileSuffix, bitmap)
                    }
                    // For example, with setMax(3), MSG_DONE is sent right after the third
                    // successful load.
                    index++
                    if (index == maxCount) {
                        workHandler?.sendEmptyMessage(MSG_DONE)
                        uiHandler?.sendEmptyMessage(MSG_DONE)
                    }
                }
            } catch (e: Exception) {
                // A failed load does not advance index.
                errorMsg(e.message)
                e.printStackTrace()
            }

            MSG_QUIT -> {
                // quitSafely, which needs API 18, lets messages already due run before the looper
                // stops; quit drops them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    quitSafely()
                } else {
                    quit()
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run too. The work handler has no
        // MSG_DONE branch, so its copy of that message has no effect here.
        return false
    }

    override fun onLooperPrepared() {
        workHandler = Handler(looper, this)
        // The check runs after workHandler is set, so a missing UI handler ends this thread with
        // an exception.
        if (uiHandler == null) throw NullPointerException("uiHandler is not null")
        uiHandler?.sendEmptyMessage(MSG_LOOPER_PREPARED)
    }

    fun setUiHandler(uiHandler: Handler) {
        this.uiHandler = uiHandler
    }

    fun getWorkHandler(): Handler? {
        return workHandler
    }

    fun setMax(max: Int) {
        maxCount = max
    }
}
