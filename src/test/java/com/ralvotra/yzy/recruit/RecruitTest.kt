package com.ralvotra.yzy.recruit

import android.content.Intent
import com.ralvotra.yzy.AppTestSupport.stopBackend
import backend.BackendServer
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.startBackend
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.recruit.RecruitTestSupport.addLead
import com.ralvotra.yzy.recruit.RecruitTestSupport.customerTab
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
import com.ralvotra.yzy.AppTestSupport.type
import com.ralvotra.yzy.recruit.RecruitTestSupport.tap
import com.ralvotra.yzy.recruit.RecruitTestSupport.assertShown
import com.ralvotra.yzy.recruit.RecruitTestSupport.confirmPopup
import com.ralvotra.yzy.recruit.RecruitTestSupport.forgetStarted
import org.robolectric.shadows.ShadowToast
import android.widget.CheckBox
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** 易招赢: the access check, the rules page, the home, the lead lists with their filter, a lead's detail, collecting and refusing. */
@RunWith(RobolectricTestRunner::class)
class RecruitTest {

    private lateinit var server: BackendServer
    private val mobile = "13800000014"

    @Before
    fun setUp() {
        server = startBackend()
    }

    @After
    fun tearDown() = stopBackend(server)

    /** 易招赢服务 on the customer tab, as the user taps it; returns the screen it opened (null when none). */
    private fun enterService(main: MainFragmentActivity): Intent? {
        // The entry drops a tap that follows the last one within 2 s (of the wall clock).
        Thread.sleep(2100)
        forgetStarted(main)
        ShadowToast.reset()
        tapText(main, "易招赢服务")
        var started: Intent? = null
        waitFor {
            // The customer tab asks for the contacts permission a while after it opens: that screen is not the module's.
            shadowOf(main).nextStartedActivity?.let { if (!it.component!!.className.endsWith("PermissionActivity")) started = it }
            started != null || latestToast() != null
        }
        return started
    }

    /** Through the rules page (first entry) to the home. */
    private fun enterHome(main: MainFragmentActivity): RecruitActiviy {
        val rules = open(RecruitNoteActivity::class.java, enterService(main))
        click(rules, R.id.sbtnAgree)
        return open(RecruitActiviy::class.java, nextStarted(rules))
    }


    @Test
    fun withoutAnUnexpiredPackageTheModuleRefuses() {
        val main = customerTab(server, mobile)
        assertNull(enterService(main))
        assertEquals("贵公司暂未开通易招赢服务或服务已到期", latestToast())

        grantPackage(server, mobile, days = -1)
        assertNull(enterService(main))
        assertEquals("贵公司暂未开通易招赢服务或服务已到期", latestToast())

        // A message of the module opens its home directly: the home's own check refuses as well.
        open(RecruitActiviy::class.java)
        waitFor { latestToast() != "贵公司暂未开通易招赢服务或服务已到期" }
        assertEquals("暂无权限查看：没有有效的易招赢服务包", latestToast())
    }

    @Test
    fun rulesPageLeadsToTheHomeWithBrandPackageAndTodaysLeads() {
        val main = customerTab(server, mobile)
        grantPackage(server, mobile, count = 5)
        addLead(server, mobile, "李四")
        addLead(server, mobile, "王五")

        val rules = open(RecruitNoteActivity::class.java, enterService(main))
        assertShown(rules, "《易招赢服务机制与守则》")
        click(rules, R.id.llAgeree)
        assertTrue(rules.findViewById<CheckBox>(R.id.cbAgree).isChecked)
        click(rules, R.id.sbtnAgree)
        val homeIntent = nextStarted(rules)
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
        addLead(server, mobile, "李四", fund = "10-20万")
        addLead(server, mobile, "王五", fund = "50万以上")
        val home = enterHome(main)
        waitFor { shows(home, "李四") }

        tapText(home, "全部代理商")
        val list = open(RecruitClientListActivity::class.java, nextStarted(home))
        waitFor { shows(list, "王五") }
        assertShown(list, "李四")

        list.findViewById<com.ralvotra.yzy.app.view.widget.TitleBar>(R.id.titlebar).rightView.performClick()
        val select = open(RecruitClientSelectActivity::class.java, nextStarted(list))
        tapText(select, "50万以上")
        tapText(select, "确定")
        waitFor { !shows(list, "李四") }
        assertShown(list, "王五")
        assertFalse(shows(list, "李四"))
    }

    @Test
    fun detailCollectsWithinThePackageAndRefusesWithAReason() {
        val main = customerTab(server, mobile)
        grantPackage(server, mobile, count = 1)
        addLead(server, mobile, "李四")
        addLead(server, mobile, "王五")
        addLead(server, mobile, "赵六")
        val home = enterHome(main)
        waitFor { shows(home, "李四") }

        tapText(home, "李四")
        val first = open(RecruitInfoActivity::class.java, nextStarted(home))
        waitFor { shows(first, "立即采集") }
        tapText(first, "立即采集")
        confirmPopup()
        waitFor { shows(first, "保护客户") }
        assertFalse(shows(first, "立即采集"))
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
        tapText(refuse, "提交")
        assertEquals("请输入拒采原因", latestToast())
        tapText(refuse, "投资金额不符")
        val reasons = refuse.findViewById<android.support.v7.widget.RecyclerView>(R.id.rlvRefuseReason).adapter as RecuitRefuseAdapter
        assertEquals("投资金额不符", reasons.getSelected()?.name)
        tapText(refuse, "提交")
        waitFor { refuse.isFinishing }
        assertEquals("已提交拒采原因，将返回代理商列表！", latestToast())
        assertTrue(second.isFinishing)

        // Back on a fresh home: only the lead neither collected nor refused is left among today's.
        val again = open(RecruitActiviy::class.java)
        waitFor { shows(again, "赵六") }
        assertFalse(shows(again, "王五"))
        assertFalse(shows(again, "李四"))
    }

    /** The feedback popup of a collected lead's detail, opened by its 易招赢反馈 button. */
    private fun feedbackPopup(info: RecruitV2SelectInfoActivity): android.view.View {
        tapText(info, "易招赢反馈")
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        popup.measure(0, 0)
        popup.layout(0, 0, 1080, 1000)
        return popup
    }

    @Test
    fun newVersionCollectsAFavouriteThenReportsFollowUpAndDeal() {
        val main = customerTab(server, mobile)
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

        tapText(home, "已采集代理商")
        val list = open(RecruitClientListActivity::class.java, nextStarted(home))
        waitFor { shows(list, "李四") }
        tapText(list, "李四")
        val info = open(RecruitV2SelectInfoActivity::class.java, nextStarted(list))
        waitFor { shows(info, "易招赢反馈") }

        tap(feedbackPopup(info), "跟进反馈")
        val follow = open(RecruitFeedFristActivity::class.java, nextStarted(info))
        click(follow, R.id.tvMediaPicture)
        assertEquals("请选择跟进状态", latestToast())
        assertShown(follow, "已联系")
        tapText(follow, "已联系")
        type(follow, R.id.etFollowContent, "已电话沟通，下周面谈")
        click(follow, R.id.tvMediaPicture)
        waitFor { follow.isFinishing }
        assertEquals("提交成功", latestToast())

        tap(feedbackPopup(info), "成功提报")
        val success = open(RecruitFeedSuccessActivity::class.java, nextStarted(info))
        click(success, R.id.sbFeedSuccessSubmit)
        assertEquals("请选择成交时间", latestToast())
        click(success, R.id.feedSuccessTimeView)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<android.view.View>(R.id.sb_select_confirm).performClick()
        assertShown(success, "已签约")
        tapText(success, "已签约")
        type(success, R.id.etFeedReason, "首批已签约")
        click(success, R.id.sbFeedSuccessSubmit)
        waitFor { success.isFinishing }
        assertEquals("提交成功", latestToast())

        // A deal is reported once: its button is refused from now on.
        tap(feedbackPopup(info), "成功提报")
        waitFor { latestToast() == "该代理商不能再进行此项反馈" }
        assertEquals("该代理商不能再进行此项反馈", latestToast())
    }
}
