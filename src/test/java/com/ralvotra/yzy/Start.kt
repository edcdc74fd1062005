package com.ralvotra.yzy

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: starts the backend replacement, points the app's host settings at it,
 * opens the launcher activity under Robolectric and prints what the screens show, following the
 * activities each screen starts by itself. Run with -Dtest=Start (it is not part of the test suite).
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        val server = BackendServer.start(Integer.getInteger("backend.port", 0))
        println("backend replacement at ${server.baseUrl()}")
        AppTestSupport.pointAppAt(server)
        var intent: Intent? = RuntimeEnvironment.getApplication().packageManager.getLaunchIntentForPackage("com.ralvotra.yzy")
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            println("== ${type.simpleName}")
            printTexts(activity.window.decorView)
            intent = shadowOf(activity).nextStartedActivity
        }
        server.stop()
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.javaClass.simpleName}: ${view.text}")
        if (view is ImageView && view.drawable != null && view.id > 0) println("  ImageView #${view.resources.getResourceEntryName(view.id)}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
