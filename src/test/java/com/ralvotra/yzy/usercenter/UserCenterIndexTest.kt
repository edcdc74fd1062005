/*
 * Covers work indicators end to end. The first test seeds two monthly indicators through the app's
 * save request, adds a third through the add screen with its popups and pickers, and checks all
 * three in both list pages. It then checks the data tab's call total and deletes a not-yet-running
 * indicator from its detail. The second test adds two colleagues in different departments straight
 * into the backend store. It checks that a department range chosen for one colleague is dropped
 * when another colleague is picked. Popup choices are made by row index, so the popup row order is
 * part of what these tests rely on.
 */
package com.ralvotra.yzy.usercenter

import com.ralvotra.yzy.BackendTest
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.confirmPopup
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.params.AddWorkIndexParams
import com.ralvotra.yzy.workreport.ReportTestSupport.send
import android.support.design.widget.TabLayout
import java.util.WeakHashMap
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.company.view.activity.StaffSelectAcitivity
import com.ralvotra.yzy.AppTestSupport.follow
import com.ralvotra.yzy.customer.CustomerManageTestSupport.addColleague
import com.ralvotra.yzy.customer.CustomerManageTestSupport.store
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.mineTab
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.recyclerIn
import com.ralvotra.yzy.AppTestSupport.rows
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.tapMine
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.texts
import com.ralvotra.yzy.usercenter.view.activity.WorkIndexActivity
import com.ralvotra.yzy.usercenter.view.activity.WorkIndexAddActivity
import com.ralvotra.yzy.usercenter.view.activity.WorkIndexDetailActivity
import com.ralvotra.yzy.usercenter.view.activity.WorkIndexInnerActicity
import com.ralvotra.yzy.usercenter.view.widget.WorkIndexAnalyzeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** UC-INDEX: the main account sets a monthly indicator for a colleague (here itself) and sees it in both lists and its detail. */
@RunWith(RobolectricTestRunner::class)
class UserCenterIndexTest : BackendTest() {

    /**
     * Taps a row of the most recently shown popup window, found by Robolectric rather than through
     * the activity.
     */
    private fun choosePopupRow(index: Int) {
        rows(recyclerIn(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView))[index].performClick()
    }

    /**
     * Opens the staff picker, waits for the named person to load, selects that row, and confirms
     * with the title bar's right view.
     */
    private fun pickStaff(add: WorkIndexAddActivity, name: String) {
        click(add, R.id.fl_add_workindex_user)
        val pick = follow(add, StaffSelectAcitivity::class.java)
        val staff = pick.findViewById<android.support.v7.widget.RecyclerView>(R.id.content_view)
        waitFor { rows(staff).any { texts(it).contains(name) } }
        rows(staff).first { texts(it).contains(name) }.performClick()
        pick.findViewById<TitleBar>(R.id.common_title_bar).rightView.performClick()
    }

    @Test
    fun indicatorIsSetAndShownInBothLists() {
        val mine = mineTab(server)
        // This month's indicator of 10 calls already runs, and next month's waits (set with the app's own save request).
        for ((datearea, calls) in listOf("本月" to "10", "下月" to "5")) send(ApiRequests2.saveCompanyUserIndicator(
            AddWorkIndexParams().apply { type = "月度指标"; this.datearea = datearea }, WeakHashMap(mapOf("phonenumber" to calls))))
        // The seeded indicators are this month's with 10 calls and next month's with 5. Only this
        // month's counts in the data tab total below.
        val index = open(WorkIndexActivity::class.java, tapMine(mine, "工作指标"))
        // The add button shows only once the screen has loaded, so it is polled before the click.
        waitFor { index.findViewById<View>(R.id.cvAddWorkIndex).visibility == View.VISIBLE }
        click(index, R.id.cvAddWorkIndex)
        val add = follow(index, WorkIndexAddActivity::class.java)
        click(add, R.id.sbAddworkindexBtn)
        // Saving with no responsible person chosen is refused with this toast before anything is
        // sent.
        assertEquals("请选择指标责任人", latestToast())
        click(add, R.id.fl_add_workindex_type)
        choosePopupRow(0)
        assertEquals("月度指标", add.findViewById<TextView>(R.id.tvAddWorkindexType).text.toString())
        // A running monthly indicator is linked; a quarterly one may not link a month, so the link goes when the type moves up.
        click(add, R.id.fl_add_workindex_related)
        val related = follow(add, WorkIndexInnerActicity::class.java)
        val candidates = recyclerIn(related.window.decorView)
        // Candidates load asynchronously. The first row marked "执行中" is the running monthly
        // indicator seeded above.
        waitFor { rows(candidates).any { texts(it).contains("执行中") } }
        rows(candidates).first { texts(it).contains("执行中") }.performClick()
        assertTrue(related.isFinishing)
        click(add, R.id.fl_add_workindex_type)
        choosePopupRow(1)
        // Switching to type row 1 clears the link back to "无". The type is then set back to row 0
        // and the link is not chosen again.
        assertEquals("无", add.findViewById<TextView>(R.id.tvAddWorkindexRelated).text.toString())
        click(add, R.id.fl_add_workindex_type)
        choosePopupRow(0)
        click(add, R.id.fl_add_workindex_datearea)
        choosePopupRow(0)
        assertEquals("本月", add.findViewById<TextView>(R.id.tvAddWorkindexDatearea).text.toString())
        pickStaff(add, "张三")
        assertEquals("张三", add.findViewById<TextView>(R.id.tvAddWorkindexUser).text.toString())
        click(add, R.id.fl_add_work_zbtj)
        choosePopupRow(0)
        val inputs = add.findViewById<WorkIndexAnalyzeView>(R.id.indexAddView)
        // Collects EditTexts depth-first in child order, so first() is the first input in layout
        // order.
        fun edits(v: View): List<EditText> = if (v is EditText) listOf(v)
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { edits(g.getChildAt(it)) } } ?: emptyList()
        // 30 here plus the seeded 10 gives the 40 the data tab must show.
        edits(inputs).first().setText("30")
        // A running month's indicator is confirmed before it is sent.
        click(add, R.id.sbAddworkindexBtn)
        // The running month's indicator needs this extra confirmation before it is sent.
        confirmPopup()
        waitFor { add.isFinishing }
        assertEquals("新增成功", latestToast())

        // The new indicator is in both lists beside the two before it: the one set by the caller and the one set for them.
        for (page in listOf(1, 0)) {
            // Fragment 1 is checked first, then 0. Each must list three monthly rows: the two
            // seeded and the new one.
            val fragment = index.supportFragmentManager.fragments[page]
            val list = recyclerIn(fragment.view!!.findViewById(R.id.workIndexList))
            // A row's texts are joined so the type matches wherever it sits in the row.
            waitFor { rows(list).count { texts(it).joinToString().contains("月度指标") } == 3 }
            assertEquals(3, rows(list).count { texts(it).joinToString().contains("月度指标") })
        }
        // The data tab counts both of this month's: 10 + 30 calls.
        val main = mine.activity as MainFragmentActivity
        (main.findViewById<TabLayout>(R.id.tl_main).getTabAt(2)!!.customView!!.parent as View).performClick()
        // Takes the label "电话量" and the text right after it, which is its value.
        fun calls() = texts(main.findViewById(R.id.watchIndexView)).dropWhile { it != "电话量" }.take(2)
        // 10 seeded for this month plus 30 entered gives 40. Next month's 5 is not in the total.
        waitFor { calls() == listOf("电话量", "40") }
        assertEquals(listOf("电话量", "40"), calls())
        val own = recyclerIn(index.supportFragmentManager.fragments[0].view!!.findViewById(R.id.workIndexList))
        // Opens the first row in the own list whose status reads "待开始".
        rows(own).first { texts(it).contains("待开始") }.performClick()
        val detail = follow(index, WorkIndexDetailActivity::class.java)
        waitFor { texts(detail.window.decorView).any { it.contains("待开始") } }
        // Not yet running, so it may be deleted.
        click(detail, R.id.tv_work_index_delete)
        // This confirmation comes from a Dialog, so it is found through ShadowDialog rather than
        // confirmPopup.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_effect_confirm).performClick()
        waitFor { detail.isFinishing }
        assertEquals("删除成功", latestToast())
    }

    @Test
    fun aDepartmentCountedForOneColleagueIsNotKeptForTheNext() {
        val mine = mineTab(server)
        // The backend store is edited directly, so colleagues and departments need no screens.
        val store = store(server)
        val me = store.users.first { it["mobile"].asString == "13900000001" }
        for ((colleague, department) in listOf("王五" to "销售部", "赵六" to "市场部")) addColleague(store, me, colleague,
            store.structures.insert(com.google.gson.JsonObject().apply {
                // Each department is inserted with the user's company and parent 0. Its insert
                // result is passed straight to addColleague.
                addProperty("companyid", me["companyid"].asInt); addProperty("parentid", 0); addProperty("name", department) }))
        val index = open(WorkIndexActivity::class.java, tapMine(mine, "工作指标"))
        waitFor { index.findViewById<View>(R.id.cvAddWorkIndex).visibility == View.VISIBLE }
        click(index, R.id.cvAddWorkIndex)
        val add = follow(index, WorkIndexAddActivity::class.java)
        pickStaff(add, "王五")
        click(add, R.id.fl_add_work_zbtj)
        // Range row 1 takes the chosen colleague's department, shown as that colleague's
        // department name.
        choosePopupRow(1)
        assertEquals("销售部", add.findViewById<TextView>(R.id.tv_zbtj_value).text.toString())
        pickStaff(add, "赵六")
        click(add, R.id.sbAddworkindexBtn)
        // Picking another colleague clears the range, so saving is refused before any request.
        assertEquals("请选择指标统计范围", latestToast())
    }
}
