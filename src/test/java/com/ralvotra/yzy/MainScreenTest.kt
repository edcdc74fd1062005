/*
 * Checks that a splash start with a registered, logged-in account leads to the main activity. It
 * also checks that the main activity's tab layout holds four tabs, and that clicking the third
 * tab's view moves the pager to index 2.
 */
package com.ralvotra.yzy

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.ralvotra.yzy.AppTestSupport.logIn
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.registerCompany
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.app.view.activity.SplashActivity
import com.selrelor.lib.preferences.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The main screen: a logged-in start goes straight to it, and its four tabs switch the page. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest : BackendTest() {

    @Test
    fun loggedInStartShowsTheFourTabsAndATapSwitchesThePage() {
        // The first-load flag, the company account and the login must all exist before the splash
        // is opened, because open creates the splash and it chooses its next activity then.
        PreferenceStore.getInstance().markFirstLoadDone()
        registerCompany(server, "13800000002", "secret1")
        logIn("13800000002", "secret1")

        // nextStarted returns the intent the splash asked for, and passing that same intent to
        // open gives the main screen whatever extras the splash put on it.
        val next = nextStarted(open(SplashActivity::class.java))
        assertEquals(MainFragmentActivity::class.java.name, next.component!!.className)
        val main = open(MainFragmentActivity::class.java, next)
        val tabs = main.findViewById<TabLayout>(R.id.tl_main)
        assertEquals(4, tabs.tabCount)

        (tabs.getTabAt(2)!!.customView!!.parent as View).performClick()
        // The page change can settle only after later main-looper work. waitFor therefore polls
        // until currentItem is 2, and only then does the assertion check it.
        waitFor { main.findViewById<ViewPager>(R.id.vp_main).currentItem == 2 }
        assertEquals(2, main.findViewById<ViewPager>(R.id.vp_main).currentItem)
    }
}
