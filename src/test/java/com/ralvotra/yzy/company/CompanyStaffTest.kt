/*
 * Tests how staff are handled from the company settings screen: SMS invitations to phone contacts,
 * colleagues joining through the invitation link, approval or rejection, editing of approved
 * staff, and granting a recruiting package's brand. Several steps bypass the UI. A department is
 * saved through the request layer, join requests are posted over plain HTTP to the test server,
 * and private activity fields are read by reflection to find the invitation link and to know when
 * roles have loaded. Steps must run in order: the department must exist before approval, and a
 * request must be approved before the approved list or a colleague's login can be checked.
 */
package com.ralvotra.yzy.company

import com.ralvotra.yzy.BackendTest
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import android.widget.TextView
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.logIn
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.type
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.company.view.activity.AccountPowerActivity
import com.ralvotra.yzy.company.view.activity.CompanyManagerActivity
import com.ralvotra.yzy.company.view.activity.CompanySelectBumenActivity
import com.ralvotra.yzy.company.view.activity.StaffDetailActivity
import com.ralvotra.yzy.company.view.activity.StaffExamineActivity
import com.ralvotra.yzy.params.AddBumenParams
import com.ralvotra.yzy.AppTestSupport.confirmPopup
import com.ralvotra.yzy.AppTestSupport.follow
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.clickText
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.mineOf
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.mineTab
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.recyclerIn
import com.ralvotra.yzy.AppTestSupport.rows
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.tapMine
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.texts
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor
import android.provider.ContactsContract
import com.ralvotra.yzy.company.view.activity.SelectManagerBumenActivity
import com.ralvotra.yzy.company.view.activity.StaffSmsInvitationActivity
import com.ralvotra.yzy.customer.CustomerManageTestSupport.store
import com.ralvotra.yzy.customer.FakeContacts
import org.robolectric.Robolectric
import com.ralvotra.yzy.company.view.activity.PowerSelectActivity
import com.ralvotra.yzy.company.view.adapter.PowerAdapter
import com.ralvotra.yzy.recruit.RecruitTestSupport.enterService
import com.ralvotra.yzy.recruit.RecruitTestSupport.grantPackage
import com.ralvotra.yzy.recruit.RecruitTestSupport.showCustomers
import com.ralvotra.yzy.recruit.view.activity.RecruitNoteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** CO-STAFF: staff are invited by SMS; a colleague asks to join through the invitation, the main account approves (post, department) or rejects, then edits the staff member (managed departments too); with a recruiting package, it grants the colleague the package's brand. */
@RunWith(RobolectricTestRunner::class)
class CompanyStaffTest : BackendTest() {

    /** The colleague's own phone sends the invitation page's form; returns the server's answer. */
    private fun join(inviteUrl: String, name: String, mobile: String): String {
        // The form carries a URL-encoded name, the mobile number and a fixed password. That
        // password, join123, is later used to log in as the approved colleague.
        val form = "name=${URLEncoder.encode(name, "UTF-8")}&mobile=$mobile&password=join123"
        // The invitation URL is a path that is resolved against the test server's base URL.
        val http = URL(server.baseUrl() + inviteUrl).openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        // use closes the output stream once the form is written, which completes the request body
        // before the response is read.
        http.outputStream.use { it.write(form.toByteArray()) }
        // Returns the whole response body. Callers check it by substring, for example "code":1.
        return http.inputStream.bufferedReader().readText()
    }

    private fun staffScreen(settings: CompanyManagerActivity): AccountPowerActivity {
        click(settings, R.id.fl_company_account)
        return follow(settings, AccountPowerActivity::class.java)
    }

    /** The applicants a list holds (its adapter also counts the empty view as a row while none came). */
    private fun applicants(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.size

    private fun pendingList(screen: AccountPowerActivity, page: Int): RecyclerView {
        // Switching pages and idling the main looper lets the page's fragment be created. The
        // fragment list is then indexed by page number, which assumes the two orders match.
        screen.findViewById<android.support.v4.view.ViewPager>(R.id.viewpager_account).currentItem = page
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val fragment = screen.supportFragmentManager.fragments[page]
        return fragment.view!!.findViewById(R.id.refresh_recycler)
    }

    /** The department 销售一部 (area 广东省) that the applicants join. */
    private fun addDepartment() {
        var saved = false
        // Sends the save request directly. The callback sets saved, and waitFor polls it. An error
        // leaves saved false.
        RequestExecutor().execute(ApiRequests2.saveStructureModel(AddBumenParams(0, "销售一部", 0, 0, "{\"p440000\":\"440000\"}", null, null)),
            object : RequestCallback<String> {
                override fun onSuccess(response: String) { saved = true }
                override fun onError(message: String?) {}
            })
        waitFor { saved }
    }

    /** The company's invitation link, as the staff screen holds it. */
    private fun inviteUrl(settings: CompanyManagerActivity): String {
        val first = staffScreen(settings)
        var url: String? = null
        // Opens a staff screen and reads its private url field by reflection, polling until the
        // screen has loaded the link.
        waitFor { url = AccountPowerActivity::class.java.getDeclaredField("url").apply { isAccessible = true }.get(first) as String?; url != null }
        return url!!
    }

    /** On the approval screen: post 销售专员, department 销售一部 (which brings its area). */
    private fun pickPostAndDepartment(examine: StaffExamineActivity) {
        click(examine, R.id.fl_examine_post)
        // The post choices appear in the latest popup window. Row 2 is 销售专员, as the next assertion
        // checks.
        val posts = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_bottom_list)
        rows(posts)[2].performClick()
        assertEquals("销售专员", examine.findViewById<TextView>(R.id.tv_examine_post).text.toString())
        click(examine, R.id.fl_examine_bumen)
        val bumen = follow(examine, CompanySelectBumenActivity::class.java)
        val bumenList = bumen.findViewById<RecyclerView>(R.id.rlv_listview)
        // Only the department added earlier is listed. Confirming it also fills in its area, 广东省,
        // on the approval screen.
        waitFor { bumenList.adapter!!.itemCount == 1 }
        rows(bumenList)[0].findViewById<View>(R.id.check_bumen_select).performClick()
        bumen.findViewById<TitleBar>(R.id.common_title_bar).tvCommonRightTitle.performClick()
        assertEquals("广东省", examine.findViewById<TextView>(R.id.tv_examine_area).text.toString())
    }

    /** The role picker a staff screen opens from its 权限 row once its roles have come, and the picker's list once it shows them. */
    private fun powerPicker(from: android.app.Activity, row: Int): Pair<PowerSelectActivity, RecyclerView> {
        // The role row is clicked only after the screen's private powerListData list, read by
        // reflection, holds roles.
        waitFor { (from.javaClass.getDeclaredField("powerListData").apply { isAccessible = true }.get(from) as List<*>).isNotEmpty() }
        click(from, row)
        val picker = follow(from, PowerSelectActivity::class.java)
        val list = picker.findViewById<RecyclerView>(R.id.rlvListview)
        // The picker's list is returned only once it shows three role rows.
        waitFor { rows(list).size == 3 }
        return picker to list
    }

    @Test
    fun staffAreInvitedBySmsFromThePhonesContacts() {
        // Two fake contacts with different phone numbers. Both numbers are expected in smsinvite
        // at the end of the test.
        FakeContacts.rows = listOf(arrayOf<Any>("赵六", 1L, "13711110001"), arrayOf<Any>("钱七", 2L, "13711110002"))
        // Registers FakeContacts under the ContactsContract authority, so the invitation screen's
        // contact queries reach it.
        Robolectric.setupContentProvider(FakeContacts::class.java, ContactsContract.AUTHORITY)
        val screen = staffScreen(open(CompanyManagerActivity::class.java, tapMine(mineTab(server), "企业设置")))
        click(screen, R.id.tvInviteUser)
        val ways = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recycler_more)
        // Row 1 of the invite menu opens the SMS invitation screen, which the following step
        // asserts.
        rows(ways)[1].performClick()
        val invite = follow(screen, StaffSmsInvitationActivity::class.java)
        val contacts = invite.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { contacts.adapter!!.itemCount >= 2 }
        click(invite, R.id.sb_mail_add_btn)
        // Sending with no contact chosen is refused with a toast.
        assertEquals("请选择要发送短信的联系人", latestToast())
        // After the title bar's right action, the send succeeds and both phones are stored, so
        // that action chooses both contacts.
        invite.findViewById<TitleBar>(R.id.title_bar).rightView.performClick()
        click(invite, R.id.sb_mail_add_btn)
        waitFor { invite.isFinishing }
        assertEquals("发送成功", latestToast())
        // The phones are sorted so the comparison does not depend on the order the rows were
        // stored in.
        assertEquals(listOf("13711110001", "13711110002"), store(server).table("smsinvite").where { true }.map { it["phone"].asString }.sorted())
    }

    @Test
    fun joinRequestsAreApprovedOrRejectedAndStaffEdited() {
        val settings = open(CompanyManagerActivity::class.java, tapMine(mineTab(server), "企业设置"))
        // The department must exist before approval, because the department picker waits for
        // exactly one.
        addDepartment()
        val url = inviteUrl(settings)
        assertTrue(join(url, "李四", "13900000002").contains("\"code\":1"))
        assertTrue(join(url, "王五", "13900000003").contains("\"code\":1"))
        // A second request from the same mobile is answered with 已提交申请 and adds no row, which
        // leaves two pending requests.
        assertTrue(join(url, "王五", "13900000003").contains("已提交申请"))

        val screen = staffScreen(settings)
        val pending = pendingList(screen, 0)
        waitFor { pending.adapter!!.itemCount == 2 }
        // Row 0 is 李四, the first to apply, and row 1 is 王五.
        assertTrue(texts(rows(pending)[0]).contains("13900000002"))

        // 王五 is rejected.
        rows(pending)[1].performClick()
        val reject = follow(screen, StaffExamineActivity::class.java)
        waitFor { reject.findViewById<TextView>(R.id.tv_examine_phone).text.isNotEmpty() }
        click(reject, R.id.sb_examine_refuse)
        confirmPopup()
        waitFor { reject.isFinishing }

        // 李四 is approved as 销售专员 of 销售一部.
        rows(pending)[0].performClick()
        val examine = follow(screen, StaffExamineActivity::class.java)
        waitFor { examine.findViewById<TextView>(R.id.tv_examine_phone).text.toString() == "13900000002" }
        // Approving without a post is refused with 请选择职位.
        click(examine, R.id.sb_examine_pass)
        assertEquals("请选择职位", latestToast())
        pickPostAndDepartment(examine)
        click(examine, R.id.sb_examine_pass)
        waitFor { examine.isFinishing }
        // Once 李四 is approved and 王五 has been rejected, the pending list is empty.
        waitFor { pending.adapter!!.itemCount == 0 }

        // Page 1 lists approved staff. It is counted through applicants, because its adapter also
        // counts the empty view.
        val done = pendingList(screen, 1)
        waitFor { applicants(done) == 1 }
        rows(done)[0].performClick()
        val detail = follow(screen, StaffDetailActivity::class.java)
        waitFor { detail.findViewById<TextView>(R.id.tv_staff_phone).text.toString() == "13900000002" }
        assertEquals(listOf("李四", "销售专员", "销售一部"), listOf(R.id.tv_staff_name, R.id.tv_staff_post, R.id.tv_staff_bumen)
            .map { detail.findViewById<TextView>(it).text.toString() })
        // The name is changed here but saved only later, together with the managed department.
        type(detail, R.id.tv_staff_name, "李四新")
        // 李四 manages 销售一部 too (the manager-department picker).
        click(detail, R.id.fl_staff_managerbumen)
        val managed = follow(detail, SelectManagerBumenActivity::class.java)
        val managedList = managed.findViewById<RecyclerView>(R.id.rlv_listview)
        waitFor { managedList.adapter!!.itemCount == 1 }
        rows(managedList)[0].findViewById<View>(R.id.check_bumen_select).performClick()
        // The counter shows how many departments are chosen.
        assertEquals("已选择(1):", managed.findViewById<TextView>(R.id.tvSelectNums).text.toString())
        managed.findViewById<TitleBar>(R.id.common_title_bar).rightView.performClick()
        assertEquals("销售一部", detail.findViewById<TextView>(R.id.tv_staff_managerbumen).text.toString())
        click(detail, R.id.sb_staff_detail_save)
        waitFor { detail.isFinishing }
        assertEquals("保存成功", latestToast())
        // fuzestructure stores the managed department's name for the colleague's user row.
        assertEquals("销售一部", store(server).users.first { it["mobile"].asString == "13900000002" }["fuzestructure"].asString)

        // The approved colleague logs in with the password of the request, and is no main account:
        // the company settings row refuses them.
        val colleague = mineOf(open(MainFragmentActivity::class.java, logIn("13900000002", "join123")))
        // The mine tab shows the saved new name and the post in brackets, separated by two tab
        // characters.
        assertEquals("李四新\t\t[销售专员]", colleague.view!!.findViewById<TextView>(R.id.tvUserNamePost).text.toString())
        clickText(colleague.view!!.findViewById(R.id.llTabTop), "企业设置")
        assertEquals("您没有企业设置权限,请联系管理员", latestToast())
    }

    @Test
    fun aColleagueGrantedThePackagesBrandUsesTheRecruitingModule() {
        val settings = open(CompanyManagerActivity::class.java, tapMine(mineTab(server), "企业设置"))
        // Grants the recruiting package to the main account, 13900000001, before approval, so that
        // the role list starts with the package's role.
        grantPackage(server, "13900000001")
        addDepartment()
        assertTrue(join(inviteUrl(settings), "李四", "13900000002").contains("\"code\":1"))
        val screen = staffScreen(settings)
        val pending = pendingList(screen, 0)
        waitFor { applicants(pending) == 1 }
        rows(pending)[0].performClick()
        val examine = follow(screen, StaffExamineActivity::class.java)
        waitFor { examine.findViewById<TextView>(R.id.tv_examine_phone).text.toString() == "13900000002" }
        pickPostAndDepartment(examine)

        // With the package, the roles start with 易招赢数据采集, under which the package's brand (the company) is chosen.
        val (picker, roles) = powerPicker(examine, R.id.fl_examine_quanxian)
        assertTrue(texts(rows(roles)[0]).contains("易招赢数据采集"))
        val companyId = store(server).users.first { it["mobile"].asString == "13900000001" }["companyid"].asInt
        // The first role holds exactly one choice, made of the company's id and name.
        assertEquals(listOf(companyId to "测试企业"), (roles.adapter as PowerAdapter).data[0].data.map { it.id to it.name })
        // fl_power_select chooses the role, and the title bar's right view confirms it on the
        // approval screen.
        rows(roles)[0].findViewById<View>(R.id.fl_power_select).performClick()
        picker.findViewById<TitleBar>(R.id.common_title_bar).rightView.performClick()
        assertEquals("易招赢数据采集", examine.findViewById<TextView>(R.id.tv_examine_quanxian).text.toString())
        click(examine, R.id.sb_examine_pass)
        waitFor { examine.isFinishing }
        // The grant is kept, and the sync that follows keeps the colleague's recruiting right.
        val colleagueRow = store(server).users.first { it["mobile"].asString == "13900000002" }
        // yzybrands stores the granted company id as a string.
        assertEquals("$companyId", colleagueRow["yzybrands"].asString)
        // Polls the colleague's recruitrights row until isright is 1. The safe calls let the wait
        // continue while that row does not yet exist.
        waitFor { store(server).table("recruitrights").first { it["userid"].asInt == colleagueRow["id"].asInt }?.get("isright")?.asInt == 1 }

        // The staff detail's role picker shows the brand as granted.
        val done = pendingList(screen, 1)
        waitFor { applicants(done) == 1 }
        rows(done)[0].performClick()
        val detail = follow(screen, StaffDetailActivity::class.java)
        // The detail screen's role picker shows the single brand as already chosen.
        assertTrue((powerPicker(detail, R.id.fl_staff_quanxian).second.adapter as PowerAdapter).data[0].data.single().ischoose)

        // The colleague now enters the recruiting module under the company's package.
        val main = showCustomers(open(MainFragmentActivity::class.java, logIn("13900000002", "join123")))
        // enterService returns the intent that was started. Its component must be
        // RecruitNoteActivity.
        assertEquals(RecruitNoteActivity::class.java.name, enterService(main)?.component?.className)
    }
}
