package com.ralvotra.yzy.customer

import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import backend.BackendServer
import backend.Api
import backend.Store
import com.google.gson.JsonObject
import com.ralvotra.yzy.customer.addFollowupLog.AddFollowUpLogActivity
import com.ralvotra.yzy.customer.view.activity.CustomerDetailActivity
import com.ralvotra.yzy.customer.view.activity.CustomerListActivity
import com.ralvotra.yzy.recruit.RecruitTestSupport
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.type
import com.ralvotra.yzy.AppTestSupport.logIn
import com.ralvotra.yzy.AppTestSupport.registerCompany
import com.ralvotra.yzy.AppTestSupport.findText
import com.ralvotra.yzy.AppTestSupport.follow
import com.ralvotra.yzy.AppTestSupport.shownTexts
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.AppTestSupport.waitOutClickThrottle
import com.selrelor.lib.preferences.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Steps of the customer tests: the way in to the customers tab, taps by the text a user sees, and the backend's kept rows. */
object CustomerManageTestSupport {

    /** Registers a company, logs in as its main account and opens the main screen the login starts; returns its controller. */
    fun startMainScreen(server: BackendServer, mobile: String): ActivityController<MainFragmentActivity> {
        PreferenceStore.getInstance().markFirstLoadDone()
        registerCompany(server, mobile, "secret1")
        val next = logIn(mobile, "secret1")
        assertEquals(MainFragmentActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(MainFragmentActivity::class.java, next).setup()
    }

    /** Taps the customers tab and waits for its groups to load. */
    fun openCustomersTab(main: MainFragmentActivity): View {
        (main.findViewById<TabLayout>(R.id.tl_main).getTabAt(1)!!.customView!!.parent as View).performClick()
        waitFor { findText(main.window.decorView, "手动添加") != null }
        return main.window.decorView
    }

    /** Each list under root: its rows, the rows laid out and its height. */
    private fun lists(root: View): List<String> =
        if (root is RecyclerView) listOf("${root.adapter?.itemCount}/${root.childCount} rows ${root.height}px")
        else if (root is ViewGroup) (0 until root.childCount).flatMap { lists(root.getChildAt(it)) }
        else listOf()

    /** Waits for the text to show, and fails with what shows instead. */
    fun waitShown(root: View, text: String) {
        waitFor { findText(root, text) != null }
        assertNotNull("no \"$text\" shown among ${shownTexts(root)} ${lists(root)}", findText(root, text))
    }

    /** Taps the text as a user does: the nearest clickable view holding it (taps in quick succession are not dropped as repeats). */
    fun tap(root: View, text: String) {
        var view: View? = findText(root, text)
        assertNotNull("no \"$text\" shown among ${shownTexts(root)} ${lists(root)}", view)
        while (view != null && !view.isClickable) view = view.parent as? View
        waitOutClickThrottle()
        view!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** From the customer's [detail], 新建日志 writes a follow-up log (意向跟进, [content]); waits for the reloaded detail to show it. */
    fun writeLog(detail: CustomerDetailActivity, content: String) {
        tap(detail.window.decorView, "新建日志")
        val add = follow(detail, AddFollowUpLogActivity::class.java)
        waitShown(add.window.decorView, "新客户")
        click(add, R.id.fl_addfollow_selectstatue)
        tap(popup(), "意向跟进")
        type(add, R.id.et_addfollow_detail, content)
        click(add, R.id.tvMediaSubmit)
        waitFor { add.isFinishing }
        waitFor { RecruitTestSupport.shows(detail, content) }
        RecruitTestSupport.assertShown(detail, content)
    }

    /** The view of the popup shown last, laid out so that its lists have rows. */
    fun popup(): View {
        val view = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 1000, view.measuredHeight)
        return view
    }

    /** Back on the customers tab (which reloads its counts), the count of 新客户 leads to the list of those customers. */
    fun openNewCustomers(main: ActivityController<MainFragmentActivity>): CustomerListActivity {
        main.pause().resume()
        val home = openCustomersTab(main.get())
        waitFor { findText(home, "新客户") != null }
        tap(home, "新客户")
        return follow(main.get(), CustomerListActivity::class.java)
    }

    /** A colleague who joined the company, in department [department] if given (joining and departments are other screens' work). */
    fun addColleague(store: Store, me: JsonObject, name: String = "王五", department: JsonObject? = null): JsonObject =
        store.users.insert(me.deepCopy().apply {
            addProperty("name", name); addProperty("mobile", "138000001%02d".format(store.users.where { true }.size)); addProperty("ismain", 0)
            addProperty("structureid", department?.get("id")?.asInt ?: 0); addProperty("structurename", department?.get("name")?.asString ?: "")
        }).also { it.addProperty("userid", it["id"].asInt) }

    /** A customer that [follower] follows, kept as the add routes keep one, in a state that follow-ups would have brought it to. */
    fun addCustomer(store: Store, follower: JsonObject, name: String, status: String, source: String): JsonObject =
        store.clients.insert(JsonObject().apply {
            for ((k, v) in listOf("companyid" to follower["companyid"].asInt, "add_uid" to follower["id"].asInt, "follow_uid" to follower["id"].asInt,
                    "areaid" to 0)) addProperty(k, v)
            for ((k, v) in listOf("name" to name, "phone" to "1390000%04d".format(store.clients.where { true }.size), "status" to status,
                    "source" to source, "hangye" to "餐饮", "level" to "", "agent_level" to "", "addtime" to Api.now(), "follow_lasttime" to "",
                    "nexttime" to "", "update_time" to Api.now())) addProperty(k, v)
        })

    /** The backend's state, as a test reads it (the server hands it out to no one else). */
    fun store(server: BackendServer): Store =
        BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server) as Store
}
