/*
 * Follows one schedule from the workbench's 新建日程 link through its add form, its customer picker,
 * its detail and the 全部日程 screens, until it is deleted. The backend is checked after each change.
 * The workbench stays open the whole time and is polled to show the schedule appearing in and
 * leaving its open list. The first schedule in the test's backend has id 1, which every
 * getScheduleModel call uses. The type and reminder are read from the form and compared with what
 * was saved.
 */
package com.ralvotra.yzy.workbench

import com.ralvotra.yzy.BackendTest
import android.view.View
import android.widget.EditText
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.schedule.ScheduleActivity
import com.ralvotra.yzy.schedule.add.AddScheduleActivity
import com.ralvotra.yzy.schedule.detail.DetailScheduleActivity
import com.ralvotra.yzy.schedule.list.ScheduleListActivity
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.addClient
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.clickText
import com.ralvotra.yzy.AppTestSupport.confirmPopup
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.layOut
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.openMainScreen
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.pickInPopup
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.registerAndLogIn
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.request
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.send
import com.ralvotra.yzy.AppTestSupport.shownTexts
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.waitForText
import com.ralvotra.yzy.workbench.sign.SignSelectClientActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** WB-HOME, SCHED-ADD, SIGN-CLIENT, SCHED-DETAIL and SCHED-LIST: a schedule made, changed, done and deleted from the workbench. */
@RunWith(RobolectricTestRunner::class)
class WorkbenchScheduleTest : BackendTest() {

    /**
     * A getter, so the date is formatted each time it is read, in the yyyy-MM-dd form that the
     * date list request takes.
     */
    private val today: String get() = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    @Test
    fun aScheduleAddedFromTheWorkbenchIsShownChangedFinishedAndDeleted() {
        registerAndLogIn(server, "13800000031")
        addClient("赵老板", "13900000003")
        val main = openMainScreen()
        // WB-HOME: no schedule today yet.
        waitForText(main, "添加日程，轻松处理事务")
        clickText(main, "新建日程")

        // SCHED-ADD: content, type, customer (SIGN-CLIENT), reminder.
        val add = open(AddScheduleActivity::class.java, nextStarted(main))
        add.findViewById<EditText>(R.id.et_add_schedule_value).setText("拜访赵老板签合同")
        click(add, R.id.sb_add_schedule_save)
        // Save checks the type before the customer: with only the content filled in, the type's
        // message comes first.
        assertEquals("请选择日程类型", latestToast())
        click(add, R.id.fl_add_schedule_type)
        pickInPopup()
        // The wheel's default choice is confirmed without turning it, so any of the four types is
        // accepted, and the chosen one is later compared with the saved schedule.
        val type = add.findViewById<android.widget.TextView>(R.id.tv_add_schedule_type).text.toString()
        assertTrue(type, type in listOf("签约", "电访", "面访", "其他"))
        click(add, R.id.sb_add_schedule_save)
        assertEquals("请选择关联客户", latestToast())
        click(add, R.id.fl_add_schedule_client)
        val pick = open(SignSelectClientActivity::class.java, nextStarted(add))
        waitForText(pick, "赵老板")
        clickText(pick, "赵老板")
        waitFor { pick.isFinishing }
        // The picker closes itself on a tap and hands the customer's name back to the form.
        assertEquals("赵老板", add.findViewById<android.widget.TextView>(R.id.tv_add_schedule_client).text.toString())
        click(add, R.id.fl_add_follow_wakeup)
        pickInPopup()
        val remind = add.findViewById<android.widget.TextView>(R.id.tv_add_schedule_wakeup).text.toString()
        // Confirming the reminder wheel without turning it gives 开始时.
        assertEquals("开始时", remind)
        click(add, R.id.sb_add_schedule_save)
        // Saving is asynchronous, so the toast is polled for.
        waitFor { latestToast() == "日程新建成功" }
        assertEquals("日程新建成功", latestToast())

        // WB-HOME: today's open schedules and the day's mark.
        waitForText(main, "拜访赵老板签合同")
        // A day label ending in • marks a date that holds a schedule.
        assertTrue(shownTexts(main.findViewById(R.id.vWorkSchedule)).any { it.endsWith("•") })

        // SCHED-DETAIL: opened from the workbench row, marked done, then changed.
        clickText(main, "拜访赵老板签合同")
        val detail = open(DetailScheduleActivity::class.java, nextStarted(main))
        waitForText(detail, "标记完成")
        assertTrue(shownTexts(detail.window.decorView).contains("赵老板"))
        clickText(detail, "标记完成")
        waitForText(detail, "标记开启")
        // The saved schedule keeps the labels shown on the form as its type and isremind.
        val saved = send(ApiRequests2.getScheduleModel(1)).getJSONObject("data").getJSONObject("model")
        assertEquals(1, saved.getInt("isfinish"))
        assertEquals(type, saved.getString("type"))
        assertEquals(remind, saved.getString("isremind"))
        // A finished schedule leaves the workbench's open list.
        waitForText(main, "添加日程，轻松处理事务")
        // The detail stays open after marking done; its edit button opens the same add form,
        // filled in with the schedule.
        click(detail, R.id.tv_detail_schedule_update)
        val edit = open(AddScheduleActivity::class.java, nextStarted(detail))
        assertEquals("拜访赵老板签合同", edit.findViewById<EditText>(R.id.et_add_schedule_value).text.toString())
        edit.findViewById<EditText>(R.id.et_add_schedule_value).setText("拜访赵老板改签补充协议")
        click(edit, R.id.sb_add_schedule_save)
        waitFor { latestToast() == "日程修改成功" }
        waitForText(detail, "拜访赵老板改签补充协议")

        // SCHED-LIST: the day's list and month counts, reopened, then deleted.
        detail.finish()
        clickText(main, "全部日程")
        val schedule = open(ScheduleActivity::class.java, nextStarted(main))
        waitForText(schedule, "拜访赵老板改签补充协议")
        // Done, it stands under 已完成; its reminder (开始时) goes off at its start.
        assertTrue(shownTexts(schedule.window.decorView).contains("已完成(1)"))
        // With the only schedule done, the count 未完成(1) must not be shown.
        assertFalse(shownTexts(schedule.window.decorView).contains("未完成(1)"))
        // A finished schedule of today is listed under expired_list; with the reminder 开始时, its
        // remind time equals its start time.
        val done = send(ApiRequests2.getScheduleListByDate(today)).getJSONObject("data").getJSONArray("expired_list").getJSONObject(0)
        assertEquals(done.getString("formtime"), done.getString("remindtime"))
        clickText(schedule, "拜访赵老板改签补充协议")
        // Only the started intent is checked, against the detail class; the detail screen is not
        // opened.
        nextStarted(schedule, DetailScheduleActivity::class.java)
        // The schedule list (列表): everyone's schedules by day, filtered by person.
        clickText(schedule, "列表")
        val list = open(ScheduleListActivity::class.java, nextStarted(schedule, ScheduleListActivity::class.java))
        waitForText(list, "拜访赵老板改签补充协议")
        // 张三 is the filter for the logged-in main account, under which the schedule still shows.
        clickText(list, "张三")
        waitForText(list, "拜访赵老板改签补充协议")
        clickText(list, "拜访赵老板改签补充协议")
        nextStarted(list, DetailScheduleActivity::class.java)
        layOut(schedule)
        // view_check_schdule toggles the done mark back off; the backend is polled until isfinish
        // returns to 0.
        schedule.findViewById<View>(R.id.view_check_schdule).performClick()
        waitFor { send(ApiRequests2.getScheduleModel(1)).getJSONObject("data").getJSONObject("model").getInt("isfinish") == 0 }
        layOut(schedule)
        schedule.findViewById<View>(R.id.tv_schedule_delete).performClick()
        confirmPopup()
        // Polls until the request fails, because the delete is sent after confirmPopup without the
        // test waiting for it.
        waitFor { request(ApiRequests2.getScheduleModel(1)).second != null }
        assertEquals("该日程不存在", request(ApiRequests2.getScheduleModel(1)).second)
        // The deleted schedule also leaves the schedule screen.
        assertFalse(shownTexts(schedule.window.decorView).contains("拜访赵老板改签补充协议"))
    }
}
