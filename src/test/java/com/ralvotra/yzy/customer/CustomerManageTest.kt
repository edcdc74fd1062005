package com.ralvotra.yzy.customer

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
import android.view.View
import backend.BackendServer
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.startBackend
import com.ralvotra.yzy.AppTestSupport.type
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.customer.CustomerManageTestSupport.find
import com.ralvotra.yzy.customer.CustomerManageTestSupport.follow
import com.ralvotra.yzy.customer.CustomerManageTestSupport.openCustomersTab
import com.ralvotra.yzy.customer.CustomerManageTestSupport.popup
import com.ralvotra.yzy.customer.CustomerManageTestSupport.startMainScreen
import com.ralvotra.yzy.customer.CustomerManageTestSupport.store
import com.ralvotra.yzy.customer.CustomerManageTestSupport.tap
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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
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
class CustomerManageTest {

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = startBackend()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun scannedCardIsSavedAsACustomer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = startMainScreen(server, "13800000013")
        tap(openCustomersTab(main.get()), "名片识别")
        val camera = follow(main.get(), CameraActivity::class.java)
        click(camera, R.id.tvCameraTake)
        val card = follow(camera, CardSaveActivity::class.java)
        waitFor { find(card.findViewById(R.id.checkCardSource), "展会") != null }
        type(card, R.id.etCardName, "赵六")
        type(card, R.id.etCardPhone, "13900000006")
        click(card, R.id.sbSave)
        assertEquals("请选择意向行业", latestToast())
        type(card, R.id.etCardEmai, "zhao@example.com")
        tap(card.findViewById(R.id.checkCardSource), "展会")
        tap(card.findViewById(R.id.checkCardHangye), "餐饮")
        tap(card.findViewById(R.id.checkCardQuality), "A类 优质客户")
        click(card, R.id.sbSave)
        waitFor { card.isFinishing }
        val kept = store(server).clients.first { it["name"].asString == "赵六" }
        assertEquals("13900000006", kept["phone"].asString)
        assertEquals("zhao@example.com", kept["email"].asString)
        assertEquals("展会", kept["source"].asString)
        assertEquals("A", kept["level"].asString)
    }

    @Test
    fun mainAccountIsHandedToAColleague() {
        val main = startMainScreen(server, "13800000015")
        val store = store(server)
        val me = store.users.first { it["mobile"].asString == "13800000015" }
        val colleague = store.users.insert(me.deepCopy().apply {
            addProperty("name", "王五"); addProperty("mobile", "13800000098"); addProperty("ismain", 0)
        }).also { it.addProperty("userid", it["id"].asInt) }
        // As the staff accounts screen (AccountPowerActivity.onResetNameClick) starts it.
        startCustomSelectFollow(main.get(), me["id"].asString, "", "2", null)
        val pick = follow(main.get(), CustomSelectFollowActivity::class.java)
        waitFor { find(pick.window.decorView, "王五") != null }
        tap(pick.window.decorView, "确定")
        assertEquals("请选择员工", latestToast())
        tap(pick.window.decorView, "王五")
        tap(pick.window.decorView, "确定")
        popup().findViewById<View>(R.id.tv_confirm_ok).performClick()
        waitFor { colleague["ismain"].asInt == 1 }
        assertEquals(0, me["ismain"].asInt)
        assertEquals(colleague["id"].asInt, store.companies.get(me["companyid"].asInt)["mainuserid"].asInt)
        waitFor { latestToast() == "变更成功，请重新登录" }
        assertEquals(LoginActivity::class.java.name, shadowOf(pick).nextStartedActivity.component!!.className)
    }

    /** Back on the customers tab (which reloads its counts), the count of 新客户 leads to the list of those customers. */
    private fun openNewCustomers(main: ActivityController<MainFragmentActivity>): CustomerListActivity {
        main.pause().resume()
        val home = openCustomersTab(main.get())
        waitFor { find(home, "新客户") != null }
        tap(home, "新客户")
        return follow(main.get(), CustomerListActivity::class.java)
    }

    private fun openDetail(from: Activity, name: String): CustomerDetailActivity {
        tap(from.window.decorView, name)
        val detail = follow(from, CustomerDetailActivity::class.java)
        waitFor { find(detail.window.decorView, "更多") != null || find(detail.window.decorView, "立即领取") != null }
        return detail
    }
}

/** The phone's address book: one phone row a contact (name, contact id, number), filtered by a search as the app asks. */
class FakeContacts : ContentProvider() {
    companion object {
        var rows: List<Array<Any>> = listOf()
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        val cursor = MatrixCursor(arrayOf(Phone.DISPLAY_NAME, Phone.CONTACT_ID, Phone.NUMBER))
        val key = args?.firstOrNull()?.trim('%')
        rows.filter { key == null || it[0].toString().contains(key) || it[2].toString().contains(key) }.forEach { cursor.addRow(it) }
        return cursor
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
