/*
 * Drives the account screens reached from the mine tab under Robolectric, against the test backend
 * `server` that BackendTest provides. Each test starts from mineTab(server), taps through the
 * screens, and takes each next screen from the intent the previous one started, via follow,
 * nextStarted or open. Checks go three ways: the toast or text a screen shows, a freshly opened
 * copy of a screen showing a stored setting, and the server's own records read through
 * store(server) or a test route. Dialogs and popup windows are reached as Robolectric's latest
 * one, so each step acts on the one opened just before it.
 */
package com.ralvotra.yzy.usercenter

import com.ralvotra.yzy.BackendTest
import android.support.v7.widget.RecyclerView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.assertKeptPicture
import com.ralvotra.yzy.AppTestSupport.photo
import com.ralvotra.yzy.AppTestSupport.pickPhoto
import com.ralvotra.yzy.customer.CustomerManageTestSupport.store
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.logIn
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.type
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.login.LoginActivity
import com.ralvotra.yzy.AppTestSupport.confirmPopup
import com.ralvotra.yzy.AppTestSupport.follow
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.mineTab
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.recyclerIn
import com.ralvotra.yzy.AppTestSupport.rows
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.tapMine
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.texts
import com.ralvotra.yzy.usercenter.view.activity.FeedbackActivity
import com.ralvotra.yzy.usercenter.view.activity.SettingAboutActicity
import com.ralvotra.yzy.usercenter.view.activity.SettingAboutRemindActivity
import com.ralvotra.yzy.usercenter.view.activity.SettingAboutVersionListActivity
import com.ralvotra.yzy.recruit.RecruitTestSupport.testRoute
import com.ralvotra.yzy.usercenter.view.activity.SettingActivity
import com.ralvotra.yzy.usercenter.view.activity.SettingNoticeActivity
import com.ralvotra.yzy.usercenter.view.activity.UpdatePassWordActivity
import com.ralvotra.yzy.usercenter.view.activity.UserCenterInfoActivity
import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.net.Uri
import android.view.MotionEvent
import java.io.File
import android.view.View
import ch.ielse.view.SwitchView
import com.ralvotra.yzy.app.view.activity.SplashActivity
import com.ralvotra.yzy.message.model.entity.MessageListTypeEntity
import com.ralvotra.yzy.schedule.detail.DetailScheduleActivity
import com.ralvotra.yzy.app.view.widget.voice.EditValueActivity
import com.ralvotra.yzy.app.view.widget.voice.FloatingLayout
import com.ralvotra.yzy.usercenter.view.activity.GestureCipherActivity
import com.ralvotra.yzy.usercenter.view.activity.GestureSettingActivity
import com.selrelor.lib.preferences.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** UC-PROFILE, UC-PWD, UC-FEEDBACK (with the full-screen text edit), UC-SETTINGS (with the gesture password): the user's own account screens behind the "mine" tab. */
@RunWith(RobolectricTestRunner::class)
class UserCenterAccountTest : BackendTest() {

    /**
     * Walks the profile reached from the mine tab's settings row: its name, phone and department
     * fields, an avatar change through gallery and crop, then logging out to the login screen.
     */
    @Test
    fun profileShowsTheUserCropsANewAvatarAndLogsOut() {
        val mine = mineTab(server)
        mine.view!!.findViewById<android.view.View>(R.id.llUserCenterSetting).performClick()
        val profile = follow(mine.activity!!, UserCenterInfoActivity::class.java)
        // The fields fill in only once the profile data arrives, so the wait is on the name being
        // non-empty before all three are read.
        waitFor { profile.findViewById<TextView>(R.id.tvUsercenterName).text.isNotEmpty() }
        // The expected values are those of the account the mine tab logs in with; 13900000001 is
        // also the number the password test logs in with again.
        assertEquals(listOf("张三", "13900000001", "全部部门"), listOf(R.id.tvUsercenterName, R.id.tvUsercenterPhone, R.id.tvUsercenterBumen)
            .map { profile.findViewById<TextView>(it).text.toString() })
        // A new avatar: picked from the gallery, cropped square on the phone's crop screen, uploaded and saved.
        val app = RuntimeEnvironment.getApplication()
        click(profile, R.id.fl_upload_headimg)
        // The upload frame opens a popup window whose gallery choice starts a GET_CONTENT pick,
        // which the test answers itself with the photo's file Uri through receiveResult.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_pick_gallery).performClick()
        val pick = nextStarted(profile)
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val photo = photo("photo.jpg")
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = nextStarted(profile)
        // The crop request must carry the picked file's Uri and a 1:1 aspect, so the avatar comes
        // out square.
        assertEquals(listOf("com.android.camera.action.CROP", Uri.fromFile(photo), 1, 1),
            listOf(crop.action, crop.data, crop.getIntExtra("aspectX", 0), crop.getIntExtra("aspectY", 0)))
        // Nothing runs the crop screen here, so the test writes the photo's bytes to the output
        // path the crop intent named, then reports the crop as done.
        File(crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(photo.readBytes())
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, Intent())
        waitFor { latestToast() == "头像修改成功" }
        // The background route returns the account's stored record; its image must be a picture
        // the server kept from the upload.
        assertKeptPicture(testRoute(server, "background", "mobile" to "13900000001").getString("image"))
        // Logging out asks for confirmation first; the login screen is started only after
        // confirmPopup.
        click(profile, R.id.sb_usercenter_loginout)
        confirmPopup()
        val next = nextStarted(profile)
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
    }

    /**
     * The change runs in two stages: a dialog on the settings screen checks the current password,
     * and only a correct one leads on to the screen that takes the new one.
     */
    @Test
    fun passwordChangeNeedsTheCurrentOneAndTakesEffect() {
        val settings = open(SettingActivity::class.java, tapMine(mineTab(server), "系统设置"))
        click(settings, R.id.fl_setting_updatepwd)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_update_pwd_old).setText("wrong1")
        dialog.findViewById<TextView>(R.id.tv_update_pwd_confirm).performClick()
        // The rejection arrives asynchronously, so the test waits for the toast before asserting
        // it.
        waitFor { latestToast() == "密码错误" }
        assertEquals("密码错误", latestToast())
        // The same dialog is reused: the right password secret1 replaces the wrong one before
        // confirming again.
        dialog.findViewById<EditText>(R.id.et_update_pwd_old).setText("secret1")
        dialog.findViewById<TextView>(R.id.tv_update_pwd_confirm).performClick()
        val change = follow(settings, UpdatePassWordActivity::class.java)
        type(change, R.id.et_update_password_1, "secret1")
        click(change, R.id.sb_login_loginbtn)
        // With only the first field filled the check is immediate: the missing confirmation is
        // reported without a wait.
        assertEquals("请输入确认密码", latestToast())
        type(change, R.id.et_update_password_2, "secret3")
        click(change, R.id.sb_login_loginbtn)
        // Two filled but different fields, secret1 and secret3, give the mismatch toast.
        waitFor { latestToast() == "两次输入的密码不一致，请重新输入" }
        assertEquals("两次输入的密码不一致，请重新输入", latestToast())
        type(change, R.id.et_update_password_1, "secret2")
        type(change, R.id.et_update_password_2, "secret2")
        click(change, R.id.sb_login_loginbtn)
        waitFor { change.isFinishing }
        // Logging in with secret2 and reaching the main screen shows the new password was stored
        // on the server, not only accepted by the screen.
        assertEquals(MainFragmentActivity::class.java.name, logIn("13900000001", "secret2").component!!.className)
    }

    /**
     * Feedback refuses to send until it has both a problem type and text; the stored record must
     * then hold the text and an uploaded picture.
     */
    @Test
    fun feedbackNeedsATypeAndTextAndIsSentWithAPicture() {
        val feedback = open(FeedbackActivity::class.java, tapMine(mineTab(server), "意见反馈"))
        val submit = feedback.findViewById<TitleBar>(R.id.common_title_bar).rightView
        submit.performClick()
        assertEquals("请选择问题类型", latestToast())
        click(feedback, R.id.flFeedbackIssus)
        // Confirming the type wheel as offered picks its default, which may be any of the four
        // types, so only membership is asserted.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<android.view.View>(R.id.sb_select_confirm).performClick()
        assertTrue(feedback.findViewById<TextView>(R.id.tvFeedIssius).text.toString() in listOf("功能建议", "程序错误", "使用咨询", "其他"))
        // 600 ms of wall-clock time pass before this tap on submit, as they do again before the
        // final tap.
        Thread.sleep(600)
        submit.performClick()
        assertEquals("请输入反馈信息", latestToast())
        // The text is written on the full-screen edit that the voice panel opens.
        val input = feedback.findViewById<EditText>(R.id.etFeedbackInputvalue)
        // The field takes focus before the voice panel opens; the text saved on the full-screen
        // edit is expected back in this field.
        input.requestFocus()
        feedback.findViewById<FloatingLayout>(R.id.voice_view).getChildAt(0).performClick()
        // The voice panel's popup holds the entry that opens the full-screen EditValueActivity.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.etVoiceValue).performClick()
        val edit = follow(feedback, EditValueActivity::class.java)
        type(edit, R.id.etValue, "希望增加导出功能")
        click(edit, R.id.tvValueSave)
        assertEquals("希望增加导出功能", input.text.toString())
        // A picture, picked through the picture grid's add cell, goes up with it.
        pickPhoto(feedback.findViewById(R.id.feedbackImageList), photo("feedback.jpg"))
        Thread.sleep(600)
        submit.performClick()
        waitFor { feedback.isFinishing }
        assertEquals("提交成功", latestToast())
        // The server's first stored feedback must carry the typed text and the name of a picture
        // it kept.
        val sent = store(server).feedbacks.first { true }
        assertEquals("希望增加导出功能", sent["content"].asString)
        assertKeptPicture(sent["images"].asString)
    }

    /** Draws the cells (0-8, row by row) on the gesture screen's pattern view. */
    private fun draw(screen: GestureCipherActivity, vararg cells: Int) {
        // Lays the pattern view out at 900 × 900, so each of the nine cells is 300 px square and
        // every touch point lands in a fixed cell.
        val view = screen.findViewById<View>(R.id.gesture)
        view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 900, 900)
        // Cell n sits in column n % 3 and row n / 3, and its centre is at column·300+150,
        // row·300+150; cell 5, for example, is at (750, 450).
        val at = cells.map { (it % 3 * 300 + 150).toFloat() to (it / 3 * 300 + 150).toFloat() }
        // One DOWN, a MOVE for each further cell, then an UP: n cells give n + 1 events, and at
        // least one cell is needed.
        val actions = listOf(MotionEvent.ACTION_DOWN) + List(at.size - 1) { MotionEvent.ACTION_MOVE } + MotionEvent.ACTION_UP
        // The UP event's index n runs past the last point, so minOf clamps it to the last cell;
        // for 0,1,2,5 the events go to (150,150), (450,150), (750,150), (750,450) and UP at
        // (750,450).
        actions.forEachIndexed { i, action -> view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[minOf(i, at.size - 1)].first, at[minOf(i, at.size - 1)].second, 0)) }
        // Running the main looper lets the screen post its status message or finish before the
        // caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Sets a four-cell pattern, then checks that each start from the splash screen asks for it,
     * that a schedule notice opens after it, and that forgetting it turns it off.
     */
    @Test
    fun gesturePasswordIsSetAskedAtTheNextStartAndForgotten() {
        val settings = open(SettingActivity::class.java, tapMine(mineTab(server), "系统设置"))
        click(settings, R.id.fl_Setting_shoushi)
        val gesture = follow(settings, GestureSettingActivity::class.java)
        click(gesture, R.id.sv_gesture_open)
        val set = follow(gesture, GestureCipherActivity::class.java)
        val message = set.findViewById<TextView>(R.id.tv_guesture_statuemessage)
        // Three cells are fewer than the four the screen requires, so nothing is taken yet.
        draw(set, 0, 1, 2)
        assertEquals("至少连接4个点,请重新输入", message.text.toString())
        draw(set, 0, 1, 2, 5)
        assertEquals("再次绘制解锁图案", message.text.toString())
        // The repeat differs in its last cell, 8 instead of 5; the first drawing is kept, since
        // the next matching draw finishes the screen.
        draw(set, 0, 1, 2, 8)
        assertEquals("与上一次绘制不一致,请重新绘制", message.text.toString())
        draw(set, 0, 1, 2, 5)
        assertTrue(set.isFinishing)
        // A freshly opened gesture settings screen reads the switch from stored state, so its
        // being on shows the pattern was saved.
        assertTrue(open(GestureSettingActivity::class.java).findViewById<SwitchView>(R.id.sv_gesture_open).isOpened())

        // The next start (the guide was seen before) asks for it before the main screen.
        PreferenceStore.getInstance().markFirstLoadDone()
        val verify = follow(open(SplashActivity::class.java), GestureCipherActivity::class.java)
        // The left column plus cell 7 is not the stored 0,1,2,5, so the screen stays and shows an
        // error.
        draw(verify, 0, 3, 6, 7)
        assertEquals("密码错误，请重新输入", verify.findViewById<TextView>(R.id.tv_guesture_statuemessage).text.toString())
        draw(verify, 0, 1, 2, 5)
        assertEquals(MainFragmentActivity::class.java.name, nextStarted(verify).component!!.className)

        // Opened from a schedule notice: after the pattern the noticed schedule opens (last started) over the main screen.
        val notice = MessageListTypeEntity().apply { messagetype = 8; infoid = 7 }
        // messagetype 8 and infoid 7 travel in the splash intent's extras; the schedule screen
        // started after the pattern must carry 7 as its itemid.
        val noticed = follow(open(SplashActivity::class.java, Intent().putExtra("from_notice_open", true).putExtra("notice_info", notice)), GestureCipherActivity::class.java)
        draw(noticed, 0, 1, 2, 5)
        val schedule = nextStarted(noticed)
        assertEquals(listOf(DetailScheduleActivity::class.java.name, 7), listOf(schedule.component!!.className, schedule.getIntExtra("itemid", 0)))
        assertEquals(MainFragmentActivity::class.java.name, nextStarted(noticed).component!!.className)

        // Forgotten at the start after: the user logs in again, and the gesture is off.
        val forgot = follow(open(SplashActivity::class.java), GestureCipherActivity::class.java)
        click(forgot, R.id.tv_gesture_forgetpwd)
        // Forgetting asks for confirmation in a dialog, and its confirm leads to the login screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_forget_confirm).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted(forgot).component!!.className)
        // The next splash start goes straight to login without asking for a pattern, and a fresh
        // settings screen shows the switch off.
        assertEquals(LoginActivity::class.java.name, nextStarted(open(SplashActivity::class.java)).component!!.className)
        assertFalse(open(GestureSettingActivity::class.java).findViewById<SwitchView>(R.id.sv_gesture_open).isOpened())
    }

    /**
     * Covers four settings: clearing the cache, the shake reminder, per-type notice switches, and
     * the release list under About.
     */
    @Test
    fun settingsClearTheCacheKeepRemindersAndNoticesAndShowVersions() {
        // The intent is taken before the cache file is written and the screen is opened after, so
        // the size it shows already counts the 2048-byte file.
        val intent = tapMine(mineTab(server), "系统设置")
        val cached = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "page.tmp").apply { writeBytes(ByteArray(2048)) }
        val settings = open(SettingActivity::class.java, intent)
        assertEquals(true, settings.findViewById<TextView>(R.id.tv_system_setting_cache).text.isNotEmpty())
        click(settings, R.id.fl_setting_clearcache)
        confirmPopup()
        assertEquals("缓存已清空", latestToast())
        assertFalse(cached.exists())
        // With the cache empty, a second tap reports that there is nothing to clear and needs no
        // confirmation.
        click(settings, R.id.fl_setting_clearcache)
        assertEquals("暂无缓存", latestToast())

        click(settings, R.id.fl_setting_remind)
        val remind = follow(settings, SettingAboutRemindActivity::class.java)
        click(remind, R.id.sv_shake)
        // A fresh reminder screen shows the shake switch on, so the tap was stored, not only
        // drawn.
        assertEquals(true, open(SettingAboutRemindActivity::class.java).findViewById<ch.ielse.view.SwitchView>(R.id.sv_shake).isOpened())
        click(remind, R.id.messsage_setting)
        val notices = follow(remind, SettingNoticeActivity::class.java)
        val list = recyclerIn(notices.findViewById(R.id.content_view))
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        val first = rows(list)[0]
        assertEquals("审批提醒", texts(first)[0])
        // Tapping the first row's box changes that notice type's setting; 修改成功 arrives
        // asynchronously, hence the wait.
        first.findViewById<CheckBox>(R.id.cbNoticeState).performClick()
        waitFor { latestToast() == "修改成功" }
        // A fresh notice screen reloads the list, and its first row must now be unchecked.
        val again = recyclerIn(open(SettingNoticeActivity::class.java).findViewById(R.id.content_view))
        waitFor { (again.adapter?.itemCount ?: 0) > 0 }
        assertFalse(rows(again)[0].findViewById<CheckBox>(R.id.cbNoticeState).isChecked)

        // Registers releases 1.0 and 2.0 on the test backend, with version codes 1 and 2 and a
        // download link on the same server.
        for (version in listOf(1, 2)) testRoute(server, "release", "version" to "$version.0", "versioncode" to version, "appurl" to "${server.baseUrl()}/yzy.apk")
        click(settings, R.id.fl_setting_aboutme)
        val about = follow(settings, SettingAboutActicity::class.java)
        click(about, R.id.fl_about_versionlist)
        val versions = follow(about, SettingAboutVersionListActivity::class.java)
        val versionRows = recyclerIn(versions.findViewById(R.id.srlVersionList))
        waitFor { (versionRows.adapter?.itemCount ?: 0) == 2 }
        // The list shows the newer release first, and each name is prefixed with V.
        assertEquals(listOf("V2.0", "V1.0"), rows(versionRows).map { it.findViewById<TextView>(R.id.tvVersionName).text.toString() })
    }
}
