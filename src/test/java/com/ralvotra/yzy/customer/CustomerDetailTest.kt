package com.ralvotra.yzy.customer

import com.ralvotra.yzy.BackendTest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.ralvotra.yzy.AppTestSupport.allViews
import com.ralvotra.yzy.AppTestSupport.assertKeptPicture
import com.ralvotra.yzy.AppTestSupport.kept
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.logIn
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.photo
import com.ralvotra.yzy.AppTestSupport.pickPhoto
import com.ralvotra.yzy.AppTestSupport.recordVoiceNote
import com.ralvotra.yzy.AppTestSupport.registerCompany
import com.ralvotra.yzy.AppTestSupport.type
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.customer.CustomerManageTestSupport.store
import com.ralvotra.yzy.customer.addFollowupLog.AddFollowUpLogActivity
import com.ralvotra.yzy.customer.entity.MailModel
import com.ralvotra.yzy.customer.utils.startClientInfo
import com.ralvotra.yzy.customer.utils.startCustomerList
import com.ralvotra.yzy.customer.view.activity.AddContactsActivity
import com.ralvotra.yzy.customer.view.activity.CallDialogActivity
import com.ralvotra.yzy.customer.view.activity.CustomerDetailActivity
import com.ralvotra.yzy.customer.view.activity.CustomerListActivity
import com.ralvotra.yzy.customer.view.activity.EditAgentRequireActivity
import com.ralvotra.yzy.customer.view.activity.FolDisscusActivity
import com.ralvotra.yzy.customer.view.widget.ProxySettingView
import com.ralvotra.yzy.AppTestSupport.waitOutClickThrottle
import com.selrelor.lib.preferences.PreferenceStore
import com.ralvotra.yzy.workreport.ReportTestSupport.send
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The customer detail and what is done from it: follow-up logs, contacts, calls, comments and agency needs. */
@RunWith(RobolectricTestRunner::class)
class CustomerDetailTest : BackendTest() {

    /** Registers, logs in, adds the customer 李四 through the app's add request, and opens it: customers tab's status row → list → row. */
    private fun openDetail(mobile: String): CustomerDetailActivity {
        PreferenceStore.getInstance().markFirstLoadDone()
        registerCompany(server, mobile, "secret1")
        val main = open(MainFragmentActivity::class.java, logIn(mobile, "secret1"))
        val customer = MailModel().apply { name = "李四"; this.mobile = "13912345678"; sex = "男"; post = "老板"; areaid = 330100 }
        send(ApiRequests2.addClientWithContacts("朋友介绍", listOf(customer), false, "餐饮", "", "", "", ""))
        startCustomerList(main, "新客户", "0")
        val list = open(CustomerListActivity::class.java, nextStarted(main))
        // The row's tap: the customer list (CUST-LIST) shows 李四, the first customer of the fresh server, as row 0.
        list.startClientInfo(1, 0, 0)
        val detail = open(CustomerDetailActivity::class.java, nextStarted(list))
        waitFor { find(detail.window.decorView, "联系客户") != null }
        return detail
    }

    @Test
    fun detailShowsTheCustomerAndAFollowUpLogWrittenAndEditedFromIt() {
        val detail = openDetail("13800000201")
        assertTrue(shows(detail, "李四") && shows(detail, "杭州市"))
        assertTrue(shows(detail, "跟进日志") && shows(detail, "代理需求") && shows(detail, "联系人"))

        // A phrase the company keeps (CO-PHRASE's add screen sends addYuju).
        send(ApiRequests2.addYuju("已电话沟通，客户有意向"))
        tap(detail, "新建日志")
        val add = open(AddFollowUpLogActivity::class.java, nextStarted(detail))
        waitFor { find(add.window.decorView, "新客户") != null }
        tap(add, R.id.tvMediaSubmit)
        assertEquals("请输入客户最新情况", latestToast())
        // The content field's voice button opens the 常用语 picker, which offers it; its 取消 shows the voice panel, and
        // after the button's next tap picking the phrase fills the content.
        add.findViewById<EditText>(R.id.et_addfollow_detail).requestFocus()
        val voiceButton = add.findViewById<ViewGroup>(R.id.voice_view).getChildAt(0)
        voiceButton.performClick()
        tapIn(popup(), R.id.sb_select_cancel)
        assertNotNull(popup().findViewById(R.id.rlVoice))
        voiceButton.performClick()
        tapIn(popup(), R.id.sb_select_confirm)
        assertEquals("已电话沟通，客户有意向", add.findViewById<EditText>(R.id.et_addfollow_detail).text.toString())

        tap(add, R.id.fl_addfollow_selectstatue)
        tapIn(popup(), "意向跟进")
        type(add, R.id.et_addfollow_detail, "约了下周面谈")
        // A next follow-up: its type picked, its time the form's default (sent as "yyyy-M-d H:m").
        tap(add, R.id.sv_add_follow_next_follow)
        tap(add, R.id.fl_follow_type)
        tapIn(popup(), R.id.sb_select_confirm)
        type(add, R.id.et_next_follow_content, "带上合同")
        // A photo and a voice note (the recording shows its volume) go up to the upload cloud; the log keeps their addresses.
        pickPhoto(photo("shop.jpg")) { tap(add, R.id.tvMediaPicture) }
        val voice = recordVoiceNote(add.findViewById(R.id.addMediaView))
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.vMediaVolumeMid).visibility)
        tap(add, R.id.tvMediaSubmit)
        waitFor { add.isFinishing }
        assertEquals("添加成功", latestToast())
        waitFor { shows(detail, "约了下周面谈") }
        assertTrue(shows(detail, "意向跟进"))
        val log = store(server).follows.first { true }
        assertArrayEquals(voice.readBytes(), kept(log.get("records").asString))
        assertKeptPicture(log.get("images").asString)

        // The writer edits it (within 24 hours) from its row.
        tap(detail, R.id.fl_follow_wirte)
        val edit = open(AddFollowUpLogActivity::class.java, nextStarted(detail))
        waitFor { edit.findViewById<EditText>(R.id.et_addfollow_detail).text.toString() == "约了下周面谈" }
        assertEquals(add.findViewById<TextView>(R.id.tv_next_follow_times).text.toString(), edit.findViewById<TextView>(R.id.tv_next_follow_times).text.toString())
        // The status moves from 意向跟进 to another group's 已签约, which alone then shows as picked.
        tap(edit, R.id.fl_addfollow_selectstatue)
        val ticks = popup().let { statuses -> allViews(statuses).filter { it.id == R.id.iv_select } }
        tapIn(popup(), "已签约")
        assertEquals(listOf("已签约"), ticks.filter { it.visibility == View.VISIBLE }
                .map { (it.parent as View).findViewById<TextView>(R.id.adjust_textview).text.toString() })
        type(edit, R.id.et_addfollow_detail, "面谈改到周五")
        tap(edit, R.id.tvMediaSubmit)
        waitFor { edit.isFinishing }
        assertEquals("修改成功", latestToast())
        waitFor { shows(detail, "面谈改到周五") }
        assertFalse(shows(detail, "约了下周面谈"))
        assertTrue(shows(detail, "已签约"))
    }

    @Test
    fun contactIsAddedEditedAndDeletedButTheMainOneStays() {
        val detail = openDetail("13800000202")
        tap(detail, "更多")
        tapIn(popup(), "新建联系人")
        val add = open(AddContactsActivity::class.java, nextStarted(detail))
        waitFor { find(add.window.decorView, "店长") != null }
        type(add, R.id.et_contacts_name, "王五")
        tap(add, "店长")
        type(add, R.id.et_contacts_mobile, "12345")
        tap(add, R.id.sb_contacts_save)
        assertEquals("请输入正确的手机号", latestToast())
        type(add, R.id.et_contacts_mobile, "13712345678")
        tap(add, R.id.sb_contacts_save)
        waitFor { add.isFinishing }
        assertEquals("添加成功", latestToast())
        waitFor { shows(detail, "王五") && shows(detail, "13712345678") }

        // The new contact's edit button (the second row's), then delete it.
        layout(detail.window.decorView)
        val edits = allViews(detail.window.decorView).filter { it.id == R.id.view_update_contacts && it.hasOnClickListeners() }
        assertEquals(2, edits.size)
        edits[1].performClick()
        val edit = open(AddContactsActivity::class.java, nextStarted(detail))
        waitFor { edit.findViewById<EditText>(R.id.et_contacts_name).text.toString() == "王五" }
        tap(edit, R.id.sb_contacts_delete)
        tapIn(popup(), R.id.tv_confirm_ok)
        waitFor { edit.isFinishing }
        assertEquals("删除成功", latestToast())
        waitFor { !shows(detail, "王五") }

        // The main contact (the customer) can't be deleted.
        edits[0].performClick()
        val main = open(AddContactsActivity::class.java, nextStarted(detail))
        waitFor { main.findViewById<EditText>(R.id.et_contacts_name).text.toString() == "李四" }
        tap(main, R.id.sb_contacts_delete)
        tapIn(popup(), R.id.tv_confirm_ok)
        waitFor { latestToast() == "客户必须要有一个主联系人，不可删除" }
        assertFalse(main.isFinishing)
        // Nothing was edited there: the title bar's back closes it without asking to give up edits.
        tap(main, R.id.left_view)
        assertTrue("back left the unedited contact open", main.isFinishing)
    }

    @Test
    fun callLeadsToAQuickLogWhichColleaguesCommentOn() {
        val detail = openDetail("13800000203")
        val quick = callAndComeBack(detail)
        val note = quick.findViewById<TextView>(R.id.sb_position1).text.toString()
        tap(quick, R.id.sb_position1)
        waitFor { quick.isFinishing }
        assertEquals("新增成功", latestToast())
        val refreshed = detail
        waitFor { shows(refreshed, note) }
        assertTrue(shows(refreshed, note))

        // The log's comments: comment, then delete it.
        layout(refreshed.window.decorView)
        allViews(refreshed.window.decorView).filter { it.id == R.id.viewDiscuss && it.hasOnClickListeners() }.first().performClick()
        val discuss = open(FolDisscusActivity::class.java, nextStarted(refreshed))
        waitFor { shows(discuss, "还没有人评价过这条跟进") }
        tap(discuss, R.id.sbDisscus)
        assertEquals("请输入评论内容", latestToast())
        type(discuss, R.id.etDisscus, "客户很有诚意")
        tap(discuss, R.id.sbDisscus)
        waitFor { latestToast() == "发送成功" }
        waitFor { allViews(discuss.window.decorView).filter { it.id == R.id.tvEvaContent && (it as TextView).text.toString() == "客户很有诚意" }.isNotEmpty() }
        tap(discuss, R.id.tvEvaDelete)
        tapIn(popup(), R.id.tv_confirm_ok)
        waitFor { latestToast() == "删除成功" }
        waitFor { !shows(discuss, "客户很有诚意") }

        // A reply to a comment, then a plain comment: the plain one is stored as no reply (touid 0).
        type(discuss, R.id.etDisscus, "下周再约")
        tap(discuss, R.id.sbDisscus)
        waitFor { shows(discuss, "下周再约") && discuss.findViewById<EditText>(R.id.etDisscus).text.isEmpty() }
        assertTrue(shows(discuss, "下周再约") && discuss.findViewById<EditText>(R.id.etDisscus).text.isEmpty())
        tap(discuss, "下周再约")
        type(discuss, R.id.etDisscus, "好的")
        tap(discuss, R.id.sbDisscus)
        waitFor { shows(discuss, "回复") }
        assertTrue(shows(discuss, "回复"))
        type(discuss, R.id.etDisscus, "已约好")
        tap(discuss, R.id.sbDisscus)
        val comments = { store(server).table("followcomments").where { true }.map { it["content"].asString to (it["touid"].asInt != 0) } }
        waitFor { comments().size == 3 }
        assertEquals(listOf("下周再约" to false, "好的" to true, "已约好" to false), comments())

        // Another call, logged in full: the log form comes with 电话 as the way of contact.
        val again = callAndComeBack(detail)
        tap(again, R.id.tv_intention_goto)
        val log = open(AddFollowUpLogActivity::class.java, nextStarted(again))
        assertEquals("电话", log.findViewById<TextView>(R.id.tv_add_follow_type).text.toString())
        type(log, R.id.et_addfollow_detail, "电话里约了面谈")
        tap(log, R.id.tvMediaSubmit)
        waitFor { log.isFinishing }
        assertEquals("添加成功", latestToast())
        waitFor { shows(detail, "电话里约了面谈") }
    }

    @Test
    fun agencyRequirementsAreSavedAndShownInTheirTab() {
        val detail = openDetail("13800000204")
        tap(detail, "更多")
        tapIn(popup(), "编辑代理需求")
        val edit = open(EditAgentRequireActivity::class.java, nextStarted(detail))
        waitFor { find(edit.window.decorView, "代理区域") != null }
        tap(edit, "意向强")
        val area = allViews(edit.window.decorView).filter { it is ProxySettingView && it.findViewById<TextView>(R.id.tvName).text.toString() == "代理区域" }.first()
        area.findViewById<EditText>(R.id.etInput).setText("杭州西湖区")
        type(edit, R.id.et_edit_remind, "想开两家店")
        // The customer's industry (餐饮) comes picked; another one offers its own product categories.
        waitFor { shows(edit, "火锅") }
        tap(edit, "服装鞋帽")
        tap(edit, "女装")
        tap(edit, R.id.sb_edit_save)
        waitFor { edit.isFinishing }
        assertEquals("保存成功", latestToast())
        waitFor { shows(detail, "杭州西湖区") }
        assertTrue(shows(detail, "想开两家店") && shows(detail, "意向强") && shows(detail, "女装"))
        assertEquals(listOf("服装鞋帽", "女装"), store(server).clients.get(1).let { listOf(it["hangye"].asString, it["product"].asString) })
    }

    /** 联系客户: the phone dials the customer; back in the app, the detail offers the call's log. */
    private fun callAndComeBack(detail: CustomerDetailActivity): CallDialogActivity {
        tap(detail, "联系客户")
        val dial = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, dial.action)
        assertEquals("tel:13912345678", dial.dataString)
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail)
        val started = nextStarted(detail)
        assertEquals(CallDialogActivity::class.java.name, started.component!!.className)
        return open(CallDialogActivity::class.java, started)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the app's 2-second double-tap guard pass before the next tap. */
    private fun later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitOutClickThrottle()
    }

    /** The topmost window's view: the popup shown last and still showing. */
    private fun popup(): View = windows().last()

    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<*>).map { it as View }
    }

    private fun layout(root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 6000)
        // A list in a popup gets no room there: lay it out on its own, as AppTestSupport does.
        for (list in allViews(root).filter { it is RecyclerView && it.childCount == 0 && (it.adapter?.itemCount ?: 0) > 0 }) {
            list.measure(0, 0)
            list.layout(0, 0, 1000, 2000)
        }
        idle()
    }

    private fun find(root: View, text: String): View? {
        layout(root)
        return allViews(root).filter { it is TextView && it.isShown && it.text.toString() == text }.firstOrNull()
    }

    private fun shows(activity: Activity, text: String): Boolean {
        layout(activity.window.decorView)
        return allViews(activity.window.decorView).filter { it is TextView && it.isShown && it.text.toString().contains(text) }.isNotEmpty()
    }

    /** Taps the view showing text (or the nearest clickable one around it). */
    private fun tapIn(root: View, text: String) {
        later()
        var v: View = find(root, text) ?: throw AssertionError("nothing shows $text in " +
                allViews(root).filter { it is TextView }.map { (it as TextView).text.toString() + (if (it.isShown) "" else "(hidden)") })
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }

    private fun tapIn(root: View, id: Int) {
        later()
        layout(root)
        val v = allViews(root).filter { it.id == id && it.isShown }.firstOrNull() ?: allViews(root).filter { it.id == id }.firstOrNull()
        assertNotNull("no view $id", v)
        v!!.performClick()
        idle()
    }

    private fun tap(activity: Activity, text: String) = tapIn(activity.window.decorView, text)

    private fun tap(activity: Activity, id: Int) = tapIn(activity.window.decorView, id)
}
