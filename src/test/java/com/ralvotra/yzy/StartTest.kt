/*
 * Walks a fresh install from the launcher intent through splash and guide to the login screen,
 * with no backend started. Each step opens the activity named by the previous activity's next
 * started intent, so the chain follows only what the app itself launches. The guide's pager is
 * moved to its third page to reach the login button. The login screen is then checked for its
 * title and for its phone field and login button being visible.
 */
package com.ralvotra.yzy

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.ralvotra.yzy.app.view.activity.GuideActivity
import com.ralvotra.yzy.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The program's start: a fresh install opened from the launcher shows the guide, whose login
 * button opens the login screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Loads the activity class from the intent's component name and runs it through setup, so the
     * activity ends resumed. The cast is unchecked, so a wrong T surfaces only where the caller
     * uses the result as T.
     */
    private fun <T : Activity> open(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun freshInstallShowsTheGuideAndItsLoginButtonOpensLogin() {
        AppTestSupport.freshInstall()
        // The launcher intent is resolved from the manifest for the package. The !! fails the test
        // if no launcher activity is declared.
        val launcher = RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage("com.ralvotra.yzy")!!
        val splash = open<Activity>(launcher)
        // The guide is reached through whatever the splash started, so a start that skipped the
        // guide would fail the cast to GuideActivity.
        val guide = open<GuideActivity>(shadowOf(splash).nextStartedActivity)

        val pager = guide.findViewById<ViewPager>(R.id.guide_viewpager)
        // Idling the main looper lets the pager create and lay out the pages around item 2 before
        // their children are searched.
        pager.currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        // The three pages share one layout; only the last page shows its button row.
        val lastPage = (0 until pager.childCount).map { pager.getChildAt(it) }
            .single { it.findViewById<View>(R.id.ll_guide_btn).visibility == View.VISIBLE }
        // The button is searched only inside the page found above, because each page holds its own
        // copy of it.
        lastPage.findViewById<View>(R.id.sb_guide_login).performClick()

        // Clicking the login button queued an intent on the guide, and that intent is opened here
        // as the login screen.
        val login = open<LoginActivity>(shadowOf(guide).nextStartedActivity)
        assertEquals("登录", login.findViewById<TextView>(R.id.tv_title_bar).text.toString())
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.et_login_phone).visibility)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.btn_login_login).visibility)
    }
}
