/*
 * Drives the work-report screens end to end under Robolectric, against the backend that
 * BackendTest supplies as server. Each test registers or logs in, reaches the report list through
 * the workbench, and then acts only through taps, typing and popups. It then asserts on adapters,
 * toasts and stored rows. openReportList is the entry point and also sets main, which later badge
 * checks read, so it must run before main is used. writeReport and openDetail start each screen
 * from the intent the previous one fired (nextStarted), and the tests move on only after each
 * waitFor condition is met.
 */
package com.ralvotra.yzy.workreport

import com.ralvotra.yzy.BackendTest
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import com.ralvotra.yzy.AppTestSupport.rows
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.confirmPopup
import com.ralvotra.yzy.AppTestSupport.assertKeptPicture
import com.ralvotra.yzy.AppTestSupport.kept
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.logIn
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.photo
import com.ralvotra.yzy.AppTestSupport.pickPhoto
import com.ralvotra.yzy.AppTestSupport.recordVoiceNote
import com.ralvotra.yzy.AppTestSupport.registerCompany
import com.ralvotra.yzy.AppTestSupport.type
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.customer.CustomerManageTestSupport.store
import com.ralvotra.yzy.app.view.widget.AutoRefreshView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ralvotra.yzy.app.view.widget.TitleCheckLayout
import com.ralvotra.yzy.workreport.view.activity.WorkReportAddActivity
import com.ralvotra.yzy.workreport.view.activity.WorkReportCollectionActiviry
import com.ralvotra.yzy.workreport.view.activity.WorkReportDetailActivity
import com.ralvotra.yzy.workreport.view.activity.WorkReportListActivity
import com.ralvotra.yzy.workreport.view.activity.WorkReportSearchActivity
import com.ralvotra.yzy.workreport.ReportTestSupport.addColleague
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.headBadge
import com.ralvotra.yzy.workreport.view.widget.WorkReportScreenTab
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Work reports: written from the workbench's 工作汇报, then listed, read and commented, searched and counted. */
@RunWith(RobolectricTestRunner::class)
class ReportTest : BackendTest() {

    private companion object {
        /**
         * The main account's mobile; both registration and every later login pair it with the
         * password secret1, so those must stay in step.
         */
        const val MANAGER = "13800000012"
    }

    /** Registers, logs in and taps 工作汇报 on the workbench; returns the loaded report list. */
    private fun openReportList(): WorkReportListActivity {
        // Calls registerCompany before the first login. Later logins in the same test go through
        // the two-argument overload, as the colleague test does.
        registerCompany(server, MANAGER, "secret1")
        return openReportList(MANAGER, "secret1")
    }

    /** The main screen that openReportList opened last. */
    private lateinit var main: MainFragmentActivity

    /** Logs in and taps 工作汇报 on the workbench; returns the loaded report list (the main account's with its title switch). */
    private fun openReportList(mobile: String, password: String): WorkReportListActivity {
        // logIn's result is what MainFragmentActivity is opened with. main is reassigned on every
        // call, so a caller that needs an earlier workbench must keep its own reference.
        main = open(MainFragmentActivity::class.java, logIn(mobile, password))
        // The view tagged worknum is looked up by tag and may not exist yet, so the click waits
        // for it.
        waitFor { main.window.decorView.findViewWithTag<View>("worknum") != null }
        main.window.decorView.findViewWithTag<View>("worknum").performClick()
        // The list is built from the intent the workbench tap started, so it gets whatever extras
        // that tap put in.
        val list = open(WorkReportListActivity::class.java, nextStarted(main))
        // Either condition ends the wait: the main account's list shows the titlecheck switch,
        // while another user's list shows the single title 我的汇报 instead, which the colleague's
        // logins need.
        waitFor { list.findViewById<View>(R.id.titlecheck).visibility == View.VISIBLE || text(list.window.decorView, R.id.tvSingerTitle) == "我的汇报" }
        return list
    }

    /** Opens a row's report detail and waits for it to load. */
    private fun openDetail(list: WorkReportListActivity, row: View): WorkReportDetailActivity {
        row.performClick()
        val detail = open(WorkReportDetailActivity::class.java, nextStarted(list))
        // presenter.reportEntity stays null until the detail's data arrives, so callers can read
        // the detail's views right after this returns.
        waitFor { detail.presenter.reportEntity != null }
        return detail
    }

    /**
     * Writes a report from the list's 写汇报 (type 0 日报, 1 周报, 2 月报): the picker's default date, summary, plan, what
     * [attach] adds, then the title bar's 提交.
     */
    private fun writeReport(list: WorkReportListActivity, summary: String, type: Int = 0, attach: (WorkReportAddActivity) -> Unit = {}): WorkReportAddActivity {
        click(list, R.id.cardAddWorkReport)
        val add = open(WorkReportAddActivity::class.java, nextStarted(list))
        // Type 0 leaves the screen's default; any other type taps the row at that index of
        // tvReportSelect, so 1 picks the second row and 2 the third.
        if (type != 0) rows(add.findViewById(R.id.tvReportSelect))[type].performClick()
        click(add, R.id.tvReportStartTime)
        // The date picker is a dialog; tapping its tv_select accepts the preset date unchanged.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_select).performClick()
        // After the date is chosen, the helper waits for gustList to hold six items and types only
        // then.
        waitFor { add.findViewById<RecyclerView>(R.id.gustList).adapter!!.itemCount == 6 }
        type(add, R.id.etZonejie, summary)
        type(add, R.id.etPlan, "明天回访")
        attach(add)
        // The toast count is taken before submitting so the wait below ends on any new toast,
        // success or rejection.
        val toasts = ShadowToast.shownToastCount()
        click(add, R.id.right_text)
        waitFor { ShadowToast.shownToastCount() > toasts }
        // On rejection the add screen is returned still open, so callers tell the outcomes apart
        // with isFinishing, as the one-a-day test does.
        return add
    }


    /**
     * Reads a TextView's text by id under view; a missing id makes findViewById return null and
     * the call throws, failing the test.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * A report with a photo and a voice note is checked in the store, shown as a list row, then
     * deleted from the row. A freshly opened list stays empty.
     */
    @Test
    fun writtenReportShowsInTheListAndCanBeDeleted() {
        val list = openReportList()
        val reportList = list.findViewById<RecyclerView>(R.id.reportListView)
        // A newly registered company starts with no reports, which every later count in this test
        // builds on.
        assertEquals(0, reportList.adapter!!.itemCount)

        // With a picture and a voice note, which go up to the upload cloud: the report keeps their addresses.
        var voice: File? = null
        // The attach lambda runs on the add screen before submit; voice is captured from it so the
        // stored bytes can be compared afterwards.
        val add = writeReport(list, "拜访了三家客户") {
            pickPhoto(photo("visit.jpg")) { click(it, R.id.tvMediaPicture) }
            voice = recordVoiceNote(it.findViewById(R.id.addMediaView))
        }
        assertTrue(add.isFinishing)
        assertEquals("提交成功", latestToast())
        // first { true } takes the first stored report row; only one has been written at this
        // point.
        val saved = store(server).table("reports").first { true }
        // The stored voice address is resolved to the kept upload and compared byte for byte with
        // the recorded file.
        assertArrayEquals(voice!!.readBytes(), kept(saved.get("voicesrc").asString))
        assertKeptPicture(saved.getAsJsonArray("images")[0].asString)
        waitFor { reportList.adapter!!.itemCount == 1 }
        val row = rows(reportList)[0]
        assertEquals("张三", text(row, R.id.tvReportName))
        assertTrue(text(row, R.id.tvTypeDate).startsWith("日报"))
        // The test expects two children in the row body; writeReport filled two text fields, the
        // summary and the plan.
        assertEquals(2, row.findViewById<ViewGroup>(R.id.llReportBody).childCount)

        // On a list row tvEdit is the delete action, and it needs the popup's confirmation.
        row.findViewById<View>(R.id.tvEdit).performClick()
        confirmPopup()
        waitFor { latestToast() == "删除成功" }
        assertEquals(0, reportList.adapter!!.itemCount)
        // A second list opened without an intent fetches again, so its empty adapter shows the
        // delete was stored and not only dropped from the first adapter.
        val reopened = open(WorkReportListActivity::class.java)
        waitFor { reopened.findViewById<View>(R.id.titlecheck).visibility == View.VISIBLE }
        assertEquals(0, reopened.findViewById<RecyclerView>(R.id.reportListView).adapter!!.itemCount)
    }

    /**
     * A comment, a reply made by tapping that comment, and deletion of the first comment, after
     * which a send is a plain comment again.
     */
    @Test
    fun reportIsReadAndCommentedRepliedToAndACommentDeleted() {
        val list = openReportList()
        writeReport(list, "拜访了三家客户")
        val reportList = list.findViewById<RecyclerView>(R.id.reportListView)
        waitFor { reportList.adapter!!.itemCount == 1 }
        val detail = openDetail(list, rows(reportList)[0])
        assertEquals("张三", detail.findViewById<TextView>(R.id.tvReportName).text.toString())

        // The lookup is scoped to viewEva because the detail also has an rlListView inside
        // viewSee, which the colleague test reads for viewers.
        val comments = detail.findViewById<View>(R.id.viewEva).findViewById<RecyclerView>(R.id.rlListView)
        type(detail, R.id.etDisscus, "写得好")
        click(detail, R.id.sbDisscus)
        waitFor { comments.adapter!!.itemCount == 1 }
        assertEquals("评论成功", latestToast())

        // A tap on a comment replies to it (sent with the keyboard's enter).
        rows(comments)[0].performClick()
        type(detail, R.id.etDisscus, "谢谢")
        // The reply is sent by dispatching the enter key to the input rather than by tapping
        // sbDisscus.
        detail.findViewById<View>(R.id.etDisscus).dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        waitFor { comments.adapter!!.itemCount == 2 }
        assertEquals("回复成功", latestToast())

        // Row 0 is the original comment; after its delete the reply is the only row left, as the
        // content check confirms.
        rows(comments)[0].findViewById<View>(R.id.tvDiscussDelete).performClick()
        confirmPopup()
        waitFor { comments.adapter!!.itemCount == 1 }
        assertEquals("删除成功", latestToast())
        assertEquals("谢谢", text(rows(comments)[0], R.id.tvDiscussContent))

        // After the reply, a send from the input is a plain comment again.
        type(detail, R.id.etDisscus, "再补充")
        click(detail, R.id.sbDisscus)
        waitFor { comments.adapter!!.itemCount == 2 }
        assertEquals("评论成功", latestToast())
    }

    /**
     * A long press on one's own row opens the add screen in edit mode with the summary filled. The
     * date there cannot change, and the edited text replaces the old one in both list and detail.
     */
    @Test
    fun ownReportIsEditedFromTheListsLongPressAndTheDetailShowsTheChange() {
        val list = openReportList()
        writeReport(list, "拜访了三家客户")
        val reportList = list.findViewById<RecyclerView>(R.id.reportListView)
        waitFor { reportList.adapter!!.itemCount == 1 }
        assertTrue(rows(reportList)[0].performLongClick())
        val edit = open(WorkReportAddActivity::class.java, nextStarted(list))
        // This is the private Boolean helper below, true when any view under the decor holds the
        // text.
        assertTrue(edit.window.decorView.findViewsWithText("修改汇报"))
        assertEquals("拜访了三家客户", edit.findViewById<EditText>(R.id.etZonejie).text.toString())
        click(edit, R.id.tvReportStartTime)
        // In edit mode tapping the date only shows this toast; the test opens no picker dialog.
        assertEquals("日期无法修改", latestToast())
        type(edit, R.id.etZonejie, "拜访了五家客户")
        click(edit, R.id.right_text)
        waitFor { edit.isFinishing }
        assertEquals("提交成功", latestToast())

        // The first row is polled until it shows the new text; the test triggers no refresh of its
        // own.
        waitFor { rows(reportList).firstOrNull()?.findViewsWithText("拜访了五家客户") == true }
        // Still one row: the edit replaced the report instead of adding another.
        assertEquals(1, reportList.adapter!!.itemCount)
        val detail = openDetail(list, rows(reportList)[0])
        assertTrue(detail.findViewById<View>(R.id.llReportBody).findViewsWithText("拜访了五家客户"))
        assertFalse(detail.findViewById<View>(R.id.llReportBody).findViewsWithText("拜访了三家客户"))
    }

    /**
     * A colleague writes a report. The manager sees it unread and counted on the workbench badge
     * and in the day's statistics. Once the manager opens it, it reads as read and the badge
     * clears, and the writer sees the manager among its viewers.
     */
    @Test
    fun colleaguesReportIsUnreadUntilTheManagerSeesItCountedAndItsWriterSeesWhoSawIt() {
        registerCompany(server, MANAGER, "secret1")
        // Logs the main account in so that addColleague's requests go out under its session.
        logIn(MANAGER, "secret1")
        // addColleague sets the password join123, which the colleague's logins below use.
        addColleague(server, "李四", "13900000002")
        writeReport(openReportList("13900000002", "join123"), "李四拜访了两家客户")

        // The manager's department view (the title switch's second part) holds the colleague's report, unread; the
        // workbench counts it under 工作汇报.
        val list = openReportList(MANAGER, "secret1")
        // main holds the manager's workbench now; it is kept here because the colleague's later
        // login reassigns main.
        val workbench = main
        waitFor { headBadge(workbench, "工作汇报") == "1" }
        assertEquals("1", headBadge(workbench, "工作汇报"))
        // Child 1 of the title switch is the department view; the wait below expects getReportType
        // to become "2" after it.
        list.findViewById<TitleCheckLayout>(R.id.titlecheck).getChildAt(1).performClick()
        val reportList = list.findViewById<RecyclerView>(R.id.reportListView)
        waitFor { list.presenter.getReportType() == "2" && reportList.adapter!!.itemCount == 1 }
        val row = rows(reportList)[0]
        assertEquals(listOf("李四", "未读"), listOf(text(row, R.id.tvReportName), text(row, R.id.tvReadTag)))

        // Today's daily reports: the colleague has reported, the manager not.
        click(list, R.id.screenBetween)
        // The filter is a PopupWindow, reached through the Robolectric shadow of the application
        // as the latest one shown.
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        rows(pop.findViewById(R.id.reportTypeView))[1].performClick() // 日报
        val days = pop.findViewById<RecyclerView>(R.id.reportTimeView)
        // The 日报 choice loads seven days into reportTimeView; index 0 is taken as today.
        waitFor { days.adapter!!.itemCount == 7 }
        rows(days)[0].performClick() // today
        pop.findViewById<View>(R.id.confirmButton).performClick()
        // The statistics screen is opened only once getSubmitMembers holds the one writer.
        waitFor { list.presenter.getSubmitMembers().size == 1 }
        click(list, R.id.tvReportNumberList)
        val stats = open(WorkReportCollectionActiviry::class.java, nextStarted(list)).window.decorView
        assertEquals(listOf("已汇报 1人", "未汇报 1人"), listOf(text(stats, R.id.tvReportTag), text(stats, R.id.tvUnReportTag)))
        // The colleague is listed under reported and the manager under not reported; trim drops
        // the padding around the names.
        assertEquals(listOf("李四", "张三"), listOf(text(stats, R.id.tvReportName).trim(), text(stats, R.id.tvUnReportName).trim()))

        // Opened, it is read.
        val detail = openDetail(list, rows(reportList)[0])
        assertEquals("李四", detail.findViewById<TextView>(R.id.tvReportName).text.toString())
        // autoRefresh fetches the list again so the read state set by the detail visit shows in
        // the row.
        list.findViewById<SmartRefreshLayout>(R.id.view_content).autoRefresh()
        waitFor { text(rows(reportList)[0], R.id.tvReadTag) == "已读" }
        assertEquals("已读", text(rows(reportList)[0], R.id.tvReadTag))
        // The workbench, refreshed by a tap on its tab, no longer counts it.
        (workbench.findViewById<TabLayout>(R.id.tl_main).getTabAt(0)!!.customView!!.parent as View).performClick()
        waitFor { headBadge(workbench, "工作汇报") == "" }
        assertEquals("", headBadge(workbench, "工作汇报"))

        // The writer sees who saw it.
        val own = openReportList("13900000002", "join123")
        // The colleague logs in again, which reassigns main; the manager's workbench stays in
        // workbench.
        val ownList = own.findViewById<RecyclerView>(R.id.reportListView)
        waitFor { ownList.adapter!!.itemCount == 1 }
        // tvSee on the writer's row counts viewers: here one, the manager.
        assertEquals("1", text(rows(ownList)[0], R.id.tvSee))
        val seen = openDetail(own, rows(ownList)[0]).findViewById<View>(R.id.viewSee)
        // viewSee, the list of who has seen the report, is visible to its writer.
        assertEquals(View.VISIBLE, seen.visibility)
        assertEquals(listOf("张三"), rows(seen.findViewById(R.id.rlListView)).map { text(it, R.id.tvDiscussName) })
    }

    /**
     * In the department view the list is narrowed to one person, and the search finds reports by
     * writer name. A report found there can be deleted, and a new search screen still lists the
     * earlier query.
     */
    @Test
    fun departmentViewFiltersByPersonAndSearchesByNameKeepingTheHistory() {
        val list = openReportList()
        writeReport(list, "拜访了三家客户")
        // The department view (the title switch's second part) offers the search.
        val titleCheck = list.findViewById<TitleCheckLayout>(R.id.titlecheck)
        titleCheck.getChildAt(1).performClick()
        waitFor { list.findViewById<View>(R.id.ivCommonRightImg).visibility == View.VISIBLE }
        // There the list can be narrowed to one person.
        click(list, R.id.sreenPerson)
        val people = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.statue_recycler)
        assertEquals(2, people.adapter!!.itemCount) // 全部人员, 张三
        // The tap goes to fl_statue_content inside the row rather than to the row view itself.
        rows(people)[1].findViewById<View>(R.id.fl_statue_content).performClick()
        // getPostId is expected to be "1" after the person is picked, with the filtered list still
        // holding the one report.
        waitFor { list.presenter.getPostId() == "1" && list.findViewById<RecyclerView>(R.id.reportListView).adapter!!.itemCount == 1 }
        assertEquals("张三", list.findViewById<WorkReportScreenTab>(R.id.sreenPerson).getTextView().text.toString())
        // ivCommonRightImg, waited on above as shown only in the department view, opens the
        // search.
        click(list, R.id.ivCommonRightImg)
        val search = open(WorkReportSearchActivity::class.java, nextStarted(list))
        val results = search.findViewById<AutoRefreshView>(R.id.arvClientRecycler).getRecyclerView()
        type(search, R.id.et_customer_search, "李四")
        // An empty result counts only once the history group is hidden and the loading animation
        // has gone, so the search has actually run.
        waitFor { search.findViewById<View>(R.id.ll_client_histroy_content).visibility == View.GONE
                && search.findViewById<View>(R.id.load_image_anim).visibility == View.GONE }
        assertEquals(0, results.adapter!!.itemCount)
        type(search, R.id.et_customer_search, "张三")
        waitFor { results.adapter!!.itemCount == 1 }

        // A found report of one's own can be deleted there.
        rows(results)[0].findViewById<View>(R.id.tvEdit).performClick()
        // No confirmPopup is called here, unlike the list row's delete.
        waitFor { results.adapter!!.itemCount == 0 }
        assertEquals("删除成功", latestToast())

        // A new search screen shows the earlier query in its history group, so queries survive a
        // new instance.
        val again = open(WorkReportSearchActivity::class.java)
        val history = again.findViewById<View>(R.id.group_histroy)
        assertTrue(history.findViewsWithText("张三"))
    }

    /**
     * Turns the platform's list-filling findViewsWithText into a Boolean; FIND_VIEWS_WITH_TEXT
     * matches text content case-insensitively and by substring, so partial text also counts.
     */
    private fun View.findViewsWithText(text: String): Boolean {
        val out = ArrayList<View>()
        findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT)
        return out.isNotEmpty()
    }

    /**
     * With one daily and one weekly report written, the filter for today's dailies leaves one row
     * and counts one writer. Choosing 全部, or 重置 then 确定, brings both rows and the default date
     * label back.
     */
    @Test
    fun statisticsCountWhoReportedForTheChosenDay() {
        val list = openReportList()
        writeReport(list, "拜访了三家客户")
        // The weekly report is a different type, so it is accepted beside today's daily and the
        // list reaches two rows.
        writeReport(list, "本周拜访十家", 1)
        val reportList = list.findViewById<RecyclerView>(R.id.reportListView)
        waitFor { reportList.adapter!!.itemCount == 2 }
        click(list, R.id.screenBetween)
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        val types = pop.findViewById<RecyclerView>(R.id.reportTypeView)
        rows(types)[1].performClick() // 日报
        val days = pop.findViewById<RecyclerView>(R.id.reportTimeView)
        waitFor { days.adapter!!.itemCount == 7 }
        rows(days)[0].performClick() // today
        pop.findViewById<View>(R.id.confirmButton).performClick()
        waitFor { list.presenter.getSubmitMembers().size == 1 && reportList.adapter!!.itemCount == 1 }

        click(list, R.id.tvReportNumberList)
        val stats = open(WorkReportCollectionActiviry::class.java, nextStarted(list))
        assertEquals("已汇报 1人", text(stats.window.decorView, R.id.tvReportTag))
        // Nobody is unreported here, unlike the colleague test, because the manager wrote today's
        // daily.
        assertEquals("未汇报 0人", text(stats.window.decorView, R.id.tvUnReportTag))
        assertTrue(text(stats.window.decorView, R.id.tvReportName).contains("张三"))
        assertEquals("日报", text(stats.window.decorView, R.id.tvReportType))

        // 全部 drops the day picked before; so does 重置 then 确定.
        val label = list.findViewById<WorkReportScreenTab>(R.id.screenBetween).getTextView()
        // pop and types from the first opening are reused, so the test relies on the same popup
        // being shown again.
        click(list, R.id.screenBetween)
        rows(types)[0].performClick() // 全部
        pop.findViewById<View>(R.id.confirmButton).performClick()
        waitFor { reportList.adapter!!.itemCount == 2 }
        assertEquals(2, reportList.adapter!!.itemCount)
        // With 全部 the date label goes back to its default 汇报日期.
        assertEquals("汇报日期", label.text.toString())
        click(list, R.id.screenBetween)
        rows(types)[1].performClick() // 日报
        waitFor { days.adapter!!.itemCount == 7 }
        rows(days)[0].performClick() // today
        pop.findViewById<View>(R.id.confirmButton).performClick()
        waitFor { reportList.adapter!!.itemCount == 1 }
        assertNotEquals("汇报日期", label.text.toString())
        click(list, R.id.screenBetween)
        // rv_first is the 重置 of the comment above; it clears the day choice before 确定.
        pop.findViewById<View>(R.id.rv_first).performClick()
        pop.findViewById<View>(R.id.confirmButton).performClick()
        waitFor { reportList.adapter!!.itemCount == 2 }
        assertEquals("汇报日期", label.text.toString())
        assertEquals(2, reportList.adapter!!.itemCount)
    }

    /**
     * Submitting checks the date first, then a summary that is not just blanks, then allows only
     * one report of a type for the same date.
     */
    @Test
    fun aReportNeedsADateAndASummaryAndOnlyOneADay() {
        val list = openReportList()
        click(list, R.id.cardAddWorkReport)
        val add = open(WorkReportAddActivity::class.java, nextStarted(list))
        type(add, R.id.etZonejie, "拜访了三家客户")
        // With a summary typed but no date picked, the submit is still refused.
        click(add, R.id.right_text)
        assertEquals("请选择日期", latestToast())
        click(add, R.id.tvReportStartTime)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_select).performClick()
        waitFor { add.findViewById<RecyclerView>(R.id.gustList).adapter!!.itemCount == 6 }
        // Spaces alone are refused just as an empty summary would be, and the screen stays open.
        add.findViewById<EditText>(R.id.etZonejie).setText("  ")
        click(add, R.id.right_text)
        assertEquals("请填写工作总结", latestToast())
        assertFalse(add.isFinishing)

        writeReport(list, "第一份")
        // A second daily for the same date is refused with this toast, and writeReport returns
        // with the screen open.
        val second = writeReport(list, "第二份")
        assertEquals("该时间段已提交过汇报", latestToast())
        assertFalse(second.isFinishing)

        // This week's report is another type, so it goes in beside today's.
        val weekly = writeReport(list, "本周拜访十家", 1)
        assertTrue(weekly.isFinishing)
        val reportList = list.findViewById<RecyclerView>(R.id.reportListView)
        waitFor { reportList.adapter!!.itemCount == 2 }
        // Row 0 is the weekly written last; its label shows month and week number, e.g. 周报 3月第2周.
        assertTrue(text(rows(reportList)[0], R.id.tvTypeDate).matches(Regex("周报 \\d+月第\\d周")))
    }
}
