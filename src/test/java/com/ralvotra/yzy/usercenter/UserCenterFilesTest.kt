package com.ralvotra.yzy.usercenter

import android.support.v7.widget.RecyclerView
import com.ralvotra.yzy.AppTestSupport.stopBackend
import backend.BackendServer
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.startBackend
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
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** UC-FILES: the library row lists the files the company published and its search narrows them. */
@RunWith(RobolectricTestRunner::class)
class UserCenterFilesTest {

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startBackend()
    }

    @After
    fun tearDown() = stopBackend(server)

    @Test
    fun libraryListsPublishedFilesAndSearches() {
        val mine = mineTab(server)
        // The manager publishes two files from the web console.
        var published = 0
        for (name in listOf("产品手册.pdf", "价格表.xlsx")) {
            RequestExecutor().execute(RequestParams(HostConfig.getGuanjiaAppUrl(), "addFile.html").apply {
                putWeakParam("filename", name); putWeakParam("filepath", server.baseUrl() + "/files/" + name)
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
        assertTrue(rows(list).map { texts(it) }.flatten().containsAll(listOf("产品手册.pdf", "价格表.xlsx")))
        type(library, R.id.etDatabasefileSearch, "价格")
        waitFor { (list.adapter?.itemCount ?: 0) == 1 }
        assertTrue(texts(rows(list)[0]).contains("价格表.xlsx"))
    }
}
