package com.ralvotra.yzy.usercenter

import com.ralvotra.yzy.BackendTest
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.company.view.activity.StaffSelectAcitivity
import com.ralvotra.yzy.AppTestSupport.follow
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.mineTab
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.recyclerIn
import com.ralvotra.yzy.AppTestSupport.rows
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.tapMine
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.texts
import com.ralvotra.yzy.usercenter.view.activity.WorkIndexActivity
import com.ralvotra.yzy.usercenter.view.activity.WorkIndexAddActivity
import com.ralvotra.yzy.usercenter.view.activity.WorkIndexDetailActivity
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

    private fun choosePopupRow(index: Int) {
        rows(recyclerIn(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView))[index].performClick()
    }

    @Test
    fun indicatorIsSetAndShownInBothLists() {
        val index = open(WorkIndexActivity::class.java, tapMine(mineTab(server), "工作指标"))
        waitFor { index.findViewById<View>(R.id.cvAddWorkIndex).visibility == View.VISIBLE }
        click(index, R.id.cvAddWorkIndex)
        val add = follow(index, WorkIndexAddActivity::class.java)
        click(add, R.id.sbAddworkindexBtn)
        assertEquals("请选择指标责任人", latestToast())
        click(add, R.id.fl_add_workindex_type)
        choosePopupRow(0)
        assertEquals("月度指标", add.findViewById<TextView>(R.id.tvAddWorkindexType).text.toString())
        click(add, R.id.fl_add_workindex_datearea)
        choosePopupRow(1)
        assertEquals("下月", add.findViewById<TextView>(R.id.tvAddWorkindexDatearea).text.toString())
        click(add, R.id.fl_add_workindex_user)
        val pick = follow(add, StaffSelectAcitivity::class.java)
        val staff = pick.findViewById<android.support.v7.widget.RecyclerView>(R.id.content_view)
        waitFor { rows(staff).any { texts(it).contains("张三") } }
        rows(staff).first { texts(it).contains("张三") }.performClick()
        pick.findViewById<TitleBar>(R.id.common_title_bar).rightView.performClick()
        assertEquals("张三", add.findViewById<TextView>(R.id.tvAddWorkindexUser).text.toString())
        click(add, R.id.fl_add_work_zbtj)
        choosePopupRow(0)
        val inputs = add.findViewById<WorkIndexAnalyzeView>(R.id.indexAddView)
        fun edits(v: View): List<EditText> = if (v is EditText) listOf(v)
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { edits(g.getChildAt(it)) } } ?: emptyList()
        edits(inputs).first().setText("30")
        click(add, R.id.sbAddworkindexBtn)
        waitFor { add.isFinishing }
        assertEquals("新增成功", latestToast())

        // The new indicator is in both lists: the one set by the caller and the one set for them.
        for (page in listOf(1, 0)) {
            val fragment = index.supportFragmentManager.fragments[page]
            val list = recyclerIn(fragment.view!!.findViewById(R.id.workIndexList))
            waitFor { rows(list).any { texts(it).joinToString().contains("月度指标") } }
            assertTrue(rows(list).any { texts(it).joinToString().contains("月度指标") })
        }
        val mine = recyclerIn(index.supportFragmentManager.fragments[0].view!!.findViewById(R.id.workIndexList))
        rows(mine).first { texts(it).joinToString().contains("月度指标") }.performClick()
        val detail = follow(index, WorkIndexDetailActivity::class.java)
        waitFor { texts(detail.window.decorView).any { it.contains("待开始") } }
        // Not yet running, so it may be deleted.
        click(detail, R.id.tv_work_index_delete)
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_effect_confirm).performClick()
        waitFor { detail.isFinishing }
        assertEquals("删除成功", latestToast())
    }
}
