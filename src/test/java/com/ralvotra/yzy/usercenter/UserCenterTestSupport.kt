package com.ralvotra.yzy.usercenter

import android.app.Activity
import com.ralvotra.yzy.AppTestSupport.rows
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import backend.BackendServer
import com.ralvotra.yzy.AppTestSupport.follow
import com.ralvotra.yzy.AppTestSupport.logIn
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.registerCompany
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.usercenter.fragment.UserCenterFragment
import org.junit.Assert.assertNotNull

/** Steps of the user-centre and company tests: the "mine" tab and its rows, lists on screen. */
object UserCenterTestSupport {

    /** Registers a company, logs in, opens the main screen and taps the "mine" tab; returns the tab once its rows show. */
    fun mineTab(server: BackendServer, mobile: String = "13900000001", password: String = "secret1"): UserCenterFragment {
        // The "mine" tab asks for the phone and storage permissions, the staff screen for the contacts: a user who
        // granted them gets no prompt.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
            *com.yanzhenjie.permission.Permission.Group.PHONE, *com.yanzhenjie.permission.Permission.Group.STORAGE,
            *com.yanzhenjie.permission.Permission.Group.CONTACTS)
        registerCompany(server, mobile, password)
        return mineOf(open(MainFragmentActivity::class.java, logIn(mobile, password)))
    }

    /** Taps the "mine" tab of the main screen; returns the tab once its rows show. */
    fun mineOf(main: MainFragmentActivity): UserCenterFragment {
        val tabs = main.findViewById<TabLayout>(R.id.tl_main)
        (tabs.getTabAt(3)!!.customView!!.parent as View).performClick()
        waitFor { main.findViewById<ViewPager>(R.id.vp_main).currentItem == 3 }
        val mine = main.supportFragmentManager.fragments.filterIsInstance<UserCenterFragment>().single()
        waitFor { mine.view!!.findViewById<LinearLayout>(R.id.llTabTop).childCount > 0 }
        while (org.robolectric.Shadows.shadowOf(main).nextStartedActivity != null) Unit
        return mine
    }

    /** The screen a row or header item of the "mine" tab named [name] starts. */
    fun tapMine(mine: UserCenterFragment, name: String): Intent {
        val root = mine.view!!
        val item = listOf(R.id.llHeadFun, R.id.llTabTop, R.id.llTabBottom)
            .flatMap { id -> root.findViewById<ViewGroup>(id).let { g -> (0 until g.childCount).map { g.getChildAt(it) } } }
            .firstOrNull { texts(it).contains(name) }
        assertNotNull("no row $name", item)
        item!!.performClick()
        return nextStarted(mine.activity!!)
    }

    /** Every text shown under [view], in order. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Taps the view under [root] that shows [text] (or its nearest clickable parent). */
    fun clickText(root: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v: View? = find(root)
        assertNotNull("no view shows $text", v)
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** On an area picker that [from] started: ticks [province] and saves. */
    fun pickArea(from: Activity, province: String) {
        val picker = follow(from, com.ralvotra.yzy.usercenter.view.activity.AreaSelectActivity::class.java)
        val list = picker.findViewById<RecyclerView>(R.id.rlvListview)
        waitFor { (list.adapter?.itemCount ?: 0) > 30 }
        val row = rows(list).first { texts(it).contains(province) }
        row.findViewById<android.widget.CheckBox>(R.id.cbAreaSelect).performClick()
        picker.findViewById<com.ralvotra.yzy.app.view.widget.TitleBar>(R.id.common_title_bar).rightView.performClick()
        waitFor { picker.isFinishing }
    }

    /** The first list under [root]. */
    fun recyclerIn(root: View): RecyclerView {
        fun find(v: View): RecyclerView? = v as? RecyclerView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(root)!!
    }

}
