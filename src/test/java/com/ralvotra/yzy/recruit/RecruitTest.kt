/*
 * Tests the 易招赢 lead module against the test backend. `customerTab` prepares a company's main
 * screen. `grantPackage` sets the service package's count, term and template, and `addLead` seeds
 * leads. `enterService` returns the intent the module would start, or null when access is refused.
 * Tests then walk from the rules page to the home, lead lists, a lead's detail, collecting,
 * refusing, the feedback forms and the service thread. They assert toasts and shown text, and
 * sometimes the records read back through `store(server)`. Steps depend on earlier ones within a
 * test: a lead must be collected before feedback, and the package count caps collecting.
 */
package com.ralvotra.yzy.recruit

import com.ralvotra.yzy.BackendTest
import com.ralvotra.yzy.AppTestSupport.assertKeptPicture
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.photo
import com.ralvotra.yzy.AppTestSupport.pickPhoto
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.recruit.RecruitTestSupport.addLead
import com.ralvotra.yzy.recruit.RecruitTestSupport.customerTab
import com.ralvotra.yzy.recruit.RecruitTestSupport.openNewCustomer
import com.ralvotra.yzy.recruit.RecruitTestSupport.grantPackage
import com.ralvotra.yzy.recruit.RecruitTestSupport.show
import com.ralvotra.yzy.recruit.RecruitTestSupport.shows
import com.ralvotra.yzy.recruit.RecruitTestSupport.tapText
import com.ralvotra.yzy.recruit.view.activity.RecruitActiviy
import com.ralvotra.yzy.recruit.view.activity.RecruitClientListActivity
import com.ralvotra.yzy.recruit.view.activity.RecruitClientSelectActivity
import com.ralvotra.yzy.recruit.view.activity.RecruitInfoActivity
import com.ralvotra.yzy.recruit.view.activity.RecruitNoteActivity
import com.ralvotra.yzy.recruit.view.activity.RecruitRefuseActivity
import com.ralvotra.yzy.recruit.view.adapter.RecuitRefuseAdapter
import com.ralvotra.yzy.recruit.view.activity.RecruitFeedFristActivity
import com.ralvotra.yzy.recruit.view.activity.RecruitFeedSuccessActivity
import com.ralvotra.yzy.recruit.view.activity.RecruitV2SelectInfoActivity
import com.ralvotra.yzy.recruit.view.activity.RecruitChatActivity
import com.ralvotra.yzy.recruit.RecruitTestSupport.testRoute
import com.ralvotra.yzy.customer.view.activity.CustomerDetailActivity
import com.ralvotra.yzy.AppTestSupport.type
import com.ralvotra.yzy.recruit.RecruitTestSupport.tap
import com.ralvotra.yzy.recruit.RecruitTestSupport.assertShown
import com.ralvotra.yzy.AppTestSupport.confirmPopup
import com.ralvotra.yzy.recruit.RecruitTestSupport.enterService
import com.ralvotra.yzy.customer.CustomerManageTestSupport.store
import org.robolectric.shadows.ShadowToast
import android.widget.CheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** 易招赢: the access check, the rules page, the home, the lead lists with their filter, a lead's detail, collecting and refusing. */
@RunWith(RobolectricTestRunner::class)
class RecruitTest : BackendTest() {

    /**
     * The company's mobile, shared by every test.
     */
    private val mobile = "13800000014"

    /** Through the rules page (first entry) to the home. */
    private fun enterHome(main: MainFragmentActivity): RecruitActiviy {
        // On first entry `enterService` leads to the rules page. Agreeing there starts the home.
        val rules = open(RecruitNoteActivity::class.java, enterService(main))
        click(rules, R.id.sbtnAgree)
        return open(RecruitActiviy::class.java, nextStarted(rules))
    }


    /** Opens the lead named name from the home and collects it; returns its detail. */
    private fun collect(home: RecruitActiviy, name: String): RecruitInfoActivity {
        // Collecting needs confirmation. Success is detected by 保护客户 appearing, which replaces the
        // 立即采集 button.
        tapText(home, name)
        val detail = open(RecruitInfoActivity::class.java, nextStarted(home))
        waitFor { shows(detail, "立即采集") }
        tapText(detail, "立即采集")
        confirmPopup()
        waitFor { shows(detail, "保护客户") }
        return detail
    }

    @Test
    fun withoutAnUnexpiredPackageTheModuleRefuses() {
        val main = customerTab(server, mobile)
        // With no package, `enterService` returns null and a toast explains the refusal.
        assertNull(enterService(main))
        assertEquals("贵公司暂未开通易招赢服务或服务已到期", latestToast())

        // A package with a negative day count is refused the same way.
        grantPackage(server, mobile, days = -1)
        assertNull(enterService(main))
        assertEquals("贵公司暂未开通易招赢服务或服务已到期", latestToast())

        // A message of the module opens its home directly: the home's own check refuses as well.
        open(RecruitActiviy::class.java)
        // Waits for a toast other than the earlier refusal. This is the home's own check.
        waitFor { latestToast() != "贵公司暂未开通易招赢服务或服务已到期" }
        assertEquals("暂无权限查看：没有有效的易招赢服务包", latestToast())
    }

    @Test
    fun rulesPageLeadsToTheHomeWithBrandPackageAndTodaysLeads() {
        val main = customerTab(server, mobile)
        // A package of 5. With nothing collected, the home's counters read 0/5 and 5/5.
        grantPackage(server, mobile, count = 5)
        addLead(server, mobile, "李四")
        addLead(server, mobile, "王五")

        val rules = open(RecruitNoteActivity::class.java, enterService(main))
        assertShown(rules, "《易招赢服务机制与守则》")
        click(rules, R.id.llAgeree)
        assertTrue(rules.findViewById<CheckBox>(R.id.cbAgree).isChecked)
        click(rules, R.id.sbtnAgree)
        val homeIntent = nextStarted(rules)
        // The home is started with `close` set to 1.
        assertEquals(1, homeIntent.getIntExtra("close", 0))

        val home = open(RecruitActiviy::class.java, homeIntent)
        waitFor { shows(home, "王五") }
        assertShown(home, "李四")
        assertShown(home, "测试企业")
        assertShown(home, "精准推荐")
        assertShown(home, "0/5")
        assertShown(home, "5/5")

        // Agreed once: the next entry goes straight to the home.
        assertEquals(RecruitActiviy::class.java.name, enterService(main)!!.component!!.className)
    }

    @Test
    fun allLeadsListFiltersByFund() {
        val main = customerTab(server, mobile)
        grantPackage(server, mobile)
        // The two leads differ only in fund, so the 50万以上 filter below keeps 王五 alone.
        addLead(server, mobile, "李四", fund = "10-20万")
        addLead(server, mobile, "王五", fund = "50万以上")
        val home = enterHome(main)
        waitFor { shows(home, "李四") }

        tapText(home, "全部代理商")
        val list = open(RecruitClientListActivity::class.java, nextStarted(home))
        waitFor { shows(list, "王五") }
        assertShown(list, "李四")

        // The title bar's right view opens the filter screen.
        list.findViewById<com.ralvotra.yzy.app.view.widget.TitleBar>(R.id.titlebar).rightView.performClick()
        val select = open(RecruitClientSelectActivity::class.java, nextStarted(list))
        tapText(select, "50万以上")
        tapText(select, "确定")
        // Waits for the filtered reload to drop the other lead before asserting.
        waitFor { !shows(list, "李四") }
        assertShown(list, "王五")
        assertFalse(shows(list, "李四"))

        // 重置 brings the unfiltered list back.
        list.findViewById<com.ralvotra.yzy.app.view.widget.TitleBar>(R.id.titlebar).rightView.performClick()
        tapText(open(RecruitClientSelectActivity::class.java, nextStarted(list)), "重置")
        waitFor { shows(list, "李四") }
        assertShown(list, "李四")
        assertShown(list, "王五")
    }

    @Test
    fun detailCollectsWithinThePackageAndRefusesWithAReason() {
        val main = customerTab(server, mobile)
        // A package of 1. The first collect uses it up, so the second is refused with the limit
        // toast.
        grantPackage(server, mobile, count = 1)
        addLead(server, mobile, "李四")
        addLead(server, mobile, "王五")
        addLead(server, mobile, "赵六")
        val home = enterHome(main)
        waitFor { shows(home, "李四") }

        val first = collect(home, "李四")
        assertFalse(shows(first, "立即采集"))
        // Protecting needs its own confirmation. Afterwards the detail counts one protection.
        tapText(first, "保护客户")
        confirmPopup()
        waitFor { shows(first, "该代理商已保护次数：1") }
        assertShown(first, "该代理商已保护次数：1")

        // The package allows one lead: the next collect is refused.
        tapText(home, "王五")
        val second = open(RecruitInfoActivity::class.java, nextStarted(home))
        waitFor { shows(second, "立即采集") }
        tapText(second, "立即采集")
        confirmPopup()
        waitFor { latestToast() == "代理商被采集量达到上限" }
        assertEquals("代理商被采集量达到上限", latestToast())

        tapText(second, "拒采")
        val refuse = open(RecruitRefuseActivity::class.java, nextStarted(second))
        // Submitting with no reason picked is refused at once with a toast, before anything is
        // sent.
        tapText(refuse, "提交")
        assertEquals("请输入拒采原因", latestToast())
        tapText(refuse, "投资金额不符")
        val reasons = refuse.findViewById<android.support.v7.widget.RecyclerView>(R.id.rlvRefuseReason).adapter as RecuitRefuseAdapter
        // The adapter's selection is the tapped reason.
        assertEquals("投资金额不符", reasons.getSelected()?.name)
        tapText(refuse, "提交")
        waitFor { refuse.isFinishing }
        assertEquals("已提交拒采原因，将返回代理商列表！", latestToast())
        // Submitting the refusal also closes the lead's detail.
        assertTrue(second.isFinishing)

        // Back on a fresh home: only the lead neither collected nor refused is left among today's.
        val again = open(RecruitActiviy::class.java)
        waitFor { shows(again, "赵六") }
        assertFalse(shows(again, "王五"))
        assertFalse(shows(again, "李四"))
    }

    /** The feedback popup of a collected lead's detail, opened by its 易招赢反馈 button. */
    private fun feedbackPopup(info: RecruitV2SelectInfoActivity): android.view.View {
        // Opens the popup and reads it as the latest popup window. It is measured and laid out by
        // hand at 1080 by 1000 so its options have sizes and positions before they are tapped.
        tapText(info, "易招赢反馈")
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        popup.measure(0, 0)
        popup.layout(0, 0, 1080, 1000)
        return popup
    }

    /** The kinds of the feedback forms the backend keeps on the lead named name, in the order sent. */
    private fun feedbackKinds(name: String): List<String> {
        // The first stored lead with that name; throws if none exists. Its `feedbacks` array keeps
        // each form's `kind`.
        val lead = store(server).table("recruitleads").first { it["name"].asString == name }
        return lead.getAsJsonArray("feedbacks").map { it.asJsonObject["kind"].asString }
    }

    /** Fills in a feedback form's visit status and text and sends it; the form closes. */
    private fun sendFollowForm(form: RecruitFeedFristActivity, text: String) {
        // The first submit, with no status chosen, is refused. The second, after status and text
        // are filled in, closes the form.
        click(form, R.id.tvMediaPicture)
        assertEquals("请选择跟进状态", latestToast())
        tapText(form, "已联系")
        type(form, R.id.etFollowContent, text)
        click(form, R.id.tvMediaPicture)
        waitFor { form.isFinishing }
        assertEquals("提交成功", latestToast())
    }

    @Test
    fun newVersionCollectsAFavouriteThenSendsEachFeedbackFormAndReportsADeal() {
        val main = customerTab(server, mobile)
        // Template 1 selects the newer screens: the favourite button, the feedback popup and
        // `RecruitV2SelectInfoActivity`.
        grantPackage(server, mobile, template = 1)
        addLead(server, mobile, "李四")
        val home = enterHome(main)
        waitFor { shows(home, "精准推荐代理商") }

        tapText(home, "精准推荐代理商")
        val detail = open(RecruitInfoActivity::class.java, nextStarted(home))
        waitFor { shows(detail, "收藏") }
        tapText(detail, "收藏")
        waitFor { shows(detail, "取消收藏") }
        tapText(detail, "立即采集")
        confirmPopup()
        waitFor { shows(detail, "保护客户") }

        // A collected lead's first feedback, from its detail; the detail then closes.
        tapText(detail, "首轮反馈")
        val first = open(RecruitFeedFristActivity::class.java, nextStarted(detail))
        // The form opens with `unRepidRadioSelect` checked.
        assertTrue(first.findViewById<android.widget.CheckBox>(R.id.unRepidRadioSelect).isChecked)
        sendFollowForm(first, "首次电话沟通")
        // The detail closes after the first feedback. Reopened with the same intent, it offers
        // 跟进反馈 instead of 首轮反馈.
        assertTrue(detail.isFinishing)
        val reopened = open(RecruitInfoActivity::class.java, detail.intent)
        waitFor { shows(reopened, "跟进反馈") }
        assertFalse(shows(reopened, "首轮反馈"))

        tapText(home, "已采集代理商")
        val list = open(RecruitClientListActivity::class.java, nextStarted(home))
        waitFor { shows(list, "李四") }
        tapText(list, "李四")
        val info = open(RecruitV2SelectInfoActivity::class.java, nextStarted(list))
        waitFor { shows(info, "易招赢反馈") }

        // The detail's 跟进反馈 tab lists the forms sent on the lead.
        val tabs = info.findViewById<android.support.design.widget.TabLayout>(R.id.tabs)
        (tabs.getChildAt(0) as android.view.ViewGroup).getChildAt(1).performClick()
        tap(feedbackPopup(info), "跟进反馈")
        sendFollowForm(open(RecruitFeedFristActivity::class.java, nextStarted(info)), "已电话沟通，下周面谈")
        waitFor { shows(info, "已电话沟通，下周面谈") }
        assertShown(info, "首次电话沟通")

        // A dissent: its type from the module's options, no picture needed; a lead takes one dissent.
        tap(feedbackPopup(info), "异议名单申报")
        val dissent = open(RecruitFeedFristActivity::class.java, nextStarted(info))
        click(dissent, R.id.tvMediaPicture)
        assertEquals("请选择异议类型", latestToast())
        tapText(dissent, "手机错误")
        type(dissent, R.id.etDissentContent, "号码是空号")
        click(dissent, R.id.tvMediaPicture)
        waitFor { dissent.isFinishing }
        assertEquals("提交成功", latestToast())
        // The wait lasts until the presenter's refreshed entity disables the dissent option, so
        // the repeat attempt below is refused.
        waitFor { info.presenter.recruitEntity?.uselessbtn_disable == true }
        tap(feedbackPopup(info), "异议名单申报")
        waitFor { latestToast() == "该代理商不能再进行此项反馈" }
        assertEquals("该代理商不能再进行此项反馈", latestToast())

        // A duplicate declaration needs its picture: it is uploaded and the declaration sent with its address.
        tap(feedbackPopup(info), "重名单申报")
        val repeat = open(RecruitFeedFristActivity::class.java, nextStarted(info))
        type(repeat, R.id.etRepidContent, "已在别处登记")
        click(repeat, R.id.tvMediaPicture)
        // Sending without a picture is refused with 上传图片失败. After a photo is picked, the same
        // button sends the declaration.
        assertEquals("上传图片失败", latestToast())
        pickPhoto(repeat.findViewById(R.id.picRepidView), photo("repeat.jpg"))
        click(repeat, R.id.tvMediaPicture)
        waitFor { repeat.isFinishing }
        assertEquals("反馈成功", latestToast())

        tap(feedbackPopup(info), "成功提报")
        val success = open(RecruitFeedSuccessActivity::class.java, nextStarted(info))
        click(success, R.id.sbFeedSuccessSubmit)
        assertEquals("请选择成交时间", latestToast())
        click(success, R.id.feedSuccessTimeView)
        // Confirms the date picker with whatever date it opened on, which fills in the deal date.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<android.view.View>(R.id.sb_select_confirm).performClick()
        assertShown(success, "已签约")
        tapText(success, "已签约")
        type(success, R.id.etFeedReason, "首批已签约")
        click(success, R.id.sbFeedSuccessSubmit)
        waitFor { success.isFinishing }
        assertEquals("提交成功", latestToast())

        // A deal is reported once: its button is refused from now on.
        ShadowToast.reset()
        tap(feedbackPopup(info), "成功提报")
        waitFor { latestToast() == "该代理商不能再进行此项反馈" }
        assertEquals("该代理商不能再进行此项反馈", latestToast())
        // Five forms, one of each kind, kept in the order sent.
        assertEquals(listOf("首轮反馈", "跟进反馈", "异议名单申报", "重名单申报", "成功提报"), feedbackKinds("李四"))
        val kept = store(server).table("recruitleads").first { it["name"].asString == "李四" }.getAsJsonArray("feedbacks")
        // Index 2 is the dissent, whose chosen type is kept as `reason`. Index 3 is the duplicate
        // declaration, with its text and uploaded picture.
        assertEquals("手机错误", kept[2].asJsonObject["reason"].asString)
        assertEquals("已在别处登记", kept[3].asJsonObject["content"].asString)
        assertKeptPicture(kept[3].asJsonObject["images"].asString)
    }

    @Test
    fun aCollectedLeadIsACustomerWhoseServiceThreadKeepsWhatIsSentOnceThePackageRanOut() {
        val main = customerTab(server, mobile)
        grantPackage(server, mobile)
        addLead(server, mobile, "李四")
        val home = enterHome(main)
        waitFor { shows(home, "李四") }
        collect(home, "李四")
        // Ends the company's package on the test server after the lead is collected.
        testRoute(server, "recruitExpire", "mobile" to mobile)

        // The collected lead is among the new customers; with the package run out its 易招赢反馈 opens the service thread.
        // The app opened again: its customer tab counts the new customer.
        val customer = openNewCustomer(main, "李四")
        waitFor { shows(customer, "易招赢反馈") }
        tapText(customer, "易招赢反馈")
        val chat = open(RecruitChatActivity::class.java, nextStarted(customer))
        waitFor { shows(chat, "考虑中") }
        assertShown(chat, "李四")
        tapText(chat, "提交")
        assertEquals("请输入内容", latestToast())
        tapText(chat, "考虑中")
        type(chat, R.id.etChatContent, "客户想先看店")
        tapText(chat, "提交")
        waitFor { chat.isFinishing }
        assertEquals("提交成功", latestToast())

        // The service answers (operator content); the customer's 易招赢客服 tab lists the thread.
        testRoute(server, "recruitReply", "mobile" to mobile, "name" to "李四", "content" to "已安排店长对接")
        // Reopens the customer with the same intent so the tabs reload. There are four tabs once
        // loaded, and index 3 shows the service thread.
        val again = open(CustomerDetailActivity::class.java, customer.intent)
        val tabs = again.findViewById<android.support.design.widget.TabLayout>(R.id.tabs)
        waitFor { tabs.tabCount == 4 }
        (tabs.getTabAt(3)!!.customView!!.parent as android.view.View).performClick()
        waitFor { shows(again, "已安排店长对接") }
        assertShown(again, "客户想先看店")
        assertShown(again, "考虑中")
    }
}
