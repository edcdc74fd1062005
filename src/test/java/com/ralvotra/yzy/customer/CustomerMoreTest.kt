package com.ralvotra.yzy.customer

import com.ralvotra.yzy.BackendTest
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.rows
import com.ralvotra.yzy.AppTestSupport.type
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.company.view.activity.PassengerSourceSelectActivity
import com.ralvotra.yzy.companysea.view.activity.CompanySeaListActivity
import com.ralvotra.yzy.AppTestSupport.findText
import com.ralvotra.yzy.AppTestSupport.shownTexts
import com.ralvotra.yzy.customer.CustomerManageTestSupport.openCustomersTab
import com.ralvotra.yzy.customer.CustomerManageTestSupport.popup
import com.ralvotra.yzy.customer.CustomerManageTestSupport.startMainScreen
import com.ralvotra.yzy.customer.CustomerManageTestSupport.store
import com.ralvotra.yzy.customer.CustomerManageTestSupport.tap
import com.ralvotra.yzy.customer.CustomerManageTestSupport.waitShown
import com.ralvotra.yzy.customer.CustomerManageTestSupport.writeLog
import com.ralvotra.yzy.customer.entity.MailModel
import com.ralvotra.yzy.customer.view.activity.CustomerDetailActivity
import com.ralvotra.yzy.customer.view.activity.CustomerListActivity
import com.ralvotra.yzy.customer.view.activity.EditAgentRequireActivity
import com.ralvotra.yzy.customer.view.activity.EditYzyFeedbackActivity
import com.ralvotra.yzy.recruit.RecruitTestSupport.addLead
import com.ralvotra.yzy.AppTestSupport.confirmPopup
import com.ralvotra.yzy.recruit.RecruitTestSupport.grantPackage
import com.ralvotra.yzy.recruit.view.activity.RecruitActiviy
import com.ralvotra.yzy.recruit.view.activity.RecruitInfoActivity
import com.ralvotra.yzy.recruit.view.activity.RecruitNoteActivity
import com.ralvotra.yzy.workreport.ReportTestSupport.send
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** What the customer detail's 更多 menu does to a customer (its source, the company sea and claiming it back), and feedback to 易招赢 on a recruited customer's log. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class CustomerMoreTest : BackendTest() {

    @Test
    fun sourceIsChangedToOneOfTheCompanysOwnFromTheMoreMenu() {
        val main = startMainScreen(server, "13800000301")
        send(ApiRequests2.addKuyuan("加盟展会", "线下"))
        addCustomer("李四", "13912345678", "朋友介绍")
        val detail = openDetail(main, "李四")
        waitShown(detail.window.decorView, "朋友介绍")

        tap(detail.window.decorView, "更多")
        tap(menu(), "修改来源")
        val select = next(detail, PassengerSourceSelectActivity::class.java)
        waitShown(select.window.decorView, "加盟展会")
        tap(select.window.decorView, "完成")
        assertEquals("请选择要修改的来源", latestToast())
        tap(select.window.decorView, "加盟展会")
        tap(select.window.decorView, "完成")
        popup().findViewById<View>(R.id.tv_confirm_ok).performClick()
        waitFor { select.isFinishing }
        assertEquals("修改成功", latestToast())
        assertEquals("加盟展会", store(server).clients.first { it["name"].asString == "李四" }["source"].asString)
        waitShown(detail.window.decorView, "加盟展会")
        assertNull(findText(detail.window.decorView, "朋友介绍"))

        // The menu opens again on the same screen, and the detail (its pages rebuilt) reloads a second time; the list offers the starting sources too.
        tap(detail.window.decorView, "更多")
        tap(menu(), "修改来源")
        val again = next(detail, PassengerSourceSelectActivity::class.java)
        waitShown(again.window.decorView, "电话营销")
        tap(again.window.decorView, "电话营销")
        tap(again.window.decorView, "完成")
        popup().findViewById<View>(R.id.tv_confirm_ok).performClick()
        waitFor { again.isFinishing }
        waitShown(detail.window.decorView, "电话营销")
    }

    @Test
    fun customersMovedToTheSeaAreFilteredThereAndClaimedBack() {
        val main = startMainScreen(server, "13800000302")
        val me = store(server).users.first { it["mobile"].asString == "13800000302" }
        addCustomer("李四", "13912345678", "朋友介绍")
        addCustomer("王五", "13912345679", "展会")
        for (name in listOf("李四", "王五")) {
            val detail = openDetail(main, name)
            // 王五's agency form (编辑代理需求) gives him a fund.
            if (name == "王五") {
                tap(detail.window.decorView, "更多")
                tap(menu(), "编辑代理需求")
                val form = next(detail, EditAgentRequireActivity::class.java)
                waitShown(form.window.decorView, "投资预算")
                tap(menu(form.window.decorView), "10-30万")
                click(form, R.id.sb_edit_save)
                waitFor { form.isFinishing }
            }
            tap(detail.window.decorView, "更多")
            tap(menu(), "移入公海")
            popup().findViewById<View>(R.id.tv_confirm_ok).performClick()
            waitFor { detail.isFinishing }
            assertEquals("该客户已经移入企业公海", latestToast())
        }
        assertEquals(0, store(server).clients.where { it["follow_uid"].asInt != 0 }.size)

        // 企业公海 on the customers tab: the pool lists both; its 资金 tab narrows them to a fund its customers hold, its filter panel by source.
        tap(openCustomersTab(main.get()), "企业公海")
        val sea = next(main.get(), CompanySeaListActivity::class.java)
        waitShown(sea.window.decorView, "王五")
        waitShown(sea.window.decorView, "李四")
        click(sea, R.id.sreenMoney)
        val funds = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        assertEquals(listOf("不限", "10-30万"), (0 until funds.count).map { funds.getItemAtPosition(it) })
        funds.performItemClick(null, 1, 1)
        waitFor { findText(sea.window.decorView, "李四") == null }
        assertNotNull(findText(sea.window.decorView, "王五"))
        click(sea, R.id.flSeascreen)
        val panel = sea.findViewById<View>(R.id.viewSeaSelect)
        tap(panel, "展会")
        tap(panel, "确定")
        waitFor { findText(sea.window.decorView, "李四") == null }
        assertNull(findText(sea.window.decorView, "李四"))
        assertNotNull(findText(sea.window.decorView, "王五"))

        // Claiming from the sea customer's detail makes it the user's again; the pool drops it.
        tap(sea.window.decorView, "王五")
        val detail = next(sea, CustomerDetailActivity::class.java)
        waitShown(detail.window.decorView, "立即领取")
        tap(detail.window.decorView, "立即领取")
        waitFor { latestToast() == "领取成功" }
        waitShown(detail.window.decorView, "新建日志")
        assertEquals(me["id"].asInt, store(server).clients.first { it["name"].asString == "王五" }["follow_uid"].asInt)
        waitFor { findText(sea.window.decorView, "王五") == null }
        assertNull(findText(sea.window.decorView, "王五"))
        val list = openNewCustomers(main)
        // The customers tab counted, among the customers the main account manages, only those with a follower: not 李四, in the sea.
        val home = shownTexts(main.get().window.decorView)
        assertEquals(listOf("我管理的客户", "1", "新客户"), home.drop(home.indexOf("我管理的客户")).take(3))
        waitShown(list.window.decorView, "王五")
        assertNull(findText(list.window.decorView, "李四"))
    }

    @Test
    fun collectedRecruitingLeadBecomesACustomerWhoseLogsGetFeedback() {
        val mobile = "13800000303"
        val main = startMainScreen(server, mobile)
        grantPackage(server, mobile)
        addLead(server, mobile, "赵六", phone = "13911112222")

        // 易招赢服务 on the customers tab → the rules → the module's home → the lead → 立即采集.
        tap(openCustomersTab(main.get()), "易招赢服务")
        val rules = next(main.get(), RecruitNoteActivity::class.java)
        click(rules, R.id.sbtnAgree)
        val home = open(RecruitActiviy::class.java, nextStarted(rules))
        waitShown(home.window.decorView, "赵六")
        tap(home.window.decorView, "赵六")
        val lead = open(RecruitInfoActivity::class.java, nextStarted(home))
        waitShown(lead.window.decorView, "立即采集")
        tap(lead.window.decorView, "立即采集")
        confirmPopup()
        waitFor { store(server).clients.first { it["name"].asString == "赵六" } != null }
        val kept = store(server).clients.first { it["name"].asString == "赵六" }
        assertEquals("13911112222", kept["phone"].asString)

        // The customer's detail offers 易招赢 feedback on each follow-up log.
        val detail = openDetail(main, "赵六")
        waitShown(detail.window.decorView, "易招赢反馈")
        writeLog(detail, "约了下周面谈")
        // The reloaded detail's 代理需求 tab shows the lead's fund and shop size (the tab takes no data posted before it opened).
        waitFor { findText(menu(detail.window.decorView), "投资预算") != null }
        val tab = shownTexts(detail.window.decorView)
        assertEquals(listOf("投资预算", "10-20万"), tab.drop(tab.indexOf("投资预算")).take(2))
        assertEquals(listOf("店铺面积", "50平"), tab.drop(tab.indexOf("店铺面积")).take(2))

        click(detail, R.id.fl_follow_edit)
        val edit = next(detail, EditYzyFeedbackActivity::class.java)
        click(edit, R.id.tvYzyFeedbackSubmit)
        assertEquals("请选择跟进状态", latestToast())
        waitShown(edit.window.decorView, "已到访")
        tap(edit.window.decorView, "已到访")
        tap(edit.window.decorView, "已签约")
        type(edit, R.id.etYzyFeedback, "客户已签约")
        click(edit, R.id.tvYzyFeedbackSubmit)
        waitFor { edit.isFinishing }
        assertEquals("提交成功", latestToast())
        val feedback = store(server).table("yzyfeedbacks").first { true }
        assertEquals("已签约", feedback["followDetail"].asString)
        assertEquals("客户已签约", feedback["content"].asString)
        assertEquals(2, store(server).follows.first { it["content"].asString == "约了下周面谈" }["yizhaoyingsyncstatus"].asInt)

        // Given once: the log's button no longer opens the form, and the feedback shows in the 易招赢客服 thread.
        click(detail, R.id.fl_follow_edit)
        assertNull(shadowOf(detail).nextStartedActivity)
        tap(detail.window.decorView, "易招赢客服")
        waitShown(detail.window.decorView, "客户已签约")
    }

    /** Adds a customer of the given source through the app's own add request. */
    private fun addCustomer(name: String, phone: String, source: String) {
        val customer = MailModel().apply { this.name = name; mobile = phone; sex = "男"; post = "老板" }
        send(ApiRequests2.addClientWithContacts(source, listOf(customer), false, "餐饮", "", "", "", ""))
    }

    /** Back on the customers tab (which reloads its counts), the count of 新客户 leads to the list of those customers. */
    private fun openNewCustomers(main: ActivityController<MainFragmentActivity>): CustomerListActivity {
        main.pause().resume()
        val home = openCustomersTab(main.get())
        waitShown(home, "新客户")
        tap(home, "新客户")
        return next(main.get(), CustomerListActivity::class.java)
    }

    /** customers tab → 新客户 → the customer's row → its detail. */
    private fun openDetail(main: ActivityController<MainFragmentActivity>, name: String): CustomerDetailActivity {
        val list = openNewCustomers(main)
        waitShown(list.window.decorView, name)
        tap(list.window.decorView, name)
        val detail = next(list, CustomerDetailActivity::class.java)
        waitShown(detail.window.decorView, "更多")
        return detail
    }

    /** The popup shown last (or view), laid out; a list in it gets room of its own (the popup's wrapped size gives it none here). */
    private fun menu(view: View = popup()): View {
        fun lists(v: View): List<RecyclerView> =
            if (v is RecyclerView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { lists(v.getChildAt(it)) } else listOf()
        lists(view).forEach { rows(it) }
        return view
    }

    /** Follows the screen [from] started, which must be a [type]; it is closed when the test ends. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = started(from)
        assertEquals(type.name, intent.component!!.className)
        return open(type, intent)
    }

    /** The screen the activity started, passing over the permission requests the main screen makes on its own. */
    private fun started(activity: Activity): Intent {
        var next: Intent? = null
        waitFor {
            shadowOf(activity).nextStartedActivity?.let { if (!it.component!!.className.endsWith("PermissionActivity")) next = it }
            next != null
        }
        return next!!
    }
}
