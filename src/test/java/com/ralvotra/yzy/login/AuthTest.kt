/*
 * Tests how users get in, driving the login, registration and password-reset screens against the
 * test backend. Most tests register the company first with `registerCompany`. SMS codes are read
 * back from `server.lastSmsCode`, and a test takes the code as it stands before tapping "get code"
 * so it can wait for a new one. Outcomes are checked three ways: the toast shown, the activity
 * started next, and `PreferenceStore`'s logged-in flag.
 */
package com.ralvotra.yzy.login

import com.ralvotra.yzy.BackendTest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.logIn
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.registerCompany
import com.ralvotra.yzy.AppTestSupport.type
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.BaseWebActivity
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.login.regiest.RegiestAToActivity
import com.ralvotra.yzy.login.regiest.RegiestBToActivity
import com.selrelor.lib.preferences.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import kotlinx.android.synthetic.main.webview_activity.*
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** Getting in: registration, login by password and by SMS code, forgotten password, forced logout. */
@RunWith(RobolectricTestRunner::class)
class AuthTest : BackendTest() {

    /**
     * The one mobile number every test registers or logs in with.
     */
    private val mobile = "13800000001"

    @Test
    fun registeredCompanyLogsInWithPasswordAndReachesTheMainScreen() {
        registerCompany(server, mobile, "secret1")
        assertEquals("注册申请提交成功,我方会在一个工作日内联系和审核", latestToast())

        // `logIn` yields the intent of the screen reached. Its component is the main screen when
        // the credentials work.
        assertEquals(MainFragmentActivity::class.java.name, logIn(mobile, "secret1").component!!.className)
        assertTrue(PreferenceStore.getInstance().isLoggedIn)
    }

    @Test
    fun codeLoginUsesTheCodeTheServerSent() {
        registerCompany(server, mobile, "secret1")
        val login = open(LoginActivity::class.java)
        type(login, R.id.et_login_phone, mobile)
        // The code sent at registration. Waiting until the latest code differs from it ensures the
        // code typed is the one the button asked for.
        val registrationCode = server.lastSmsCode(mobile)
        click(login, R.id.tcd_login_getcode)
        waitFor { server.lastSmsCode(mobile) != registrationCode }
        type(login, R.id.et_login_code, server.lastSmsCode(mobile))
        click(login, R.id.btn_login_login)
        assertEquals(MainFragmentActivity::class.java.name, nextStarted(login).component!!.className)
    }

    @Test
    fun wrongPasswordIsRefusedAndTheScreenStays() {
        registerCompany(server, mobile, "secret1")
        val login = open(LoginActivity::class.java)
        // Switches the screen to password mode. The code field then takes the password.
        click(login, R.id.tv_login_type)
        type(login, R.id.et_login_phone, mobile)
        type(login, R.id.et_login_code, "wrong1")
        click(login, R.id.btn_login_login)
        waitFor { latestToast() == "密码错误" }
        assertEquals("密码错误", latestToast())
        // No activity was started, so the user stays on the login screen.
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(PreferenceStore.getInstance().isLoggedIn)
    }

    @Test
    fun passwordLoginFromAnotherDeviceSwitchesToCodeLogin() {
        registerCompany(server, mobile, "secret1")
        logIn(mobile, "secret1")
        val app = RuntimeEnvironment.getApplication()
        // A new `ANDROID_ID`, so the backend sees a device other than the one used by the first
        // `logIn`.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "another-phone")
        val login = open(LoginActivity::class.java)
        click(login, R.id.tv_login_type)
        type(login, R.id.et_login_phone, mobile)
        type(login, R.id.et_login_code, "secret1")
        click(login, R.id.btn_login_login)
        waitFor { latestToast() == "新设备登录,请使用验证码登录" }
        assertEquals("新设备登录,请使用验证码登录", latestToast())
        // After the refusal the screen is back in code mode: its label offers 验证码登录 and the
        // get-code button shows.
        assertEquals("验证码登录", login.findViewById<TextView>(R.id.tv_login_type).text.toString())
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.tcd_login_getcode).visibility)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun agreementLinkOpensThePageInTheWebView() {
        // Step B is opened directly with the extras it reads: the phone and an industry array.
        val stepB = open(RegiestBToActivity::class.java,
            Intent().putExtra("phone", mobile).putExtra("hangye", arrayOf("餐饮")))
        click(stepB, R.id.tv_fuwuxieyi)
        val web = open(BaseWebActivity::class.java, nextStarted(stepB))
        // The URL the agreement page's `WebView` last loaded.
        val url = shadowOf(web.webView.webView.view as WebView).lastLoadedUrl
        assertTrue(url, url.endsWith("/guanjia/invitation/serviceAgreement.html"))
        // Only the path is kept and joined to the test server's base URL. A 200 means that server
        // serves the page the app asked for.
        val page = URL(server.baseUrl() + Uri.parse(url).path).openConnection() as HttpURLConnection
        assertEquals(200, page.responseCode)
    }

    @Test
    fun registrationStopsAtAWrongCode() {
        val stepA = open(RegiestAToActivity::class.java)
        type(stepA, R.id.et_regiest_phone, mobile)
        click(stepA, R.id.tcd_regiest_getcode)
        waitFor { server.lastSmsCode(mobile) != null }
        // Picks a code that cannot equal the one sent. If 00000 was sent, 11111 is typed;
        // otherwise 00000.
        type(stepA, R.id.et_regiest_code, if (server.lastSmsCode(mobile) == "00000") "11111" else "00000")
        click(stepA, R.id.button_next)
        // The presenter closes its loading dialog when the server refuses the code.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == false }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(stepA).nextStartedActivity)
    }

    @Test
    fun forcedLogoutMessageIsShownOnReturn() {
        // The `msg` extra is shown as a toast when the login screen opens.
        open(LoginActivity::class.java, Intent().putExtra("msg", "您的登录状态已过期,请重新登录"))
        assertEquals("您的登录状态已过期,请重新登录", latestToast())
    }

    @Test
    fun forgottenPasswordIsResetWithTheSmsCode() {
        registerCompany(server, mobile, "secret1")
        val forget = open(ForgetPassWordActivity::class.java, Intent().putExtra("mobile", mobile))
        // Taken before tapping get-code, so the wait below sees the reset code and not the
        // registration code.
        val registrationCode = server.lastSmsCode(mobile)
        click(forget, R.id.tcd_forget_getcode)
        waitFor { server.lastSmsCode(mobile) != registrationCode }
        type(forget, R.id.et_forget_code, server.lastSmsCode(mobile))
        type(forget, R.id.et_forget_password, "newpass1")
        type(forget, R.id.et_forget_npassword, "newpass1")
        click(forget, R.id.btn_forget_submit)
        // The screen finishing marks a successful reset.
        waitFor { forget.isFinishing }
        assertEquals("密码重置成功", latestToast())

        // The new password now logs in.
        assertEquals(MainFragmentActivity::class.java.name, logIn(mobile, "newpass1").component!!.className)
    }
}
