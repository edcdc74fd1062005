/*
 * Runs two approval stories on Robolectric against the test backend: a follow-up written with 张三
 * as reviewer becomes a pending approval, which the same logged-in user opens from the workbench's
 * 审批 head item and then agrees to, refuses or withdraws through the detail and opinion screens.
 * Screens are chained by taking each started intent with nextStarted and launching it with open.
 * Earlier screens stay open, so their lists can be polled after a later screen finishes. Backend
 * calls through request and send check rules the screens cannot reach, and they address approvals
 * by ids 1 and 2, the order in which the test makes them.
 */
package com.ralvotra.yzy.workbench

import com.ralvotra.yzy.BackendTest
import android.view.View
import android.widget.EditText
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.findText
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.message.view.activity.MessageGroupListActivity
import com.ralvotra.yzy.message.view.activity.MessageListActivity
import com.ralvotra.yzy.schedule.detail.DetailScheduleActivity
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.addClient
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.askApproval
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.clickText
import com.ralvotra.yzy.AppTestSupport.confirmPopup
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.headBadge
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.layOut
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.openMainScreen
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.registerAndLogIn
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.request
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.send
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.tapHeadItem
import com.ralvotra.yzy.AppTestSupport.shownTexts
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.waitForText
import com.ralvotra.yzy.workbench.approval.ApprovalFragment
import com.ralvotra.yzy.workbench.approval.ApprovalManagerActivity
import com.ralvotra.yzy.workbench.approval.haveApprovalDetail.HaveApprovalDetailActivity
import com.ralvotra.yzy.workbench.approval.noApprovalDetail.NoApprovalDetailActivity
import com.ralvotra.yzy.workbench.approval.noApprovalDetail.OpinionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** APPR and MSG: a follow-up sent for approval, decided from the workbench's 审批 item, and the messages it gives. */
@RunWith(RobolectricTestRunner::class)
class WorkbenchApprovalTest : BackendTest() {

    /** The page of the approval screen: 0 我申请的, 1 我审批的. */
    private fun page(manager: ApprovalManagerActivity, index: Int): View =
        manager.supportFragmentManager.fragments.filterIsInstance<ApprovalFragment>()
            .first { it.arguments!!.getInt("index") == index }.view!!

    /**
     * Agreeing: the badges, both pages of the approval screen, the opinion step and the refused
     * second decision. Then the message groups for the result, the to-do and a schedule reminder.
     */
    @Test
    fun theReviewerAgreesFromTheWorkbenchAndTheResultReachesMessages() {
        registerAndLogIn(server, "13800000021")
        // addClient always returns 1, and askApproval returns only once the form has closed, so
        // the approval exists before the main screen loads its badges.
        askApproval(addClient("王老板", "13900000001"), "谈妥首批进货")
        val main = openMainScreen()
        // Badges fill in after the main screen's requests return, so the count is polled rather
        // than read once.
        waitFor { headBadge(main, "审批") == "1" }
        assertEquals("1", headBadge(main, "审批"))
        assertEquals("1", headBadge(main, "消息"))

        val manager = open(ApprovalManagerActivity::class.java, tapHeadItem(main, "审批"))
        clickText(manager, "我审批的")
        // The root is a lambda, so page() is looked up anew on each poll, after the 我审批的 fragment
        // has been created and filled.
        waitForText(manager, "谈妥首批进货") { page(manager, 1) }
        // The count badge of the 我审批的 tab.
        val tabs = shownTexts(manager.findViewById(R.id.magic_approval_indicator))
        // containsAll ignores order and any other texts; the lone "1" is the tab's count of
        // pending approvals.
        assertTrue(tabs.toString(), tabs.containsAll(listOf("我申请的", "我审批的", "1")))
        assertTrue(shownTexts(page(manager, 1)).contains("待审批"))
        // Searching only page 1 keeps the tap off the same title on the 我申请的 page; clickText
        // climbs to the list row and taps it.
        clickText(manager, "谈妥首批进货", page(manager, 1))
        val detail = open(NoApprovalDetailActivity::class.java, nextStarted(manager))
        waitForText(detail, "王老板")
        // 同意 does not decide yet: it starts the opinion screen, which sends the decision with its
        // text.
        clickText(detail, "同意")
        val opinion = open(OpinionActivity::class.java, nextStarted(detail))
        opinion.findViewById<EditText>(R.id.etOpinion).setText("同意进货")
        click(opinion, R.id.tvOpinionSubmit)
        waitFor { opinion.isFinishing }
        assertEquals("已同意", latestToast())
        // Both lists now show the decision.
        waitForText(manager, "审批通过") { page(manager, 1) }
        waitForText(manager, "审批通过") { page(manager, 0) }
        // A decided approval cannot be decided again.
        assertEquals("该审批已处理", request(ApiRequests2.approveRefuse(1, "不行", null, null, null)).second)

        // MSG: the applicant's result message, read on opening the list; its row opens the decided approval.
        val groups = open(MessageGroupListActivity::class.java, tapHeadItem(main, "消息"))
        // The group list loads from the backend, so its 审批消息 group is awaited before it is tapped.
        waitForText(groups, "审批消息")
        clickText(groups, "审批消息")
        val results = open(MessageListActivity::class.java, nextStarted(groups))
        waitForText(results, "客户：王老板")
        val shown = shownTexts(results.window.decorView)
        assertTrue(shown.toString(), shown.contains("审批通过：同意进货"))
        clickText(results, "客户：王老板")
        // The row's intent is checked before it is launched: it must name the detail screen for a
        // decided approval and carry approval id 1.
        val opened = nextStarted(results)
        assertEquals(HaveApprovalDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(1, opened.getIntExtra("id", 0))
        val have = open(HaveApprovalDetailActivity::class.java, opened)
        waitForText(have, "谈妥首批进货")
        // Index 1 of the group list is expected to be 审批消息; its num of 0 shows that opening the
        // list marked the result as read.
        val unread = send(ApiRequests2.getMessageTypeIndex()).getJSONObject("data").getJSONArray("list")
        assertEquals("审批消息", unread.getJSONObject(1).getString("name"))
        assertEquals(0, unread.getJSONObject(1).getInt("num"))

        // The reviewer's to-do message is deleted from its list.
        clickText(groups, "待办事项")
        val todo = open(MessageListActivity::class.java, nextStarted(groups))
        waitForText(todo, "谈妥首批进货")
        // Lays the list out and drains the main looper, so the row's swipe-menu delete view exists
        // before it is looked up and tapped.
        layOut(todo)
        todo.findViewById<View>(R.id.smMenuViewRight).performClick()
        waitFor { latestToast() == "删除成功" }
        // After the delete, type "1" lists no messages, so the to-do is gone on the backend and
        // not only on screen.
        assertEquals(0, send(ApiRequests2.getMessageTypeList("1", "", "")).getJSONObject("data").getJSONObject("list").length())

        // A message of another kind: a schedule tells its owner, in its own group with its count; its row opens the schedule.
        send(ApiRequests2.saveSchedule(0, 1, "面访", "带样品拜访王老板", 0, "2030-01-02 10:00", "2030-01-02 11:00", "不提醒", ""))
        val home = open(MessageGroupListActivity::class.java, tapHeadItem(main, "消息"))
        waitForText(home, "日程提醒")
        // The title's grandparent is the group row; its texts, in order, are the group name, the
        // latest message and the unread count.
        assertEquals(listOf("日程提醒", "带样品拜访王老板", "1"), shownTexts(findText(home.window.decorView, "日程提醒")!!.parent.parent as View))
        clickText(home, "日程提醒")
        val schedules = open(MessageListActivity::class.java, nextStarted(home))
        waitForText(schedules, "带样品拜访王老板")
        clickText(schedules, "带样品拜访王老板")
        val schedule = nextStarted(schedules)
        // A schedule message opens the schedule's detail, not an approval.
        assertEquals(DetailScheduleActivity::class.java.name, schedule.component!!.className)
        waitForText(open(DetailScheduleActivity::class.java, schedule), "带样品拜访王老板")
    }

    /**
     * Withdrawing and refusing: a withdrawn request can no longer be passed, and a refusal needs
     * an opinion, checked both on the backend and through the opinion screen.
     */
    @Test
    fun theApplicantWithdrawsAPendingRequestWhichThenCannotBeDecided() {
        registerAndLogIn(server, "13800000022")
        askApproval(addClient("李老板", "13900000002"), "申请特批价格")
        val main = openMainScreen()
        val manager = open(ApprovalManagerActivity::class.java, tapHeadItem(main, "审批"))
        // The applicant's own request is on page 0, 我申请的.
        waitForText(manager, "申请特批价格") { page(manager, 0) }
        clickText(manager, "申请特批价格", page(manager, 0))
        val detail = open(NoApprovalDetailActivity::class.java, nextStarted(manager))
        // 可撤回 shows only once the detail has loaded a pending request, so the withdraw button is
        // tapped after it appears.
        waitForText(detail, "可撤回")
        // On this screen iv_btn_refresh is the withdraw button; confirmPopup answers its
        // confirmation, after which the detail closes.
        click(detail, R.id.iv_btn_refresh)
        confirmPopup()
        waitFor { detail.isFinishing }
        waitForText(manager, "已撤销") { page(manager, 0) }
        // Approval 1 is now withdrawn, so passing it gets the same refusal as an approval that was
        // already decided.
        assertEquals("该审批已处理", request(ApiRequests2.approvePass(1, "同意", null, null, 0, null)).second)
        // Nothing waits for a decision any more: the 我审批的 count is gone.
        assertEquals(0, send(ApiRequests2.getApprovalPendingList(1)).getJSONObject("data").getInt("num"))

        // A refusal needs an opinion; the refused request shows 审批拒绝 to its applicant.
        askApproval(1, "申请账期延长")
        // A fresh approval screen, so both pages load the second request, approval 2.
        val again = open(ApprovalManagerActivity::class.java, tapHeadItem(main, "审批"))
        waitForText(again, "申请账期延长") { page(again, 1) }
        clickText(again, "申请账期延长", page(again, 1))
        val pending = open(NoApprovalDetailActivity::class.java, nextStarted(again))
        waitForText(pending, "拒绝")
        clickText(pending, "拒绝")
        val opinion = open(OpinionActivity::class.java, nextStarted(pending))
        // The empty opinion is sent straight to the backend while the opinion screen is open, so
        // the rule is checked on the server rather than on the form.
        assertEquals("请填写审批意见", request(ApiRequests2.approveRefuse(2, "", null, null, null)).second)
        opinion.findViewById<EditText>(R.id.etOpinion).setText("账期不能再延")
        click(opinion, R.id.tvOpinionSubmit)
        waitFor { opinion.isFinishing }
        assertEquals("已拒绝", latestToast())
        // The refusal reaches the applicant's page, 我申请的, of the same screen without reopening it.
        waitForText(again, "审批拒绝") { page(again, 0) }
    }
}
