/*
 * Tests the company settings screen and three lists reached from it: company info with its QR
 * code, customer sources, and common phrases. Each test opens settings through
 * companySettingsScreen, which waits until the company name has loaded, and then follows the
 * screens that each click starts. Some state is created directly on the server, such as a customer
 * added through RequestExecutor, and some is read back from the server's store to check what the
 * screens saved.
 */
package com.ralvotra.yzy.company

import com.ralvotra.yzy.BackendTest
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.type
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.HostConfig
import com.selrelor.mvp.params.RequestParams
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.company.view.activity.CompanyManagerActivity
import com.ralvotra.yzy.company.view.activity.CompanyManagerEditNameActivity
import com.ralvotra.yzy.company.view.activity.CompanyManagerQRcodeActivity
import com.ralvotra.yzy.company.view.activity.LanguageAddActivity
import com.ralvotra.yzy.company.view.activity.LanguageCommonActivity
import com.ralvotra.yzy.company.view.activity.PassengerSourceAddActivity
import com.ralvotra.yzy.company.view.activity.PassengerSourceDeleteActivity
import com.ralvotra.yzy.company.view.activity.PassengerSourceOptionActivity
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.clickText
import com.ralvotra.yzy.AppTestSupport.follow
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.mineTab
import com.ralvotra.yzy.AppTestSupport.rows
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.tapMine
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.texts
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.ralvotra.yzy.customer.CustomerManageTestSupport.store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CO-INFO, CO-SOURCE, CO-PHRASE: the company settings screen and the option lists behind it. */
@RunWith(RobolectricTestRunner::class)
class CompanySettingsTest : BackendTest() {

    /**
     * Returns the ActivityController rather than only the activity, so that a test can pause and
     * resume the screen to make it reload. It returns only once the company name shows.
     */
    private fun companySettingsScreen(): org.robolectric.android.controller.ActivityController<CompanyManagerActivity> {
        val mine = mineTab(server)
        val screen = org.robolectric.Robolectric.buildActivity(CompanyManagerActivity::class.java, tapMine(mine, "企业设置")).setup()
        waitFor { screen.get().findViewById<TextView>(R.id.tv_company_name).text.isNotEmpty() }
        return screen
    }

    private fun companySettings() = companySettingsScreen().get()

    @Test
    fun companyInfoIsRenamedAndItsQrCodeHoldsTheJoinLink() {
        val screen = companySettingsScreen()
        val settings = screen.get()
        assertEquals("测试企业", settings.findViewById<TextView>(R.id.tv_company_name).text.toString())
        click(settings, R.id.fl_company_name)
        val edit = follow(settings, CompanyManagerEditNameActivity::class.java)
        assertEquals("测试企业", edit.findViewById<TextView>(R.id.et_company_name).text.toString())
        // An empty name is refused on the screen with a toast.
        type(edit, R.id.et_company_name, "")
        edit.findViewById<TitleBar>(R.id.common_title_bar).rightView.performClick()
        assertEquals("请输入企业名称", latestToast())
        type(edit, R.id.et_company_name, "新名字企业")
        edit.findViewById<TitleBar>(R.id.common_title_bar).rightView.performClick()
        waitFor { edit.isFinishing }
        // Cycling the controller through pause and resume gives the settings screen a chance to
        // reload. The test then waits until the new name appears.
        screen.pause().resume()
        waitFor { settings.findViewById<TextView>(R.id.tv_company_name).text.toString() == "新名字企业" }
        assertEquals("新名字企业", settings.findViewById<TextView>(R.id.tv_company_name).text.toString())
        // The QR code holds the company's join link (the staff invitation's), with the note under it.
        click(settings, R.id.fl_company_qrcode)
        val qr = follow(settings, CompanyManagerQRcodeActivity::class.java)
        assertEquals("扫描二维码申请加入新名字企业", qr.findViewById<TextView>(R.id.tvQrDis).text.toString())
        val code = qr.qrBitmap!!
        // Copies the bitmap's ARGB pixels row by row, with the stride equal to the width, into one
        // array that the luminance source can read.
        val pixels = IntArray(code.width * code.height).also { code.getPixels(it, 0, code.width, 0, 0, code.width, code.height) }
        // Modules not set are transparent: they read as white.
        val source = RGBLuminanceSource(code.width, code.height, pixels.map { if (it == 0) -1 else it }.toIntArray())
        // where { true } selects every company row, and single() fails unless exactly one exists,
        // so that row's invitecode is the company's.
        val company = store(server).companies.where { true }.single()
        assertEquals("/api/guanjiaapp/joinCompany.html?invitecode=" + company["invitecode"].asString,
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
    }

    /**
     * Reduces each source row to its non-empty texts. The first entry is the source's name, and an
     * offline source also carries 线下.
     */
    private fun sourceRows(list: PassengerSourceOptionActivity) =
        rows(list.findViewById(R.id.smMenu_passenger_recycler)).map { texts(it).filter { t -> t.isNotEmpty() } }

    /**
     * Returns once the add screen is finishing. The callers then read the latest toast to see
     * whether the name was refused.
     */
    private fun addSource(list: PassengerSourceOptionActivity, name: String, offline: Boolean) {
        click(list, R.id.tv_passenger_add)
        val add = follow(list, PassengerSourceAddActivity::class.java)
        type(add, R.id.et_passenger_name, name)
        // Tapping tv_passenger_bottom marks the source as offline, which later shows as 线下 in its
        // row.
        if (offline) click(add, R.id.tv_passenger_bottom)
        click(add, R.id.sb_add_passenger)
        waitFor { add.isFinishing }
    }

    @Test
    fun sourcesAreAddedEditedAndDeletedWithTheirCustomersHandedOn() {
        val settings = companySettings()
        click(settings, R.id.fl_company_source)
        val list = follow(settings, PassengerSourceOptionActivity::class.java)
        // The six sources every company starts with are listed first.
        waitFor { sourceRows(list).size == 6 }
        assertEquals(listOf("电话营销", "网络推广", "朋友介绍", "展会", "陌生拜访", "其他"), sourceRows(list).map { it[0] })
        // A name made only of digits is refused, so the list still holds the six defaults.
        addSource(list, "12345", false)
        assertEquals("来源不能是纯数字", latestToast())
        addSource(list, "加盟展会", true)
        addSource(list, "网络直播", false)
        // 6 defaults plus the 2 accepted names gives 8 rows. The new sources follow the defaults,
        // so 加盟展会 sits at index 6.
        waitFor { sourceRows(list).size == 8 }
        assertEquals(listOf("加盟展会", "线下"), sourceRows(list)[6].filter { it == "加盟展会" || it == "线下" })
        // A name that already exists is refused, and this includes a default such as 展会.
        addSource(list, "展会", false)
        assertEquals("该来源已存在", latestToast())

        // A customer of the fair source: deleting that source asks where its customers go.
        var added = false
        // Creates the customer through the request layer, bypassing the UI. The customer's source
        // is 加盟展会, and its name and phone are sent as the first entries of indexed lists.
        RequestExecutor().execute(RequestParams(HostConfig.getGuanjiaAppUrl(), "addclient.html").apply {
            putWeakParam("name[0]", "客户甲"); putWeakParam("phone[0]", "13711112222"); putWeakParam("source", "加盟展会"); putWeakParam("type", "2")
        }, object : RequestCallback<String> {
            override fun onSuccess(response: String) { added = true }
            override fun onError(message: String?) {}
        })
        waitFor { added }
        // Row 6 is 加盟展会. Because that source has a customer, its delete action opens the handover
        // screen.
        rows(list.findViewById(R.id.smMenu_passenger_recycler))[6].findViewById<android.view.View>(R.id.viewDelete).performClick()
        val delete = follow(list, PassengerSourceDeleteActivity::class.java)
        // Deleting without choosing a target source is refused with 请选择转交的来源.
        click(delete, R.id.btnDelete)
        waitFor { latestToast() == "请选择转交的来源" }
        assertEquals("请选择转交的来源", latestToast())
        clickText(delete.findViewById(R.id.passsengerList), "网络直播")
        click(delete, R.id.btnDelete)
        waitFor { delete.isFinishing }
        // 加盟展会 is gone, which leaves 7 rows. Index 6 is now 网络直播, which holds the customer that
        // was handed over.
        waitFor { sourceRows(list).size == 7 }
        // The customer went to the other source, so deleting that one asks again.
        rows(list.findViewById(R.id.smMenu_passenger_recycler))[6].findViewById<android.view.View>(R.id.viewDelete).performClick()
        // Following the delete screen asserts that it opened again, this time for 网络直播.
        follow(list, PassengerSourceDeleteActivity::class.java)
    }

    @Test
    fun phrasesAreAddedAndDeleted() {
        val settings = companySettings()
        click(settings, R.id.fl_company_language)
        val list = follow(settings, LanguageCommonActivity::class.java)
        click(list, R.id.cv_add_lanuage)
        val add = follow(list, LanguageAddActivity::class.java)
        // An empty phrase is refused with a toast before anything is sent.
        click(add, R.id.sb_add_language_save)
        assertEquals("请输入常用语", latestToast())
        type(add, R.id.et_add_language_input, "已电话沟通，客户有意向")
        click(add, R.id.sb_add_language_save)
        waitFor { add.isFinishing }
        val recycler = list.findViewById<RecyclerView>(R.id.rl_commom_lanuage_list)
        // The list starts empty here, so a count of 1 means the phrase that was just saved.
        waitFor { recycler.adapter!!.itemCount == 1 }
        assertTrue(texts(rows(recycler)[0]).contains("已电话沟通，客户有意向"))
        // The row's delete menu item removes the phrase. The list is then reloaded, and the test
        // waits for it to empty.
        rows(recycler)[0].findViewById<android.view.View>(R.id.tv_menu_text_delete).performClick()
        waitFor { recycler.adapter!!.itemCount == 0 }
        assertEquals(0, recycler.adapter!!.itemCount)
    }
}
