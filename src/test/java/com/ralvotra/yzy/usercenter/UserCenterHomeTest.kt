/*
 * Checks the mine tab against the test backend: the user's name and company, the header items, the
 * hidden unread badge, and the screen each row name opens. tapMine returns the intent a tap
 * starts, so every row is checked by its target class without opening it. A to-do raised through
 * the workbench helpers must then show as a count of 1 once the main screen is opened again.
 */
package com.ralvotra.yzy.usercenter

import com.ralvotra.yzy.BackendTest
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.company.view.activity.CompanyManagerActivity
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.mineOf
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.mineTab
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.tapMine
import com.ralvotra.yzy.usercenter.view.activity.CorporateActivity
import com.ralvotra.yzy.usercenter.view.activity.FeedbackActivity
import com.ralvotra.yzy.usercenter.view.activity.HelpCenterActivity
import com.ralvotra.yzy.usercenter.view.activity.MailUserListActivity
import com.ralvotra.yzy.usercenter.view.activity.SettingActivity
import com.ralvotra.yzy.usercenter.view.activity.UserCenterInfoActivity
import com.ralvotra.yzy.usercenter.view.activity.WorkIndexActivity
import com.ralvotra.yzy.usercenter.view.activity.WorkPlanActivity
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.addClient
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.askApproval
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.openMainScreen
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** UC-HOME: the "mine" tab shows the user from the server with the count of unread messages, and its header items and rows open their screens. */
@RunWith(RobolectricTestRunner::class)
class UserCenterHomeTest : BackendTest() {

    @Test
    fun mineTabShowsTheUserAndItsRowsOpenTheirScreens() {
        val mine = mineTab(server)
        val root = mine.view!!
        // The name line is the user's name, two tabs, then brackets that are empty for this user.
        assertEquals("张三\t\t[]", root.findViewById<TextView>(R.id.tvUserNamePost).text.toString())
        assertEquals("测试企业", root.findViewById<TextView>(R.id.tvUserArea).text.toString())
        assertEquals(4, root.findViewById<LinearLayout>(R.id.llHeadFun).childCount)
        // Nothing is unread at the start, so the badge is hidden rather than showing zero.
        assertEquals(View.GONE, root.findViewById<View>(R.id.tvUserMessagenum).visibility)

        val screens = mapOf(
            "通讯录" to MailUserListActivity::class.java, "工作指标" to WorkIndexActivity::class.java,
            "工作计划" to WorkPlanActivity::class.java, "企业服务" to CorporateActivity::class.java,
            "企业设置" to CompanyManagerActivity::class.java, "帮助中心" to HelpCenterActivity::class.java,
            "意见反馈" to FeedbackActivity::class.java, "系统设置" to SettingActivity::class.java)
        // The row name is passed as the assertion message, so a failure names the row whose target
        // class differs.
        for ((name, screen) in screens) assertEquals(name, screen.name, tapMine(mine, name).component!!.className)
        root.findViewById<LinearLayout>(R.id.llUserCenterSetting).performClick()
        // The user header opens the info screen, read from the activity's next started intent
        // rather than through tapMine.
        assertEquals(UserCenterInfoActivity::class.java.name, org.robolectric.Shadows.shadowOf(mine.activity).nextStartedActivity.component!!.className)

        // A follow-up saved for the user's own approval leaves an unread to-do message: the app opened again counts it.
        askApproval(addClient("王老板", "13900000009"), "谈妥首批进货")
        // The count is read from the mine fragment of a freshly opened main screen, not from the
        // tab opened at the start.
        val count = mineOf(openMainScreen()).view!!.findViewById<TextView>(R.id.tvUserMessagenum)
        waitFor { count.text.toString() == "1" }
        // Visibility and text are asserted together: the badge must be shown and must read 1.
        assertEquals(listOf(View.VISIBLE, "1"), listOf(count.visibility, count.text.toString()))
    }
}
