package com.ralvotra.yzy

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.ralvotra.yzy.app.view.PictureAddView
import com.ralvotra.yzy.app.view.widget.mediaLog.MediaLogView
import com.ralvotra.yzy.login.LoginActivity
import com.ralvotra.yzy.login.regiest.RegiestAToActivity
import com.ralvotra.yzy.login.regiest.RegiestBToActivity
import com.selrelor.lib.date2.ClickThrottle
import com.selrelor.lib.preferences.PreferenceStore
import com.selrelor.lib.util.rxjava.RxBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Shared steps of the app's tests: the backend replacement, the host settings and the getting-in screens. */
object AppTestSupport {

    /** Each test is a fresh install: the preference, database and bus singletons must not keep the previous test's application. */
    fun freshInstall() {
        for (name in listOf("com.selrelor.lib.preferences.PreferenceStore", "com.ralvotra.yzy.app.utils.PrefsHelper",
                "com.ralvotra.yzy.app.model.db.SgjDbHelper", "com.ralvotra.yzy.app.model.db.SgjDbProvider",
                "com.ralvotra.yzy.api.db.CompanyUserDatabase", "com.ralvotra.yzy.api.db.CompanyUserDbHelper",
                "com.selrelor.mvp.updater.downloader.DownloadDbHelper", "com.selrelor.mvp.analytics.db.AnalyticsOpenHelper",
                "com.selrelor.lib.cache.CatchDbHelper", "com.selrelor.lib.cache.CatchDatabase")) {
            Class.forName(name).getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        Class.forName("com.ralvotra.yzy.app.model.db.SgjContactDBHelper").getDeclaredField("helper").apply { isAccessible = true }.set(null, null)
        // Listeners that earlier tests' screens left on the bus would still answer this test's events.
        (RxBus::class.java.getDeclaredField("subjects").apply { isAccessible = true }.get(RxBus.getInstance()) as MutableMap<*, *>).clear()
    }

    /** Ends a test: its screens close (else their timers would go on polling in the next test), then the backend stops. */
    fun stopBackend(server: BackendServer) {
        opened.forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        server.stop()
    }

    /** Starts the backend replacement on a free loopback port and points the app's host settings at it. */
    fun startBackend(): BackendServer {
        freshInstall()
        return BackendServer.start(0).also { pointAppAt(it) }
    }

    /** Points the app's host settings (the server values and the upload host) at [server]. */
    fun pointAppAt(server: BackendServer) {
        PreferenceStore.getInstance().putString("sgjhost", server.baseUrl())
        PreferenceStore.getInstance().putString("yzyhost", server.baseUrl())
        PreferenceStore.getInstance().putString("qiniuhost", server.baseUrl())
    }

    /** Idles the main looper until [done] holds (requests run on background threads), for at most 30 s. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The screens opened since the last fresh install, to close at the next one. */
    private val opened = mutableListOf<ActivityController<*>>()

    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent ?: Intent()).setup().also { opened.add(it) }.get()

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /** A user's next tap comes more than 2 s after the last one (ClickThrottle drops quicker ones, on the real clock). */
    fun waitOutClickThrottle() =
        ClickThrottle::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)

    /** Taps a view as a user does, not within 2 s of the last tap. */
    fun click(activity: Activity, id: Int) {
        waitOutClickThrottle()
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits for the activity to start another one and returns its intent. */
    fun nextStarted(activity: Activity): Intent {
        var next: Intent? = null
        waitFor { next = shadowOf(activity).nextStartedActivity; next != null }
        assertNotNull("no screen was started", next)
        return next!!
    }

    /** The next screen of type cls that was started (screens started on the way, e.g. permission requests, are passed over). */
    fun nextStarted(activity: Activity, cls: Class<*>): Intent {
        var next = nextStarted(activity)
        while (next.component?.className != cls.name) next = nextStarted(activity)
        return next
    }

    /** Opens the screen that [from] started, checking its class. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val next = nextStarted(from)
        assertEquals(type.name, next.component!!.className)
        return open(type, next)
    }

    /** The first shown TextView under root whose text is [text], or null. */
    fun findText(root: View, text: String): TextView? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** All shown texts under root, in order. */
    fun shownTexts(root: View): List<String> {
        if (root.visibility != View.VISIBLE) return emptyList()
        if (root is TextView) return listOf(root.text.toString())
        if (root is ViewGroup) return (0 until root.childCount).flatMap { shownTexts(root.getChildAt(it)) }
        return emptyList()
    }

    /** Waits for a confirmation popup (ConfirmPopup) to show and confirms it. */
    fun confirmPopup() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        waitFor { app.latestPopupWindow?.let { it.isShowing && it.contentView.findViewById<View>(R.id.tv_confirm_ok) != null } == true }
        app.latestPopupWindow.contentView.findViewById<View>(R.id.tv_confirm_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lays out the list so that its rows exist (at a new height, so that it lays out again), and returns the row views. */
    fun rows(list: RecyclerView): List<View> {
        val height = if (list.height == 4000) 4001 else 4000
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, height)
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /** The file that the upload replacement keeps at url (the address a record holds), fetched as a screen loads it. */
    fun kept(url: String): ByteArray = java.net.URL(url).readBytes()

    /** A 40×40 JPEG picture in the app's cache, as the gallery or the camera hands one over. */
    fun photo(name: String): File = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** Checks that the upload replacement keeps a picture such as [photo] at url. */
    fun assertKeptPicture(url: String) = kept(url).let { assertEquals(40, BitmapFactory.decodeByteArray(it, 0, it.size).width) }

    /** The view and all views under it. */
    fun allViews(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { allViews(root.getChildAt(it)) } else listOf()

    /** The phone's gallery as the picture picker reads it (MediaStore's images): the photos in [photos]. */
    class Gallery : ContentProvider() {
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply { photos.forEach { addRow(arrayOf<Any>(it.path, it.name, "image/jpeg", "Camera", it.length())) } }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object {
            val photos = mutableListOf<File>()
        }
    }

    /** Picks [photo] from the phone's gallery through the picture grid's add cell, as a user does. */
    fun pickPhoto(grid: PictureAddView, photo: File) = pickPhoto(photo) { rows(grid).last().performClick() }

    /** Picks [photo] from the phone's gallery in the picture picker that [open] opens (e.g. a media bar's 图片). */
    fun pickPhoto(photo: File, open: () -> Unit) {
        val app = RuntimeEnvironment.getApplication()
        Gallery.photos.clear()
        Gallery.photos.add(photo)
        Robolectric.setupContentProvider(Gallery::class.java, "media")
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA")
        open()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val picker = ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup
        rows(allViews(picker).filterIsInstance<RecyclerView>().first()).first().performClick()
        allViews(picker).filterIsInstance<TextView>().first { it.text.startsWith("完成") }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

    /** Drags a wheel down by dy pixels (the entries above it come to the middle), holds it (no fling) and lets it settle. */
    fun dragWheel(wheel: View, dy: Float) {
        for ((action, y, time) in listOf(Triple(MotionEvent.ACTION_DOWN, 0f, 0L), Triple(MotionEvent.ACTION_MOVE, dy, 10L),
                Triple(MotionEvent.ACTION_MOVE, dy, 990L), Triple(MotionEvent.ACTION_UP, dy, 1_000L))) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, time, action, 10f, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Registers a company account through the two registration screens, as a user does. */
    fun registerCompany(server: BackendServer, mobile: String, password: String) {
        val stepA = open(RegiestAToActivity::class.java)
        type(stepA, R.id.et_regiest_phone, mobile)
        click(stepA, R.id.tcd_regiest_getcode)
        waitFor { server.lastSmsCode(mobile) != null }
        type(stepA, R.id.et_regiest_code, server.lastSmsCode(mobile))
        click(stepA, R.id.button_next)
        val stepB = open(RegiestBToActivity::class.java, nextStarted(stepA))
        type(stepB, R.id.et_regiest_pwd, password)
        type(stepB, R.id.et_regiest_pwd_two, password)
        type(stepB, R.id.et_regiest_name, "张三")
        type(stepB, R.id.et_regiest_qiye, "测试企业")
        click(stepB, R.id.fl_regiest_selecthy)
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_bottom_list)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        stepB.findViewById<CheckBox>(R.id.check_box_regiest).isChecked = true
        click(stepB, R.id.button_regiest_submit)
        waitFor { stepB.isFinishing }
    }

    /** Logs in with mobile and password on the login screen; returns the screen it started. */
    fun logIn(mobile: String, password: String): Intent {
        val login = open(LoginActivity::class.java)
        click(login, R.id.tv_login_type)
        type(login, R.id.et_login_phone, mobile)
        type(login, R.id.et_login_code, password)
        click(login, R.id.btn_login_login)
        return nextStarted(login)
    }

    /**
     * Records a voice note of about 2 s on a screen's media bar: its record panel, start, stop. There is no microphone: the
     * recorder's AudioRecord reads a tone from [mic], 8000 samples a second as a microphone gives them. Returns the file, once
     * the recorder has written the read it was in when stopped (the WAV header's 44 bytes, then 2 bytes a sample).
     */
    fun recordVoiceNote(bar: MediaLogView): File {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val mic = object : ShadowAudioRecord.AudioRecordSource {
            @Volatile var reading = false
            @Volatile var samples = 0L

            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
                reading = true
                Thread.sleep(size / 8L)
                for (i in offset until offset + size) data[i] = if (i % 16 < 8) 3000 else -3000
                samples += size
                reading = false
                return size
            }
        }
        ShadowAudioRecord.setSource(mic)
        bar.findViewById<View>(R.id.tvMediaRecord).performClick()
        bar.findViewById<View>(R.id.tvMediaRecordAction).performClick()
        val end = System.currentTimeMillis() + 2000
        waitFor { System.currentTimeMillis() > end }
        bar.findViewById<View>(R.id.tvMediaRecordAction).performClick()
        waitFor { bar.isMenuShowing && !mic.reading && File(bar.recordPath).length() == 44 + 2 * mic.samples }
        assertTrue(bar.isMenuShowing && File(bar.recordPath).length() == 44 + 2 * mic.samples)
        return File(bar.recordPath)
    }
}
