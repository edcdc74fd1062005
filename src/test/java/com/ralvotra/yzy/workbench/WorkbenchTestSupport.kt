package com.ralvotra.yzy.workbench

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.dragWheel
import com.ralvotra.yzy.AppTestSupport.findText
import com.ralvotra.yzy.AppTestSupport.logIn
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.registerCompany
import com.ralvotra.yzy.AppTestSupport.shownTexts
import com.ralvotra.yzy.AppTestSupport.type
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.HostConfig
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.app.view.activity.SplashActivity
import com.ralvotra.yzy.customer.addFollowupLog.AddFollowUpLogActivity
import com.selrelor.lib.http.easy.RequestFactory
import com.selrelor.lib.preferences.PreferenceStore
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.params.RequestParams
import com.selrelor.mvp.request.RequestExecutor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Steps of the workbench tests: getting to the workbench, finding texts and rows on a screen. */
object WorkbenchTestSupport {

    /** Registers a company with mobile, logs in and returns its first user's id (the backend numbers users from 1). */
    fun registerAndLogIn(server: BackendServer, mobile: String): Int {
        PreferenceStore.getInstance().markFirstLoadDone()
        registerCompany(server, mobile, "secret1")
        logIn(mobile, "secret1")
        return 1
    }

    /** Starts the app as the user does after logging in: the launcher opens the main screen, whose first tab is the workbench. */
    fun openMainScreen(): MainFragmentActivity {
        val main = open(MainFragmentActivity::class.java, nextStarted(open(SplashActivity::class.java)))
        layOut(main)
        return main
    }

    /** Taps the workbench head item named name and returns the screen it starts. */
    fun tapHeadItem(main: Activity, name: String): android.content.Intent {
        waitForText(main, name)
        clickText(main, name)
        return nextStarted(main)
    }

    /** The badge of the workbench head item named name ("" when hidden). */
    fun headBadge(main: Activity, name: String): String {
        val head = main.findViewById<ViewGroup>(R.id.llHeadView)
        for (i in 0 until head.childCount) {
            val item = head.getChildAt(i)
            if (item.findViewById<TextView>(R.id.tvItemName).text == name) {
                val badge = item.findViewById<TextView>(R.id.tvWorkCustomNum)
                return if (badge.visibility == View.VISIBLE) badge.text.toString() else ""
            }
        }
        throw AssertionError("no head item $name")
    }

    /** Sends a request through the app's own request path with the logged-in session; returns the reply or the error shown. */
    fun request(params: RequestParams): Pair<JSONObject?, String?> {
        var reply: JSONObject? = null
        var error: String? = null
        RequestExecutor().execute(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                reply = JSONObject(response)
            }

            override fun onError(message: String) {
                error = message
            }
        })
        waitFor { reply != null || error != null }
        return reply to error
    }

    fun send(params: RequestParams): JSONObject {
        val (reply, error) = request(params)
        assertNotNull("request failed: $error", reply)
        return reply!!
    }

    /** Adds a customer as the customer screens do; returns its id. */
    fun addClient(name: String, phone: String): Int {
        val p = RequestParams(HostConfig.getGuanjiaAppUrl(), "addclient.html")
        p.setWeakParams(RequestFactory.newParamMap<String, Any>())
        p.putWeakParam("name[0]", name)
        p.putWeakParam("phone[0]", phone)
        p.putWeakParam("source", "电话")
        p.putWeakParam("type", "2")
        send(p)
        return 1
    }

    /**
     * Writes a follow-up of the customer on its form, opened as a visit's 去填写日志 opens it, with the company's first reviewer
     * (its main account 张三) turned up on the 指定审核人 wheel: the approval that reviewer decides.
     */
    fun askApproval(clientId: Int, content: String) {
        val form = open(AddFollowUpLogActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AddFollowUpLogActivity::class.java)
                .putExtra("client_id", clientId).putExtra("title", "新增跟进日志").putExtra("isAdd", true).putExtra("linkuptype", "面谈"))
        waitFor { form.neishenList.isNotEmpty() && form.findViewById<TextView>(R.id.tv_addfollow_statue_result).text.isNotEmpty() }
        type(form, R.id.et_addfollow_detail, content)
        click(form, R.id.fl_add_follow_neishen)
        dragWheel(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(R.id.wheel_base_view), 40f)
        pickInPopup()
        assertEquals("张三", form.findViewById<TextView>(R.id.tv_add_follow_neishen).text.toString())
        click(form, R.id.tvMediaSubmit)
        waitFor { form.isFinishing }
    }

    fun layOut(activity: Activity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the view showing text, or the list row that holds it, after laying the screen out. */
    fun clickText(activity: Activity, text: String, root: View = activity.window.decorView) {
        layOut(activity)
        var view: View = findText(root, text) ?: throw AssertionError("\"$text\" not shown in ${shownTexts(root)}")
        while (!view.hasOnClickListeners() && view.parent !is RecyclerView && view.parent is View) view = view.parent as View
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits until the screen shows text. */
    fun waitForText(activity: Activity, text: String, root: () -> View = { activity.window.decorView }) {
        waitFor {
            layOut(activity)
            findText(root(), text) != null
        }
        assertNotNull("\"$text\" not shown in ${shownTexts(root())}", findText(root(), text))
    }

    /** Confirms the choice shown in the wheel popup opened last. */
    fun pickInPopup() {
        val popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        popup.findViewById<View>(R.id.sb_select_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
