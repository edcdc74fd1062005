package com.ralvotra.yzy.recruit

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.logIn
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.registerCompany
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.app.view.activity.SplashActivity
import com.ralvotra.yzy.customer.CustomerManageTestSupport
import com.ralvotra.yzy.customer.view.activity.CustomerDetailActivity
import com.ralvotra.yzy.customer.view.activity.CustomerListActivity
import com.selrelor.lib.preferences.PreferenceStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/** Steps of the recruiting and union tests: the backend's test routes, the way to the customer tab, taps on shown texts. */
object RecruitTestSupport {

    /** Calls a test route of the backend replacement (/__test/route) and returns its data. */
    fun testRoute(server: BackendServer, route: String, vararg params: Pair<String, Any>): JSONObject {
        val query = params.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }
        val conn = URL(server.baseUrl() + "/__test/" + route + "?" + query).openConnection() as HttpURLConnection
        val reply = JSONObject(conn.inputStream.bufferedReader().readText())
        assertEquals(reply.optString("msg"), "1", reply.optString("code"))
        return reply.getJSONObject("data")
    }

    /** The operator sells the account a recruiting service package. */
    fun grantPackage(server: BackendServer, mobile: String, days: Int = 30, count: Int = 5, template: Int = 0, name: String = "精准推荐") =
        testRoute(server, "recruitPackage", "mobile" to mobile, "name" to name, "count" to count, "days" to days, "template" to template)

    /** The operator recommends a lead to the account's brand. */
    fun addLead(server: BackendServer, mobile: String, name: String, fund: String = "10-20万", phone: String = "13900000000", type: String = "精准推荐") =
        testRoute(server, "recruitLead", "mobile" to mobile, "name" to name, "type" to type, "area" to "上海", "fund" to fund,
            "shop_size" to "50平", "phone" to phone, "sex" to "男")

    /** Registers a company, logs in and opens the main screen from the launcher, then its customer tab. */
    fun customerTab(server: BackendServer, mobile: String): MainFragmentActivity {
        PreferenceStore.getInstance().markFirstLoadDone()
        registerCompany(server, mobile, "secret1")
        logIn(mobile, "secret1")
        return showCustomers(open(MainFragmentActivity::class.java, nextStarted(open(SplashActivity::class.java))))
    }

    /** Taps the main screen's customer tab. */
    fun showCustomers(main: MainFragmentActivity): MainFragmentActivity {
        (main.findViewById<TabLayout>(R.id.tl_main).getTabAt(1)!!.customView!!.parent as View).performClick()
        waitFor { main.findViewById<ViewPager>(R.id.vp_main).currentItem == 1 }
        return main
    }

    /** The app opened again on its customer tab, whose 新客户 leads to the list of new customers, and the row of [name] to its detail. */
    fun openNewCustomer(main: MainFragmentActivity, name: String): CustomerDetailActivity {
        val app = showCustomers(open(MainFragmentActivity::class.java, main.intent))
        CustomerManageTestSupport.waitShown(app.window.decorView, "新客户")
        CustomerManageTestSupport.tap(app.window.decorView, "新客户")
        val list = open(CustomerListActivity::class.java, nextStarted(app))
        waitFor { shows(list, name) }
        tapText(list, name)
        return open(CustomerDetailActivity::class.java, nextStarted(list))
    }

    /** Lays the screen out (as a frame would) and runs what is due. */
    fun show(activity: Activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The first shown view whose text is text, or null. */
    fun findText(root: View, text: String): TextView? {
        if (root is TextView && root.text.toString() == text && root.isShown) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    fun shows(activity: Activity, text: String): Boolean {
        show(activity)
        return findText(activity.window.decorView, text) != null
    }

    /** Asserts that text is shown, listing the shown texts when it is not. */
    fun assertShown(activity: Activity, text: String) {
        if (shows(activity, text)) return
        val texts = mutableListOf<String>()
        fun collect(v: View) {
            if (v is TextView && v.isShown && v.text.isNotEmpty()) texts.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(activity.window.decorView)
        throw AssertionError("\"$text\" is not shown; shown: $texts")
    }

    /** 易招赢服务 on the customer tab, as the user taps it; returns the screen it opened (null when none). */
    fun enterService(main: MainFragmentActivity): Intent? {
        // The entry drops a tap that follows the last one within 2 s (of the wall clock).
        Thread.sleep(2100)
        forgetStarted(main)
        ShadowToast.reset()
        // The tab's list may be refreshing: the entry is tapped once it is shown.
        waitFor { shows(main, "易招赢服务") }
        tapText(main, "易招赢服务")
        var started: Intent? = null
        waitFor {
            // The customer tab asks for the contacts permission a while after it opens: that screen is not the module's.
            shadowOf(main).nextStartedActivity?.let { if (!it.component!!.className.endsWith("PermissionActivity")) started = it }
            started != null || latestToast() != null
        }
        return started
    }

    /** Forgets the screens an activity started so far (the permission requests of the main screen among them). */
    fun forgetStarted(activity: Activity) {
        while (shadowOf(activity).nextStartedActivity != null) {
        }
    }

    /** Taps the shown text as a user does: the click goes to the first view holding it that listens for taps. */
    fun tapText(activity: Activity, text: String) = tap(activity.window.decorView, text).also { show(activity) }

    fun tap(root: View, text: String) {
        var view: View? = findText(root, text)
        assertNotNull("no \"$text\" is shown", view)
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        assertNotNull("\"$text\" is not in anything that takes a tap", view)
        com.ralvotra.yzy.AppTestSupport.waitOutClickThrottle()
        view!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
