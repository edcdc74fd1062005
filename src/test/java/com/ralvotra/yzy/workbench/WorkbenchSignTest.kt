/*
 * Makes a visit sign-in from the workbench's 签到 head item, with its place typed on the map screen,
 * a customer, a photo and a voice note, and then edits it. Location and phone-state permissions
 * are granted before each test, so no prompt stands in the way. The saved row is read from the
 * backend's store to compare the uploaded media. The workbench, kept open throughout, is polled to
 * show the follow-up text before and after the edit.
 */
package com.ralvotra.yzy.workbench

import com.ralvotra.yzy.BackendTest
import android.Manifest
import android.widget.EditText
import android.widget.TextView
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.assertKeptPicture
import com.ralvotra.yzy.AppTestSupport.kept
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.photo
import com.ralvotra.yzy.AppTestSupport.pickPhoto
import com.ralvotra.yzy.AppTestSupport.recordVoiceNote
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.approval.startSign
import com.ralvotra.yzy.customer.CustomerManageTestSupport.store
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.addClient
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.clickText
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.openMainScreen
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.registerAndLogIn
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.tapHeadItem
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.waitForText
import com.ralvotra.yzy.workbench.sign.MapActivity
import com.ralvotra.yzy.workbench.sign.SignSelectClientActivity
import com.ralvotra.yzy.workbench.view.activity.SignTodayActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** SIGN and SIGN-CLIENT: a visit sign-in from the workbench's 签到 item, its place set on the map screen, then edited. */
@RunWith(RobolectricTestRunner::class)
class WorkbenchSignTest : BackendTest() {

    /**
     * Runs before each test, ahead of any screen that would ask for location or phone state.
     */
    @Before
    fun setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
    }

    @Test
    fun aVisitSignInWithItsPlaceAndCustomerIsSavedShownInTheFeedAndEdited() {
        registerAndLogIn(server, "13800000041")
        addClient("孙老板", "13900000004")
        val main = openMainScreen()
        val sign = open(SignTodayActivity::class.java, tapHeadItem(main, "签到"))
        // The head item starts the sign-in screen titled 今日签到 through its intent extra.
        assertEquals("今日签到", sign.intent.getStringExtra("title"))

        // The place: picked on the map screen (no location fix here, so it is typed there).
        click(sign, R.id.fl_sign_gotomap)
        val map = open(MapActivity::class.java, nextStarted(sign))
        // The map screen is given the address in its text field and confirmed; the address comes
        // back to the sign-in form.
        map.findViewById<EditText>(R.id.etMapAddress).setText("上海市浦东新区世纪大道100号")
        click(map, R.id.tvMapConfirm)
        waitFor { map.isFinishing }
        assertEquals("上海市浦东新区世纪大道100号", sign.findViewById<TextView>(R.id.tvSignAddress).text.toString())

        // A visit sign-in needs its customer (SIGN-CLIENT).
        clickText(sign, "拜访签到")
        // With 拜访签到 chosen and no customer, submitting is refused with a toast, and the form stays
        // open.
        clickText(sign, "签到")
        assertEquals("请选择一个拜访客户", latestToast())
        click(sign, R.id.flSignAddCustomer)
        val pick = open(SignSelectClientActivity::class.java, nextStarted(sign))
        waitForText(pick, "孙老板")
        clickText(pick, "孙老板")
        waitFor { pick.isFinishing }
        // The picker returns the customer's name, which replaces the form's hint text.
        assertEquals("孙老板", sign.findViewById<TextView>(R.id.tvSignAddcustomerhints).text.toString())
        sign.findViewById<EditText>(R.id.etAddfollowDetail).setText("拜访孙老板，谈妥进货")
        // A photo and a voice note go up to the upload cloud; the sign-in keeps their addresses.
        pickPhoto(photo("door.jpg")) { click(sign, R.id.tvMediaPicture) }
        // recordVoiceNote returns the recorded file, which is later compared with what the backend
        // kept.
        val voice = recordVoiceNote(sign.findViewById(R.id.signMediaView))
        clickText(sign, "签到")
        waitFor { sign.isFinishing }
        assertEquals("签到成功", latestToast())
        // The first row of the signs table, which is the only sign-in this test makes.
        val saved = store(server).table("signs").first { true }
        // records holds the voice note's address; kept fetches the stored bytes, which must equal
        // the recording.
        assertArrayEquals(voice.readBytes(), kept(saved.get("records").asString))
        assertKeptPicture(saved.get("images").asString)
        // The visit became a follow-up of the customer, which the workbench feed shows.
        waitForText(main, "拜访孙老板，谈妥进货")

        // Editing it (startSign with the id) loads it and saves the change.
        main.startSign("修改签到", 1)
        val edit = open(SignTodayActivity::class.java, nextStarted(main))
        waitForText(edit, "上海市浦东新区世纪大道100号")
        assertEquals("孙老板", edit.findViewById<TextView>(R.id.tvSignAddcustomerhints).text.toString())
        edit.findViewById<EditText>(R.id.etAddfollowDetail).setText("拜访孙老板，谈妥首批进货")
        // In edit mode the submit button reads 修改.
        clickText(edit, "修改")
        waitFor { edit.isFinishing }
        assertEquals("修改成功", latestToast())
        // The workbench feed shows the changed text, so the edit also updated the follow-up.
        waitForText(main, "拜访孙老板，谈妥首批进货")
    }
}
