/*
 * Takes one weekly plan through its whole life: added for next week, found in a freshly opened
 * list, shown in its detail, edited, and deleted. The intent from the mine tab is kept and reused,
 * so each pass opens a new list activity. Waits cover every asynchronous load. The final check
 * uses a fixed delay instead, because the absence of a row is already true before the list loads.
 */
package com.ralvotra.yzy.usercenter

import com.ralvotra.yzy.BackendTest
import android.widget.EditText
import android.widget.TextView
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.type
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.AppTestSupport.confirmPopup
import com.ralvotra.yzy.AppTestSupport.follow
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.mineTab
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.recyclerIn
import com.ralvotra.yzy.AppTestSupport.rows
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.tapMine
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.texts
import com.ralvotra.yzy.usercenter.view.activity.WorkPlanActivity
import com.ralvotra.yzy.usercenter.view.activity.WorkPlanAddActivity
import com.ralvotra.yzy.usercenter.view.activity.WorkPlanDetailActivity
import com.ralvotra.yzy.usercenter.view.activity.WorkPlanEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** UC-PLAN: a weekly plan is added for next week, shown, edited and deleted. */
@RunWith(RobolectricTestRunner::class)
class UserCenterPlanTest : BackendTest() {

    @Test
    fun weeklyPlanIsAddedShownEditedAndDeleted() {
        // Kept so the plan list can be opened again after each change.
        val intent = tapMine(mineTab(server), "工作计划")
        val plans = open(WorkPlanActivity::class.java, intent)
        click(plans, R.id.cvAddWorkProject)
        val add = follow(plans, WorkPlanAddActivity::class.java)
        click(add, R.id.flWorkplanDatearea)
        val areas = recyclerIn(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)
        // Popup row 1 is the next-week range, as the next assert checks.
        rows(areas)[1].performClick()
        assertEquals("下周", add.findViewById<TextView>(R.id.tvWorkplanDatearea).text.toString())
        type(add, R.id.etWorkPlanPhonenumber, "20")
        type(add, R.id.etWorkPlanShopnumber, "3")
        click(add, R.id.btnSave)
        waitFor { add.isFinishing }
        assertEquals("新增成功", latestToast())

        // A new list instance is opened, so the added plan must come from the server rather than
        // from the first list.
        val list = recyclerIn(open(WorkPlanActivity::class.java, intent).window.decorView)
        waitFor { rows(list).any { texts(it).contains("下周周计划") } }
        rows(list).first { texts(it).contains("下周周计划") }.performClick()
        // The reopened activity is not held in a variable, so the list's context serves as the
        // activity to follow from.
        val detail = follow(list.context as android.app.Activity, WorkPlanDetailActivity::class.java)
        waitFor { detail.findViewById<TextView>(R.id.tvEditStatue).text.isNotEmpty() }
        // A plan for next week has not started yet, so its status reads "待开始".
        assertEquals("待开始", detail.findViewById<TextView>(R.id.tvEditStatue).text.toString())
        assertEquals("20", detail.findViewById<EditText>(R.id.etProjectDetailPhonenumber).text.toString())

        click(detail, R.id.tv_work_project_edit)
        val edit = follow(detail, WorkPlanEditActivity::class.java)
        // The edit form fills asynchronously. Typing before it shows 20 could race with that fill.
        waitFor { edit.findViewById<EditText>(R.id.etAddworkindexPhonenumber).text.toString() == "20" }
        type(edit, R.id.etAddworkindexPhonenumber, "25")
        click(edit, R.id.sbEditWorkindex)
        waitFor { edit.isFinishing }
        // The detail screen shows the new value once the edit screen has finished.
        waitFor { detail.findViewById<EditText>(R.id.etProjectDetailPhonenumber).text.toString() == "25" }
        assertEquals("25", detail.findViewById<EditText>(R.id.etProjectDetailPhonenumber).text.toString())

        click(detail, R.id.tv_work_project_delete)
        confirmPopup()
        waitFor { detail.isFinishing }
        assertEquals("删除成功", latestToast())
        val after = recyclerIn(open(WorkPlanActivity::class.java, intent).window.decorView)
        // The row is absent both before and after the list loads, so polling would pass at once. A
        // fixed two-second wait gives the load time to finish first.
        val loaded = System.currentTimeMillis() + 2000
        waitFor { System.currentTimeMillis() > loaded }
        assertTrue(rows(after).none { texts(it).contains("下周周计划") })
    }
}
