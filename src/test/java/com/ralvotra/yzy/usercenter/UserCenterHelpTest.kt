package com.ralvotra.yzy.usercenter

import android.support.v7.widget.RecyclerView
import com.ralvotra.yzy.AppTestSupport.stopBackend
import android.widget.TextView
import backend.BackendServer
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.startBackend
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.follow
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.mineTab
import com.ralvotra.yzy.AppTestSupport.rows
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.tapMine
import com.ralvotra.yzy.usercenter.view.activity.CorporateActivity
import com.ralvotra.yzy.usercenter.view.activity.HelpCenterActivity
import com.ralvotra.yzy.usercenter.view.activity.HelpCenterSecandActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** UC-HELP and UC-SERVICES: the help centre leads to its quick-start level; both show what the operator published (nothing here). */
@RunWith(RobolectricTestRunner::class)
class UserCenterHelpTest {

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startBackend()
    }

    @After
    fun tearDown() = stopBackend(server)

    @Test
    fun helpCentreOpensItsQuickStartAndServicesListLoads() {
        val mine = mineTab(server)
        val help = open(HelpCenterActivity::class.java, tapMine(mine, "帮助中心"))
        waitFor { help.findViewById<TextView>(R.id.tvHelpPhone).text.isNotEmpty() }
        assertEquals("服务热线：", help.findViewById<TextView>(R.id.tvHelpPhone).text.toString())
        rows(help.findViewById<RecyclerView>(R.id.rlvHelpList))[0].performClick()
        val quick = follow(help, HelpCenterSecandActivity::class.java)
        assertEquals(0, quick.findViewById<RecyclerView>(R.id.rlvListview).adapter!!.itemCount)

        val services = open(CorporateActivity::class.java, tapMine(mine, "企业服务"))
        assertEquals(false, services.isFinishing)
    }
}
