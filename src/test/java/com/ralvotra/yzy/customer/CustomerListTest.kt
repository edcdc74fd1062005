/*
 * Seeds the backend store with four customers, split between the caller and a colleague, opens the
 * caller's new-customer list from the main screen, and checks which of the four names the list
 * shows after each filter. The first test applies its filters one after another: status drop-down,
 * then the panel's source, then clearing the status, switching to 我管理的 and choosing a department.
 * Each step's expected list follows from the seeded status, source and owner of each customer. The
 * second test searches by name and by phone, and checks that tapping a result starts the customer
 * detail.
 */
package com.ralvotra.yzy.customer

import com.ralvotra.yzy.BackendTest
import android.view.View
import android.widget.TextView
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.type
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.customer.CustomerManageTestSupport.addColleague
import com.ralvotra.yzy.customer.CustomerManageTestSupport.addCustomer
import com.ralvotra.yzy.AppTestSupport.findText
import com.ralvotra.yzy.AppTestSupport.follow
import com.ralvotra.yzy.customer.CustomerManageTestSupport.openNewCustomers
import com.ralvotra.yzy.customer.CustomerManageTestSupport.popup
import com.ralvotra.yzy.customer.CustomerManageTestSupport.startMainScreen
import com.ralvotra.yzy.customer.CustomerManageTestSupport.store
import com.ralvotra.yzy.customer.CustomerManageTestSupport.tap
import com.ralvotra.yzy.customer.CustomerManageTestSupport.waitShown
import com.ralvotra.yzy.customer.view.activity.ClientSearchActivity
import com.ralvotra.yzy.customer.view.activity.CustomerDetailActivity
import com.ralvotra.yzy.customer.view.activity.CustomerListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The customer list's drop-down and panel filters, and the customer search it leads to. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class CustomerListTest : BackendTest() {

    /**
     * The order matters: shown() keeps this order, so every expected list must follow it, for
     * example 客户乙 before 客户丙.
     */
    private val names = listOf("客户甲", "客户乙", "客户丙", "客户丁")

    /** The customers the list shows, of the test's four. */
    private fun shown(list: CustomerListActivity) = names.filter { findText(list.findViewById(R.id.loadmoreView), it) != null }

    /**
     * Polls until the list shows exactly the expected names, then asserts the same lists, so a
     * mismatch is reported as two lists.
     */
    private fun waitShownOnly(list: CustomerListActivity, expected: List<String>) {
        waitFor { shown(list) == expected }
        assertEquals(expected, shown(list))
    }

    @Test
    fun statusPanelAndDepartmentFiltersNarrowTheList() {
        val main = startMainScreen(server, "13800000021")
        val store = store(server)
        val me = store.users.first { it["mobile"].asString == "13800000021" }
        // A top-level department (parentid 0) in the caller's company, the one the department
        // filter picks further down.
        val sales = store.structures.insert(com.google.gson.JsonObject().apply {
            addProperty("companyid", me["companyid"].asInt); addProperty("parentid", 0); addProperty("name", "销售部")
        })
        // Only this colleague sits in 销售部, so picking that department later leaves only the
        // colleague's customer, 客户丁.
        val colleague = addColleague(store, me, "王五", sales)
        // Seeded as 甲 (own, 新客户, 电话营销), 乙 (own, 意向跟进, 展会), 丙 (own, 意向跟进, 电话营销) and 丁 (colleague's,
        // 新客户, 展会).
        addCustomer(store, me, "客户甲", "新客户", "电话营销")
        addCustomer(store, me, "客户乙", "意向跟进", "展会")
        addCustomer(store, me, "客户丙", "意向跟进", "电话营销")
        addCustomer(store, colleague, "客户丁", "新客户", "展会")

        // The 新客户 count opens the list of the caller's own new customers.
        val list = openNewCustomers(main)
        waitShownOnly(list, listOf("客户甲"))

        // The status drop-down offers the statuses; one narrows the list to it.
        click(list, R.id.flCustomerStatue)
        tap(popup(), "意向跟进")
        // Of the caller's customers, only 乙 and 丙 have status 意向跟进.
        waitShownOnly(list, listOf("客户乙", "客户丙"))
        assertEquals("意向跟进", list.findViewById<TextView>(R.id.tvCustomerStatue).text.toString())

        // The panel's source choice narrows it further.
        click(list, R.id.flCustomerScreen)
        val panel = list.findViewById<View>(R.id.customScreen)
        waitShown(panel, "展会")
        tap(panel, "展会")
        tap(panel, "确定")
        // Source 展会 together with status 意向跟进 keeps only 乙, since 丙 came from 电话营销.
        waitShownOnly(list, listOf("客户乙"))

        // Without the status, among the customers the main account manages, the source still holds; a department narrows to its staff's.
        click(list, R.id.flCustomerStatue)
        tap(popup(), "不限")
        // With the status cleared the source still applies: 甲 is 电话营销, so only 乙 remains.
        waitShownOnly(list, listOf("客户乙"))
        tap(list.window.decorView, "我管理的")
        // The managed scope adds the colleague's 展会 customer 丁 to the caller's own 乙.
        waitShownOnly(list, listOf("客户乙", "客户丁"))
        click(list, R.id.flCustomerScreen)
        // The department list is reached through the company node 测试企业, which must be opened
        // before 销售部 appears.
        tap(panel, "部门")
        tap(panel, "测试企业")
        waitShown(panel, "销售部")
        tap(panel, "销售部")
        tap(panel, "确定")
        waitShownOnly(list, listOf("客户丁"))
        // The toast reports the server's row count for this last query: one customer.
        assertEquals("成功查询到1条记录！", latestToast())
    }

    @Test
    fun searchFindsCustomersByNameOrPhoneAndOpensOne() {
        val main = startMainScreen(server, "13800000022")
        val store = store(server)
        val me = store.users.first { it["mobile"].asString == "13800000022" }
        // The colleague owns 客户丁, so searching by that name from the caller's account finds
        // nothing.
        val other = addColleague(store, me)
        for (name in names.take(3)) addCustomer(store, me, name, "新客户", "电话营销")
        addCustomer(store, other, "客户丁", "新客户", "电话营销")
        val list = openNewCustomers(main)
        waitShownOnly(list, names.take(3))

        click(list, R.id.ivCommonRightImg)
        val search = follow(list, ClientSearchActivity::class.java)
        click(search, R.id.tvClientSearch)
        assertEquals("请输入搜索内容", latestToast())
        type(search, R.id.etClientSearch, "客户丁")
        click(search, R.id.tvClientSearch)
        // The colleague's customer is not among the caller's own.
        waitShown(search.window.decorView, "没有找到相关客户")
        // The phone is read from the stored row, so the test does not depend on the number
        // addCustomer assigns.
        type(search, R.id.etClientSearch, store.clients.first { it["name"].asString == "客户乙" }["phone"].asString)
        click(search, R.id.tvClientSearch)
        waitShown(search.window.decorView, "客户乙")
        // Checks that only 客户乙 of the four names appears among the results, not merely that it
        // appears.
        assertEquals(listOf("客户乙"), names.filter { findText(search.window.decorView, it) != null })
        tap(search.window.decorView, "客户乙")
        // Robolectric records the started intent without launching it, so only its target class is
        // checked.
        val next = shadowOf(search).nextStartedActivity
        assertNotNull(next)
        assertEquals(CustomerDetailActivity::class.java.name, next.component!!.className)
    }
}
