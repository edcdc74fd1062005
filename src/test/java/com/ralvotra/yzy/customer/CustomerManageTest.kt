/*
 * Drives the customers tab against the test backend and checks each outcome twice: in the UI,
 * through toasts, texts and rows, and in the stored rows. One test adds a customer by hand,
 * meeting the form's checks in order. Another imports phone contacts served by FakeContacts and
 * pages the resulting list. A third saves a scanned card, feeding a QR-coded JPEG through
 * SmartCameraView.picture. The last two assign list rows to a colleague and hand the main account
 * to that colleague. FakeContacts holds its rows in a companion field, which a test fills before
 * Robolectric registers the provider under the contacts authority.
 */
package com.ralvotra.yzy.customer

import com.ralvotra.yzy.BackendTest
import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.support.v7.widget.RecyclerView
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.graphics.Bitmap
import android.graphics.Canvas
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import android.widget.TextView
import backend.Store
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.type
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.AppTestSupport.rows
import com.ralvotra.yzy.customer.CustomerManageTestSupport.addColleague
import com.ralvotra.yzy.recruit.RecruitTestSupport.testRoute
import com.ralvotra.yzy.customer.CustomerManageTestSupport.addCustomer
import com.ralvotra.yzy.AppTestSupport.findText
import com.ralvotra.yzy.customer.CustomerManageTestSupport.openNewCustomers
import com.ralvotra.yzy.AppTestSupport.follow
import com.ralvotra.yzy.customer.CustomerManageTestSupport.openCustomersTab
import com.ralvotra.yzy.customer.CustomerManageTestSupport.popup
import com.ralvotra.yzy.customer.CustomerManageTestSupport.startMainScreen
import com.ralvotra.yzy.customer.CustomerManageTestSupport.store
import com.ralvotra.yzy.customer.CustomerManageTestSupport.tap
import com.ralvotra.yzy.customer.CustomerManageTestSupport.waitShown
import com.ralvotra.yzy.app.view.widget.camera.CameraActivity
import com.ralvotra.yzy.cardrecog.CardSaveActivity
import com.ralvotra.yzy.company.view.activity.PassengerSourceSelectActivity
import com.ralvotra.yzy.companysea.view.activity.CompanySeaListActivity
import com.ralvotra.yzy.customer.adapter.CustomerListAdapter
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.customer.utils.startCustomSelectFollow
import com.ralvotra.yzy.customer.view.activity.ClientSearchActivity
import com.ralvotra.yzy.login.LoginActivity
import com.ralvotra.yzy.customer.view.activity.CustomSelectFollowActivity
import com.ralvotra.yzy.customer.view.activity.CustomerAddHandActicity
import com.ralvotra.yzy.customer.view.activity.CustomerAddMailListActivity
import com.ralvotra.yzy.customer.view.activity.CustomerSourceSelectActivity
import com.ralvotra.yzy.customer.view.activity.CustomerDetailActivity
import com.ralvotra.yzy.customer.view.activity.CustomerListActivity
import com.selrelor.mvp.widget.SideBar
import me.pqpo.smartcameralib.SmartCameraView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The customers tab, adding a customer by hand, and the list its status count leads to. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class CustomerManageTest : BackendTest() {

    @Test
    fun handAddedCustomerIsCountedOnTheCustomersTabAndListedUnderItsStatus() {
        // One banner route, so the home banner pager is expected to hold exactly one page.
        testRoute(server, "banner", "modelid" to 1, "image" to "${server.baseUrl()}/banner.png")
        val main = startMainScreen(server, "13800000011")
        val home = openCustomersTab(main.get())
        assertNotNull(findText(home, "暂无我负责的客户数据"))
        waitFor { main.get().findViewById<ViewPager>(R.id.vHomeBanner)?.adapter?.count == 1 }
        assertEquals(1, main.get().findViewById<ViewPager>(R.id.vHomeBanner).adapter!!.count)

        tap(home, "手动添加")
        val add = follow(main.get(), CustomerAddHandActicity::class.java)
        waitFor { findText(add.findViewById(R.id.tabCustomerSource), "电话营销") != null }
        // The form checks fields in this order: name, then phone format, then area. Each failing
        // submit is followed by filling the field it names.
        click(add, R.id.sbMailAddBtn)
        assertEquals("请输入姓名", latestToast())
        type(add, R.id.etCustomerName, "李四")
        tap(add.window.decorView, "老板")
        type(add, R.id.etCustomerPhonenumber, "139")
        click(add, R.id.sbMailAddBtn)
        assertEquals("请输入正确的电话号码", latestToast())
        type(add, R.id.etCustomerPhonenumber, "13900000001")
        tap(add.findViewById(R.id.tabCustomerSource), "电话营销")
        click(add, R.id.sbMailAddBtn)
        assertEquals("请选择意向地区", latestToast())
        click(add, R.id.flCustomerSelectLocation)
        // Confirms the location picker without choosing anything, so the picker's default is kept:
        // areaid 110100, which the list later shows as 北京市.
        popup().findViewById<View>(R.id.sb_select_confirm).performClick()
        tap(add.findViewById(R.id.tabCustomerHangye), "餐饮")
        click(add, R.id.sbMailAddBtn)
        waitFor { add.isFinishing }
        assertTrue(latestToast(), add.isFinishing)
        assertEquals("添加成功", latestToast())
        val kept = store(server).clients.first { it["name"].asString == "李四" }
        assertEquals("电话营销", kept["source"].asString)
        assertEquals("餐饮", kept["hangye"].asString)
        assertEquals("老板", kept["post"].asString)
        assertEquals(110100, kept["areaid"].asInt)

        // Back on the tab, the new customer is counted under its status, which leads to the list.
        val list = openNewCustomers(main)
        waitFor { findText(list.window.decorView, "李四") != null }
        assertEquals("成功查询到1条记录！", latestToast())
        assertNotNull(findText(list.window.decorView, "北京市"))
        tap(list.window.decorView, "李四")
        // Reads the intent the row tap started and checks only its target class.
        assertEquals(CustomerDetailActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }

    @Test
    fun phoneContactsAreImportedAndTheListPagesThem() {
        val main = startMainScreen(server, "13800000012")
        // Besides twelve new contacts, the phone holds a colleague and one who is already a customer.
        val me = store(server).users.first { it["mobile"].asString == "13800000012" }
        val colleague = addColleague(store(server), me)
        val known = addCustomer(store(server), me, "老客户", "新客户", "展会")
        // Rows are name, contact id, number. For it = 3 the row is 客户03, 3L, 13700000003. The
        // three extra rows hold a colleague's number, the known customer's phone and the user's
        // own mobile, giving 15 rows in all.
        FakeContacts.rows = (1..12).map { arrayOf<Any>("客户%02d".format(it), it.toLong(), "1370000%04d".format(it)) } +
            listOf(arrayOf<Any>("王五", 13L, colleague["mobile"].asString), arrayOf<Any>("老客户", 14L, known["phone"].asString),
                arrayOf<Any>("张三", 15L, "13800000012"))
        // The rows are set first, because the provider's query reads the companion list each time
        // it runs.
        Robolectric.setupContentProvider(FakeContacts::class.java, ContactsContract.AUTHORITY)
        // The contact permissions are granted before the import screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS)
        tap(openCustomersTab(main.get()), "通讯录导入")
        val source = follow(main.get(), CustomerSourceSelectActivity::class.java)
        waitShown(source.window.decorView, "朋友介绍")
        click(source, R.id.sbMailTipsBtn)
        assertEquals("请选择客户来源", latestToast())
        tap(source.findViewById(R.id.rlvMaillistCustomSource), "朋友介绍")
        tap(source.findViewById(R.id.rlvAddCustomerHangye), "餐饮")
        click(source, R.id.sbMailTipsBtn)
        val mail = follow(source, CustomerAddMailListActivity::class.java)
        val contacts = mail.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for all 15 contacts, since the marks below are looked up by name.
        waitFor { contacts.adapter!!.itemCount >= 15 }
        // The colleagues (the user among them) are marked 同事 and the known customer 已添加; none of them can be chosen.
        val marks = rows(contacts).associate { it.findViewById<TextView>(R.id.tv_name).text.toString() to it.findViewById<TextView>(R.id.tvContractType) }
        assertEquals("同事", marks["王五"]!!.text.toString())
        assertEquals("同事", marks["张三"]!!.text.toString())
        assertEquals("已添加", marks["老客户"]!!.text.toString())
        // A plain new contact carries no mark: its view is gone rather than empty.
        assertEquals(View.GONE, marks["客户01"]!!.visibility)
        // A touch just above a letter's baseline on the side bar (A to Z and #, N in the middle) pops up that letter.
        val bar = mail.findViewById<SideBar>(R.id.sideBar)
        bar.draw(Canvas(Bitmap.createBitmap(bar.width, bar.height, Bitmap.Config.ARGB_8888)))
        for ((letter, index) in listOf("L" to 11, "W" to 22)) {
            // The bar is split into 27 slots, with N (index 13) at the middle. For a 2700-pixel
            // bar, L (index 11) gives 1350 + (11 - 13) * 100 - 2 = 1148. bar.height / 27 is
            // integer division.
            val y = bar.height / 2 + (index - 13) * (bar.height / 27) - 2f
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, y, 0))
            assertEquals(letter, mail.findViewById<TextView>(R.id.dialog).text.toString())
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, y, 0))
        }
        // 全选 selects only the 12 contacts that can be chosen, so the button shows 确定(12).
        tap(mail.window.decorView, "全选")
        assertEquals("确定(12)", mail.findViewById<TextView>(R.id.sbMailAddBtn).text.toString())
        click(mail, R.id.sbMailAddBtn)
        waitFor { latestToast() == "导入成功" }
        assertEquals("导入成功", latestToast())
        // 老客户 does not start with 客户, so exactly the 12 imported contacts match.
        val imported = store(server).clients.where { it["name"].asString.startsWith("客户") }
        assertEquals(12, imported.size)
        assertTrue(imported.all { it["source"].asString == "朋友介绍" && it["hangye"].asString == "餐饮" })

        // The list pages ten at a time; scrolling to its end (on a screen that the page overfills) loads the rest.
        RuntimeEnvironment.setQualifiers("w400dp-h480dp")
        val list = openNewCustomers(main)
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { rows.adapter!!.itemCount >= 10 }
        // 13 records: the 12 imported contacts plus the earlier 老客户, all new customers of the
        // caller.
        assertEquals("成功查询到13条记录！", latestToast())
        assertEquals(10, (rows.adapter as CustomerListAdapter).listdata.size)
        rows.scrollBy(0, 100000)
        waitFor { (rows.adapter as CustomerListAdapter).listdata.size == 13 }
        // Counting distinct ids catches a second page that repeats rows from the first.
        assertEquals(13, (rows.adapter as CustomerListAdapter).listdata.map { it.id }.toSet().size)
    }

    @Test
    fun scannedCardIsSavedAsACustomer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = startMainScreen(server, "13800000013")
        tap(openCustomersTab(main.get()), "名片识别")
        val camera = follow(main.get(), CameraActivity::class.java)
        // An empty picture makes the take button fail with the toast 图片为空, before any card is
        // read.
        SmartCameraView.picture = ByteArray(0)
        click(camera, R.id.tvCameraTake)
        waitFor { latestToast() == "图片为空" }
        // The recognition stand-in reads the card's QR code (the printed text can't be read here).
        val qr = QRCodeWriter().encode("MECARD:N:赵六;TEL:13900000006;EMAIL:zhao@example.com;ADR:浙江省杭州市西湖区文三路1号;;", BarcodeFormat.QR_CODE, 300, 300, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
        // Set modules are painted black (0) and the rest white (0xFFFFFF), using the matrix's x, y
        // lookup.
        val picture = BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 300) for (y in 0 until 300) setRGB(x, y, if (qr[x, y]) 0 else 0xFFFFFF) }
        SmartCameraView.picture = ByteArrayOutputStream().also { ImageIO.write(picture, "jpg", it) }.toByteArray()
        click(camera, R.id.tvCameraTake)
        val card = follow(camera, CardSaveActivity::class.java)
        waitFor { findText(card.findViewById(R.id.checkCardSource), "展会") != null }
        // The city field is filled from the address, and is later stored as areaid 330100.
        assertEquals(listOf("赵六", "13900000006", "zhao@example.com", "浙江省杭州市西湖区文三路1号", "浙江省杭州市"),
                listOf(R.id.etCardName, R.id.etCardPhone, R.id.etCardEmai, R.id.etCardLocal, R.id.tvCardSelectCity).map { card.findViewById<TextView>(it).text.toString() })
        click(card, R.id.sbSave)
        // Source and industry are left unchosen here, and the save stops on the industry check.
        assertEquals("请选择意向行业", latestToast())
        tap(card.findViewById(R.id.checkCardSource), "展会")
        tap(card.findViewById(R.id.checkCardHangye), "餐饮")
        tap(card.findViewById(R.id.checkCardQuality), "A类 优质客户")
        click(card, R.id.sbSave)
        waitFor { card.isFinishing }
        val kept = store(server).clients.first { it["name"].asString == "赵六" }
        assertEquals("13900000006", kept["phone"].asString)
        assertEquals("zhao@example.com", kept["email"].asString)
        assertEquals("展会", kept["source"].asString)
        // The quality choice A类 优质客户 is stored as level A.
        assertEquals("A", kept["level"].asString)
        assertEquals("330100", kept["areaid"].asString)
        val list = openNewCustomers(main)
        waitShown(list.window.decorView, "赵六")
    }

    @Test
    fun listRowsAreAssignedToAnotherFollowerAndStayAmongTheManagedOnes() {
        val main = startMainScreen(server, "13800000014")
        val store = store(server)
        val me = store.users.first { it["mobile"].asString == "13800000014" }
        val colleague = addColleague(store, me)
        // Each customer goes through the hand-add form, reopening the tab each time, as in the
        // first test.
        for ((name, phone) in listOf("客户甲" to "13700000001", "客户乙" to "13700000002")) {
            tap(openCustomersTab(main.get()), "手动添加")
            val add = follow(main.get(), CustomerAddHandActicity::class.java)
            waitFor { findText(add.findViewById(R.id.tabCustomerSource), "电话营销") != null }
            type(add, R.id.etCustomerName, name)
            tap(add.window.decorView, "老板")
            type(add, R.id.etCustomerPhonenumber, phone)
            tap(add.findViewById(R.id.tabCustomerSource), "电话营销")
            click(add, R.id.flCustomerSelectLocation)
            popup().findViewById<View>(R.id.sb_select_confirm).performClick()
            tap(add.findViewById(R.id.tabCustomerHangye), "餐饮")
            click(add, R.id.sbMailAddBtn)
            waitFor { add.isFinishing }
            assertTrue(latestToast(), add.isFinishing)
        }

        // Batch assignment: select one row, assign it to the colleague.
        val list = openNewCustomers(main)
        waitFor { findText(list.window.decorView, "客户甲") != null }
        // Enters multi-select, so the row tap that follows selects 客户甲 rather than opening it.
        click(list, R.id.selectMore)
        tap(list.window.decorView, "客户甲")
        click(list, R.id.sbChangeBtn)
        val pick = follow(list, CustomSelectFollowActivity::class.java)
        waitFor { findText(pick.window.decorView, "王五") != null }
        tap(pick.window.decorView, "王五")
        tap(pick.window.decorView, "确定")
        waitFor { pick.isFinishing }
        assertEquals("指派成功", latestToast())
        // Assignment changes the stored follower (follow_uid) to the colleague's id.
        assertEquals(colleague["id"].asInt, store.clients.first { it["name"].asString == "客户甲" }["follow_uid"].asInt)
        // It left the caller's own customers but is among those the main account manages.
        waitFor { findText(list.window.decorView, "客户甲") == null }
        // The managed scope includes customers followed by others in the company, so 客户甲 shows
        // again here.
        tap(list.window.decorView, "我管理的")
        waitFor { findText(list.window.decorView, "客户甲") != null }
        assertNotNull(findText(list.window.decorView, "客户甲"))
    }

    @Test
    fun mainAccountIsHandedToAColleague() {
        val main = startMainScreen(server, "13800000015")
        val store = store(server)
        val me = store.users.first { it["mobile"].asString == "13800000015" }
        val colleague = addColleague(store, me)
        // As the staff accounts screen (AccountPowerActivity.onResetNameClick) starts it.
        startCustomSelectFollow(main.get(), me["id"].asString, "", "2", null)
        val pick = follow(main.get(), CustomSelectFollowActivity::class.java)
        waitFor { findText(pick.window.decorView, "王五") != null }
        // Confirming with no one picked fails with 请选择员工.
        tap(pick.window.decorView, "确定")
        assertEquals("请选择员工", latestToast())
        tap(pick.window.decorView, "王五")
        tap(pick.window.decorView, "确定")
        // The hand-over asks for confirmation in a dialog before it is sent.
        popup().findViewById<View>(R.id.tv_confirm_ok).performClick()
        waitFor { colleague["ismain"].asInt == 1 }
        assertEquals(0, me["ismain"].asInt)
        // The company row's mainuserid follows the change, alongside each user's ismain flag.
        assertEquals(colleague["id"].asInt, store.companies.get(me["companyid"].asInt)["mainuserid"].asInt)
        waitFor { latestToast() == "变更成功，请重新登录" }
        // After the change the app asks for a new login and starts the login screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(pick).nextStartedActivity.component!!.className)
    }

    /**
     * Waits for either 更多 or 立即领取, whichever of the two the opened detail shows.
     */
    private fun openDetail(from: Activity, name: String): CustomerDetailActivity {
        tap(from.window.decorView, name)
        val detail = follow(from, CustomerDetailActivity::class.java)
        waitFor { findText(detail.window.decorView, "更多") != null || findText(detail.window.decorView, "立即领取") != null }
        return detail
    }
}

/** The phone's address book: one phone row a contact (name, contact id, number), filtered by a search as the app asks. */
class FakeContacts : ContentProvider() {
    companion object {
        /**
         * Static, so the test can set it before Robolectric creates the provider instance.
         */
        var rows: List<Array<Any>> = listOf()
    }

    /**
     * Ignores the uri, projection, selection and sort order. Only the first selection arg is used,
     * with % trimmed from both ends, and it is matched against the name (index 0) or the number
     * (index 2). Args ["%137%"] give the key 137, which matches the twelve new contacts; null args
     * return every row.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        // The column order matches the order of each row array, so addRow puts every value under
        // its own column.
        val cursor = MatrixCursor(arrayOf(Phone.DISPLAY_NAME, Phone.CONTACT_ID, Phone.NUMBER))
        val key = args?.firstOrNull()?.trim('%')
        rows.filter { key == null || it[0].toString().contains(key) || it[2].toString().contains(key) }.forEach { cursor.addRow(it) }
        return cursor
    }

    /**
     * Writes are not kept: insert returns null, and delete and update report 0 rows.
     */
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
