/*
 * Drives the app's background paths under Robolectric against the backend started for each test,
 * then reads back what the backend recorded through its /__test endpoints. Most tests mark the
 * first load done, sign in with a company account of their own, and then trigger one path. The
 * paths include phone-state broadcasts for call logging, push callbacks and notification taps, a
 * server restart for session expiry, and logout for page events. Others are the default
 * uncaught-exception handler, a local HTTP host for the update download, and a stopped backend for
 * the caches. Results that arrive asynchronously are polled with waitFor before they are asserted.
 */
package com.ralvotra.yzy.background

import com.ralvotra.yzy.BackendTest
import android.Manifest
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.CallLog.Calls
import android.telephony.TelephonyManager
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import backend.BackendServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.igexin.sdk.message.GTTransmitMessage
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.logIn
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.registerCompany
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.AppTestSupport.rows
import com.ralvotra.yzy.company.select.startPassegerSelect
import com.ralvotra.yzy.company.view.activity.PassengerSourceSelectActivity
import com.ralvotra.yzy.AppTestSupport.follow
import com.ralvotra.yzy.customer.CustomerManageTestSupport.openCustomersTab
import com.ralvotra.yzy.customer.CustomerManageTestSupport.popup
import com.ralvotra.yzy.customer.CustomerManageTestSupport.startMainScreen
import com.ralvotra.yzy.customer.CustomerManageTestSupport.tap
import com.ralvotra.yzy.customer.view.activity.CustomerAddHandActicity
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.mineOf
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.tapMine
import com.ralvotra.yzy.usercenter.view.activity.HelpCenterActivity
import com.ralvotra.yzy.usercenter.view.activity.HelpCenterSecandActivity
import com.yanzhenjie.permission.Permission
import android.app.Activity
import kotlinx.android.synthetic.main.passenger_select_activity.*
import kotlinx.android.synthetic.main.help_activity_layout.*
import kotlinx.android.synthetic.main.recycler_fragment_layout.*
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.application.BaseApp
import com.ralvotra.yzy.app.model.db.SgjContactProvider
import com.ralvotra.yzy.app.model.db.getCallAllData
import com.ralvotra.yzy.app.model.db.insertMessage
import com.ralvotra.yzy.app.utils.PrefsHelper
import com.ralvotra.yzy.app.view.activity.BaseWebActivity
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.app.view.activity.SplashActivity
import com.ralvotra.yzy.customer.entity.MailModel
import com.ralvotra.yzy.login.LoginActivity
import com.ralvotra.yzy.message.model.GetuiProgressService
import com.ralvotra.yzy.message.model.entity.MessageListTypeEntity
import com.ralvotra.yzy.receiver.NotificationClickReceiver
import com.ralvotra.yzy.receiver.callLog.CallLog
import com.ralvotra.yzy.receiver.callLog.CallLogEntry
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.schedule.detail.DetailScheduleActivity
import com.ralvotra.yzy.usercenter.view.activity.UserCenterInfoActivity
import com.ralvotra.yzy.workbench.approval.ApprovalManagerActivity
import com.selrelor.lib.preferences.PreferenceStore
import com.selrelor.mvp.push.ModelPushIntentService
import com.selrelor.mvp.updater.BaseInstallActivity
import com.selrelor.mvp.updater.UpdateDialog
import com.sun.net.httpserver.HttpServer
import com.tencent.smtt.sdk.QbSdk
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import kotlinx.android.synthetic.main.webview_activity.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The jobs without a screen of their own: calls, push, session expiry, analytics, crash log, update, X5, contacts provider, request cache. */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest : BackendTest() {

    /**
     * The getter runs on each access, so it always returns the application of the test currently
     * running.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs before every test, so no start in these tests is treated as a first load.
        PreferenceStore.getInstance().markFirstLoadDone()
    }

    /**
     * Each test passes its own mobile, so the backend rows it reads back, including the client id
     * looked up by mobile, belong to that test alone.
     */
    private fun signIn(mobile: String) {
        registerCompany(server, mobile, "secret1")
        logIn(mobile, "secret1")
    }

    /** The stand-in's own record of what the app sent (its test hook). */
    private fun hook(query: String): JsonObject =
        JsonParser().parse(URL("${server.baseUrl()}/__test/background?$query").readText()).asJsonObject.getAsJsonObject("data")

    /**
     * Returns the rows the backend recorded for one table. They come from the list array inside
     * the data object of the hook's answer, one JSON object per row.
     */
    private fun rows(table: String) = hook("table=$table").getAsJsonArray("list").map { it.asJsonObject }

    /** A call to a customer as the phone reports it: dialled, off the hook for 3 s, hung up. */
    private fun callCustomer(clientId: Int, millis: Long = 3100) {
        // Registers the customer id and number with CallLog before any phone event, so the phone
        // events that follow belong to that customer.
        CallLog.call(app, clientId, "13900000007")
        val phone = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        // The outgoing-call broadcast goes first. The off-hook state is set next and announced
        // with PHONE_STATE, the order in which a dialled call reports itself.
        app.sendBroadcast(Intent("android.intent.action.NEW_OUTGOING_CALL"))
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        app.sendBroadcast(Intent("android.intent.action.PHONE_STATE"))
        // Idling delivers the queued broadcasts before the sleep, so the sleep counts as time off
        // the hook.
        shadowOf(Looper.getMainLooper()).idle()
        // This is real time. The default 3100 ms makes a call just over 3 s, while millis = 0
        // makes one shorter than 3 s.
        Thread.sleep(millis)
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE)
        // The idle state is set without a broadcast of its own. The looper clock is then advanced
        // 3 s so work posted around the hang-up can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    @Test
    fun anEndedCustomerCallIsUploadedAndAFailedUploadGoesAtTheNextStart() {
        // A call's request keeps its numbered fields until it is sent, even past a garbage collection.
        val request = ApiRequests2.saveClientTellPhoneLog(listOf(CallLogEntry().apply { callNumber = "5"; callDate = 4L }), 2)
        // Forcing a collection before weakParams is read checks that the entries survive it. From
        // the one-entry list the request must hold client_id[0] and duration[0], plus isconnect.
        System.gc()
        assertEquals(setOf("client_id[0]", "duration[0]", "isconnect"), request.weakParams.keys)

        signIn("13800000031")
        // Registers AnsweredCalls under the system call-log authority, so the app's call-log
        // queries during this test are answered by it.
        Robolectric.setupContentProvider(AnsweredCalls::class.java, Calls.CONTENT_URI.authority)
        // A call shorter than 3 s is not recorded, and the customer is forgotten.
        callCustomer(6, millis = 0)
        // A client id of 0 is the value read back as no customer being kept.
        assertEquals(0, CallLog.getClientId())
        callCustomer(7)
        // The server keeps the record before its answer reaches the app, which then forgets the customer.
        waitFor { rows("calllogs").size == 1 && CallLog.getClientId() == 0 }
        val sent = rows("calllogs")[0]
        assertEquals("7", sent["client_id"].asString)
        // The assertion uses >= because the measured duration is the sleep plus scheduling time,
        // not exactly 3 s.
        assertTrue(sent["duration"].asInt >= 3)
        // The phone's call log shows the dialled number answered.
        assertEquals("1", sent["isconnect"].asString)
        assertEquals(0, CallLog.getClientId())

        // The server can't be reached: the record is kept on the phone.
        val host = PreferenceStore.getInstance().getString("sgjhost")
        // The current host is saved first so it can be restored. Port 1 on loopback gives no
        // backend, so the upload for customer 8 fails and is kept in the local call store.
        PreferenceStore.getInstance().putString("sgjhost", "http://127.0.0.1:1")
        callCustomer(8)
        waitFor { getCallAllData().isNotEmpty() }
        // The kept entry's callNumber holds the customer id, 8, not the dialled number.
        assertEquals("8", getCallAllData()[0].callNumber)

        PreferenceStore.getInstance().putString("sgjhost", host)
        // The next call goes at once and leaves the kept record for the next start.
        callCustomer(9)
        // Customer 9's call goes out at once as the second row, while the entry for customer 8
        // stays in the local store.
        waitFor { rows("calllogs").size == 2 }
        assertEquals(listOf("8"), getCallAllData().map { it.callNumber })
        // Calling onCreate again acts as the next start and sends the kept entry. It becomes the
        // third row, with client id 8, and only afterwards is the local store emptied.
        BaseApp.getInstance().onCreate()
        waitFor { rows("calllogs").size == 3 }
        assertEquals("8", rows("calllogs")[2]["client_id"].asString)
        waitFor { getCallAllData().isEmpty() }
        assertTrue(getCallAllData().isEmpty())
    }

    /** The phone's call log as the system keeps it: the calls to 13900000007 (the number callCustomer dials) were answered. */
    class AnsweredCalls : ContentProvider() {
        /**
         * MatrixCursor takes the caller's projection as its columns, so the five values must line
         * up with the columns the app asks for. The last value marks the call as outgoing. A query
         * for any other number gets an empty cursor.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply { if (args?.firstOrNull() == "13900000007") addRow(arrayOf<Any>("", "13900000007", 0L, 3, Calls.OUTGOING_TYPE)) }

        /**
         * Only query returns data. The other overrides store nothing and report no change.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun pushClientIdGoesWithTheLoginAndATappedMessageOpensItsRecordThroughTheLauncher() {
        // The push client id arrives before sign-in, so the app must keep it until the login sends
        // it.
        Robolectric.buildService(ModelPushIntentService::class.java).create().get().onReceiveClientId(app, "cid-42")
        signIn("13800000032")
        assertEquals("cid-42", hook("mobile=13800000032")["clientid"].asString)

        // The app's start keeps the push service running; the push SDK hands it a transparent message.
        var started = shadowOf(app).nextStartedService
        // Started services are taken from the queue in order until the push processing service
        // appears, and any others are discarded.
        while (started.component?.className != GetuiProgressService::class.java.name) started = shadowOf(app).nextStartedService
        // The service is created and given a start command with the app's own intent, as the
        // system would do, before any message is delivered.
        Robolectric.buildService(GetuiProgressService::class.java, started).create().startCommand(0, 1)
        val message = object : GTTransmitMessage() {
            init {
                taskId = "task-1"
                // In the payload, id 5 becomes the notification id read below, infoid 3 becomes
                // the opened record's itemid, and messagetype 8 selects the schedule detail
                // screen.
                payload = """{"id":5,"messagetype":8,"infoid":3,"title":"日程提醒","content":"10点拜访客户"}""".toByteArray()
            }
        }
        Robolectric.buildService(ModelPushIntentService::class.java).create().get().onReceiveMessageData(app, message)
        shadowOf(Looper.getMainLooper()).idle()

        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(5)
        assertEquals("10点拜访客户", shadowOf(notification).contentText)
        // Sending the notification's content intent acts as the user's tap, and idling delivers
        // it.
        notification.contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        // No screen of the app is open, so the launcher opens and hands the message on.
        val launch = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = open(SplashActivity::class.java, launch)
        // The splash starts two activities, taken in turn from the queue. Keying them by class
        // name makes the check independent of their order.
        val opened = listOf(shadowOf(splash).nextStartedActivity, shadowOf(splash).nextStartedActivity).associateBy { it.component!!.className }
        assertEquals(setOf(MainFragmentActivity::class.java.name, DetailScheduleActivity::class.java.name), opened.keys)
        assertEquals(3, opened.getValue(DetailScheduleActivity::class.java.name).getIntExtra("itemid", 0))
    }

    @Test
    fun aTappedMessageOpensItsRecordDirectlyWhileTheAppRunsAndSomeTypesAlwaysThroughTheLauncher() {
        // This task list makes the app look as if it is running, with the main screen at the base
        // of a task of two activities.
        val task = ActivityManager.RunningTaskInfo().apply {
            baseActivity = ComponentName(app, MainFragmentActivity::class.java)
            numActivities = 2
        }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setTasks(listOf(task))
        // One template aimed at the receiver is copied for each broadcast, so an extra from the
        // first send cannot leak into the second.
        val tap = Intent(app, NotificationClickReceiver::class.java).setAction("action_notify_data")
        app.sendBroadcast(Intent(tap).putExtra("data", MessageListTypeEntity().apply { messagetype = 8; infoid = 3 }))
        shadowOf(Looper.getMainLooper()).idle()
        val record = shadowOf(app).nextStartedActivity
        assertEquals(DetailScheduleActivity::class.java.name, record.component!!.className)
        assertEquals(3, record.getIntExtra("itemid", 0))

        // Type 7 opens the splash even though the task list shows the app running, and it carries
        // no notice_info extra.
        app.sendBroadcast(Intent(tap).putExtra("data", MessageListTypeEntity().apply { messagetype = 7 }))
        shadowOf(Looper.getMainLooper()).idle()
        val launch = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        assertFalse(launch.hasExtra("notice_info"))
    }

    @Test
    fun anExpiredSessionReturnsToLoginWithTheMessageAndGoingToTheBackgroundIsBroadcast() {
        // Pausing and stopping the only activity sends the app to the background, and the app
        // reports this with the jm_app_background broadcast.
        Robolectric.buildActivity(LoginActivity::class.java).setup().pause().stop()
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "jm_app_background" })

        signIn("13800000033")
        // The server restarts and forgets every session.
        val port = server.port()
        server.stop()
        server = BackendServer.start(port)
        val main = open(MainFragmentActivity::class.java)
        // The main screen asks for its permissions first.
        val login = nextStarted(main, LoginActivity::class.java)
        assertEquals("您的登录状态已过期,请重新登录", login.getStringExtra("msg"))
        // The expired session also clears the stored login flag, not just the screen.
        assertFalse(PreferenceStore.getInstance().isLoggedIn)
        open(LoginActivity::class.java, login)
        // The message reaches the user as a toast only once the login screen is opened with the
        // intent that carried it.
        assertEquals("您的登录状态已过期,请重新登录", latestToast())
    }

    @Test
    fun pageEventsAreKeptAndUploadedAtLogout() {
        signIn("13800000034")
        // Opening the approval screen records a page event. The backend stores that event, with
        // page 12 and the account's mobile, only once the logout uploads it.
        open(ApprovalManagerActivity::class.java)
        val info = open(UserCenterInfoActivity::class.java)
        click(info, R.id.sb_usercenter_loginout)
        // Logout asks for confirmation in a popup, and only its confirm button starts the upload
        // and the return to login.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_confirm_ok).performClick()
        waitFor { rows("pagelogs").isNotEmpty() }
        val event = rows("pagelogs")[0]
        assertEquals("12", event["page"].asString)
        assertEquals("13800000034", event["mobile"].asString)
        assertEquals(LoginActivity::class.java.name, nextStarted(info).component!!.className)
    }

    @Test
    fun aCrashIsSavedAndUploadedAtTheNextStart() {
        signIn("13800000035")
        // Calling the installed default handler directly acts as an uncaught crash without ending
        // the test thread. The handler saves the trace under yzy_crash.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        assertTrue(PrefsHelper.getInstance().getString("yzy_crash", "").contains("boom"))

        // The next start uploads the saved text along with the signed-in mobile. Only after that
        // is the preference emptied.
        BaseApp.getInstance().onCreate()
        waitFor { rows("crashes").isNotEmpty() }
        val crash = rows("crashes")[0]
        assertTrue(crash["content"].asString.contains("IllegalStateException: boom"))
        assertEquals("13800000035", crash["phone"].asString)
        waitFor { PrefsHelper.getInstance().getString("yzy_crash", "").isEmpty() }
        assertEquals("", PrefsHelper.getInstance().getString("yzy_crash", ""))
    }

    /** The operator's download host: serves the APK, in byte ranges as the downloader's threads ask. */
    private fun downloadHost(apk: ByteArray): HttpServer {
        // Binds to a free port on loopback, and a backlog of 0 leaves the queue length to the
        // system default.
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { ex ->
            val range = ex.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split("-")
            val from = range?.get(0)?.toInt() ?: 0
            // The end is capped at the last index. For example, bytes=200000-400000 on the
            // 300000-byte file gives 200000 to 299999. With no header, to is 299999 and from is 0,
            // which is the whole file.
            val to = minOf(range?.get(1)?.toInt() ?: apk.size, apk.size - 1)
            if (range != null) ex.responseHeaders.add("Content-Range", "bytes $from-$to/${apk.size}")
            // The status is 206 for a range and 200 otherwise. The declared length, to - from + 1,
            // must equal the bytes written next.
            ex.sendResponseHeaders(if (range == null) 200 else 206, (to - from + 1).toLong())
            ex.responseBody.use { it.write(apk, from, to - from + 1) }
        }
        http.start()
        return http
    }

    @Test
    fun aNewerReleaseIsOfferedOnTheMainScreenDownloadedAndHandedToTheInstaller() {
        // The pattern repeats but is not constant, so a range written at the wrong offset changes
        // the file and fails the byte comparison below.
        val apk = ByteArray(300_000) { (it % 251).toByte() }
        val host = downloadHost(apk)
        val appurl = URLEncoder.encode("http://127.0.0.1:${host.address.port}/yzy.apk", "UTF-8")
        // Publishes a release with versioncode 2 and ismustupdate 0 whose download URL points at
        // the local host. The main screen's version check is then expected to offer it.
        URL("${server.baseUrl()}/__test/release?version=2.0&versioncode=2&remark=${URLEncoder.encode("修复问题", "UTF-8")}&ismustupdate=0&appurl=$appurl").readText()
        signIn("13800000036")

        val main = open(MainFragmentActivity::class.java)
        // The main screen's own loading dialogs may come before or after it.
        val offered = { ShadowDialog.getShownDialogs().filterIsInstance<UpdateDialog>().firstOrNull { it.isShowing } }
        waitFor { offered() != null }
        val dialog = offered()!!
        assertEquals("发现新版本V2.0", dialog.getTitleView().text.toString())
        assertEquals("修复问题", dialog.getContentView().text.toString())
        assertEquals(View.VISIBLE, dialog.getIconView().visibility)
        // Confirming starts the download. Its result is checked through the install screen that
        // follows.
        dialog.getConfirmButton().performClick()

        // The install screen is started only after the download, so the host can stop here and the
        // saved file must already equal the served bytes.
        val install = nextStarted(main, BaseInstallActivity::class.java)
        host.stop(0)
        assertTrue(File(install.getStringExtra("path")!!).readBytes().contentEquals(apk))

        // Granting install permission lets the install screen go on to the viewer intent checked
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES)
        val view = nextStarted(open(BaseInstallActivity::class.java, install))
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/vnd.android.package-archive", view.type)
        // The APK reaches the installer through the app's file provider authority, not as a plain
        // file path.
        assertEquals("com.ralvotra.yzy.fileprovider", view.data!!.authority)
    }

    @Test
    fun x5IsInitialisedAtTheStartAndItsWebViewFallsBackToTheSystemOne() {
        // The X5 environment must already be initialised by the app's start, before any web screen
        // opens.
        assertTrue(QbSdk.getIsInitX5Environment())
        val web = open(BaseWebActivity::class.java, Intent().putExtra(BaseWebActivity.getUrlKey(), server.baseUrl() + "/guanjia/invitation/vgrp.html"))
        // With no X5 extension under Robolectric, the wrapper must hold a system WebView.
        assertEquals(null, web.webView.webView.x5WebViewExtension)
        assertTrue(web.webView.webView.view is WebView)
    }

    @Test
    fun theLocalContactsProviderKeepsOneRowAContact() {
        // The login screen only serves as the receiver for the insertMessage extension.
        val screen = open(LoginActivity::class.java)
        // Both inserts share contactID 11 and differ only in mobile. The provider must keep a
        // single row, holding the later mobile.
        for (mobile in listOf("13900000001", "13900000002")) {
            screen.insertMessage(MailModel().apply { name = "张三"; this.mobile = mobile; letters = "Z"; contactID = 11; nameSpare = "zhangsan" })
        }
        // use closes the cursor even when an assertion inside fails.
        app.contentResolver.query(SgjContactProvider.URI_MESSAGE_TASK, SgjContactProvider.PROJECTION, null, null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("13900000002", it.getString(it.getColumnIndex("mobile")))
        }
    }

    @Test
    fun myInfoIsShownFromTheRequestCacheWithoutANetwork() {
        signIn("13800000037")
        val online = open(UserCenterInfoActivity::class.java)
        waitFor { online.findViewById<TextView>(R.id.tvUsercenterName).text.toString() == "张三" }
        // Clearing the active network makes the device appear offline. The second screen must then
        // fill in the name and phone from the cached answer to the first screen's request.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val offline = open(UserCenterInfoActivity::class.java)
        waitFor { offline.findViewById<TextView>(R.id.tvUsercenterName).text.toString() == "张三" }
        assertEquals("13800000037", offline.findViewById<TextView>(R.id.tvUsercenterPhone).text.toString())
    }

    /** Opens the add form's area picker (once its areas came) and confirms its first choice; returns what the form shows. */
    private fun pickArea(add: Activity): String {
        // The click is repeated inside waitFor because the picker only opens once the areas have
        // arrived.
        waitFor { click(add, R.id.flCustomerSelectLocation); shadowOf(app).latestPopupWindow?.isShowing == true }
        popup().findViewById<View>(R.id.sb_select_confirm).performClick()
        return add.findViewById<TextView>(R.id.tvSelectCity).text.toString()
    }

    @Test
    fun theAreaSourceAndHelpListsAreAskedForOnceAndThenAnsweredFromTheirCaches() {
        // Creates two help categories on the backend before the app starts. The second-level help
        // list must later show them in this order.
        URL("${server.baseUrl()}/__test/helpArticle?catname=${URLEncoder.encode("客户管理", "UTF-8")}&catdes=a").readText()
        URL("${server.baseUrl()}/__test/helpArticle?catname=${URLEncoder.encode("日程", "UTF-8")}&catdes=a").readText()
        // Granting the phone and storage groups up front keeps the main screen from stopping for
        // permission requests.
        shadowOf(app).grantPermissions(*Permission.Group.PHONE, *Permission.Group.STORAGE)
        val main = startMainScreen(server, "13800000039").get()

        // First loads, from the backend: the add form's areas, the source list, the help centre's categories.
        val home = openCustomersTab(main)
        tap(home, "手动添加")
        assertEquals("北京市北京市", pickArea(follow(main, CustomerAddHandActicity::class.java)))
        // The extension records a start on the main activity, and nextStarted then hands that
        // intent to the source picker.
        main.startPassegerSelect("0", "")
        val sources = open(PassengerSourceSelectActivity::class.java, nextStarted(main))
        // The search hint includes the number of sources, so seeing 6 there shows that the list
        // arrived from the backend.
        waitFor { sources.etPassengerSearch.hint.toString() == "搜索来源，共6个来源" }
        assertEquals("搜索来源，共6个来源", sources.etPassengerSearch.hint.toString())
        val help = open(HelpCenterActivity::class.java, tapMine(mineOf(main), "帮助中心"))
        waitFor { help.tvHelpPhone.text.isNotEmpty() }

        // The backend stops: each answers from what it kept.
        server.stop()
        tap(home, "手动添加")
        assertEquals("北京市北京市", pickArea(follow(main, CustomerAddHandActicity::class.java)))
        // With the backend stopped, filtering by this one character must still leave exactly one
        // source, taken from the kept list.
        sources.etPassengerSearch.setText("展")
        assertEquals(1, sources.content_view.adapter!!.itemCount)
        // Tapping the first help row opens the second-level screen from the kept categories.
        rows(help.rlvHelpList)[0].performClick()
        val quick = open(HelpCenterSecandActivity::class.java, nextStarted(help))
        assertEquals(listOf("客户管理", "日程"), rows(quick.rlvListview).map { it.findViewById<TextView>(R.id.tvHelpItemName).text.toString() })
        // A new backend is started on any free port, so the stopServer that runs after the test
        // has a running server to stop.
        server = BackendServer.start(0)
    }
}
