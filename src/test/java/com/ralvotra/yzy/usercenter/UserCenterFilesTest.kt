/*
 * Checks the "资料库" library screen against two files published through the same request the web
 * console uses. A local HttpServer plays the file storage that the published addresses point to.
 * The test lists both files, narrows them with the search box, downloads the manual from its row's
 * popup and compares the bytes on disk. Finally it opens the manual and checks the view intent
 * that results. The host must stay up until the download toast appears; the click throttle must be
 * waited out before the row is tapped again.
 */
package com.ralvotra.yzy.usercenter

import com.ralvotra.yzy.BackendTest
import android.content.Intent
import android.os.Environment
import org.robolectric.shadows.ShadowEnvironment
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.waitOutClickThrottle
import com.selrelor.lib.util2.FileUtil
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.type
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.HostConfig
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.mineTab
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.recyclerIn
import com.ralvotra.yzy.AppTestSupport.rows
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.tapMine
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.texts
import com.ralvotra.yzy.usercenter.view.activity.UserCenterFileInfoActicity
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.params.RequestParams
import com.selrelor.mvp.request.RequestExecutor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** UC-FILES: the library row lists the files the company published, its search narrows them, and a file is downloaded and opened. */
@RunWith(RobolectricTestRunner::class)
class UserCenterFilesTest : BackendTest() {

    /** The company's file storage, where the web console put the files and the list's addresses point: serves one file. */
    private fun fileHost(path: String, bytes: ByteArray): HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        // Every request under this path gets a 200 with the exact content length and the whole
        // byte array. Port 0 in the bind lets the system choose a free port, which is read back
        // through host.address.port.
        createContext(path) { ex -> ex.sendResponseHeaders(200, bytes.size.toLong()); ex.responseBody.use { it.write(bytes) } }
        start()
    }

    @Test
    fun libraryListsPublishedFilesSearchesDownloadsAndOpensOne() {
        // These same bytes are compared with the downloaded file at the end.
        val manual = "%PDF-1.4 产品手册".toByteArray()
        val host = fileHost("/files/manual.pdf", manual)
        // The state is set before the mine tab opens, so any check of external storage during the
        // run sees it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val mine = mineTab(server)
        // The manager publishes two files from the web console.
        var published = 0
        for (name in listOf("产品手册.pdf", "价格表.xlsx")) {
            RequestExecutor().execute(RequestParams(HostConfig.getGuanjiaAppUrl(), "addFile.html").apply {
                // Only the pdf resolves to a path the host serves. The xlsx entry points at
                // prices.xlsx, which is never downloaded here.
                putWeakParam("filename", name); putWeakParam("filepath", "http://127.0.0.1:${host.address.port}/files/" + if (name.endsWith("pdf")) "manual.pdf" else "prices.xlsx")
                // The extension is the text after the first dot, for example "pdf" for the manual.
                putWeakParam("extension", name.substringAfter('.')); putWeakParam("dirid", "0")
            }, object : RequestCallback<String> {
                override fun onSuccess(response: String) { published++ }
                override fun onError(message: String?) {}
            })
        }
        waitFor { published == 2 }
        val library = open(UserCenterFileInfoActicity::class.java, tapMine(mine, "资料库"))
        val list = recyclerIn(library.findViewById(R.id.arvDatabasefileList))
        waitFor { (list.adapter?.itemCount ?: 0) == 2 }
        // Row texts are flattened and checked with containsAll, so row order does not matter.
        assertTrue(rows(list).map { texts(it) }.flatten().containsAll(listOf("产品手册.pdf", "价格表.xlsx")))
        type(library, R.id.etDatabasefileSearch, "价格")
        waitFor { (list.adapter?.itemCount ?: 0) == 1 }
        assertTrue(texts(rows(list)[0]).contains("价格表.xlsx"))

        // The manual is downloaded from the address the list gives, then opened from its row.
        type(library, R.id.etDatabasefileSearch, "手册")
        // The count is already 1 from the previous search, so the row's text is checked too.
        // Without it, the wait could pass before the new filter applies.
        waitFor { (list.adapter?.itemCount ?: 0) == 1 && texts(rows(list)[0]).contains("产品手册.pdf") }
        rows(list)[0].findViewById<View>(R.id.iv_file_more).performClick()
        // Row index 1 of the popup's bottom list is the action that leads to the "下载完成" toast
        // waited on next.
        rows(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(R.id.rv_bottom_list))[1].performClick()
        waitFor { latestToast() == "下载完成" }
        // The host is stopped only after the toast, so the download has finished reading from it.
        host.stop(0)
        // The file is saved under its listed name in FileUtil.getDownloadDir() and must match the
        // served bytes exactly.
        assertTrue(File(FileUtil.getDownloadDir(), "产品手册.pdf").readBytes().contentEquals(manual))
        // The same list is tapped again right after the popup action, so the click throttle is
        // waited out first.
        waitOutClickThrottle()
        rows(list)[0].findViewById<View>(R.id.ll_file_look).performClick()
        val view = nextStarted(library)
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The opened file is identified by the last path segment of the intent's data, which must
        // be the downloaded name.
        assertEquals("产品手册.pdf", view.data!!.lastPathSegment)
    }
}
