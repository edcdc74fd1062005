/*
 * Drives the company organisation screens under Robolectric against the test backend, starting
 * from the settings intent that tapping 企业设置 on the mine tab produces. The single test runs in a
 * fixed order. The department created first is the one that is later shown, renamed, given a child
 * and refused deletion, and the tree activity opened at the start is reused throughout to reach
 * each of these states. The saveDepartment helper fills and submits the add screen but does not
 * wait. Each caller then waits on the outcome it expects: the screen finishing, or a toast.
 */
package com.ralvotra.yzy.company

import com.ralvotra.yzy.BackendTest
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.type
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.company.view.activity.CompanyManagerActivity
import com.ralvotra.yzy.company.view.activity.CompanyOrganizeActivity
import com.ralvotra.yzy.company.view.activity.CompanyOrganizeAddActicity
import com.ralvotra.yzy.company.view.activity.CompanyOrganizeDetailActivity
import com.ralvotra.yzy.company.view.activity.StaffSelectMuiltActivity
import com.ralvotra.yzy.AppTestSupport.confirmPopup
import com.ralvotra.yzy.AppTestSupport.follow
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.mineTab
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.pickArea
import com.ralvotra.yzy.AppTestSupport.rows
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.tapMine
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** CO-ORG with the area, staff and department pickers: a department is added, shown, edited, given a child and refused deletion while it has one. */
@RunWith(RobolectricTestRunner::class)
class CompanyOrganizeTest : BackendTest() {

    /**
     * Reads the current text of a TextView in the given activity as a String, so that assertions
     * compare plain strings and not CharSequence instances.
     */
    private fun text(activity: android.app.Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Opens the add screen with [button] and saves a department named [name] in 广东省. */
    private fun saveDepartment(from: android.app.Activity, button: Int, name: String): CompanyOrganizeAddActicity {
        // Submitting does not wait for the server. The add screen is returned so that the caller
        // can wait either for it to finish or for a refusal toast.
        click(from, button)
        val add = follow(from, CompanyOrganizeAddActicity::class.java)
        type(add, R.id.etAddbumenBumenname, name)
        // A region is required and the save is refused with 请选择区域 without one, while the
        // responsible person is optional: the child department below is saved without choosing
        // one.
        click(add, R.id.fl_bumen_select_region)
        pickArea(add, "广东省")
        click(add, R.id.sbAddBumenBtn)
        return add
    }

    @Test
    fun departmentsAreAddedShownEditedAndKeptWhileTheyHaveChildren() {
        val settings = open(CompanyManagerActivity::class.java, tapMine(mineTab(server), "企业设置"))
        click(settings, R.id.fl_company_organize)
        val tree = follow(settings, CompanyOrganizeActivity::class.java)
        // The empty view must show before anything is added, so the later itemCount of 1 counts
        // only the department this test creates.
        waitFor { tree.findViewById<View>(R.id.organ_empty).visibility == View.VISIBLE }

        click(tree, R.id.cv_add_organize)
        val add = follow(tree, CompanyOrganizeAddActicity::class.java)
        // The parent name arrives asynchronously. For a top-level department it is the company's
        // name, 测试企业.
        waitFor { text(add, R.id.etAddbumenParentname).isNotEmpty() }
        assertEquals("测试企业", text(add, R.id.etAddbumenParentname))
        // Validation runs in a fixed order. The name is checked before the region, so each missing
        // field produces its own toast.
        click(add, R.id.sbAddBumenBtn)
        assertEquals("请输入部门名称", latestToast())
        type(add, R.id.etAddbumenBumenname, "销售一部")
        click(add, R.id.sbAddBumenBtn)
        assertEquals("请选择区域", latestToast())
        click(add, R.id.fl_bumen_select_region)
        pickArea(add, "广东省")
        assertEquals("广东省", text(add, R.id.tv_bumen_region))
        click(add, R.id.fl_bumen_select_fuzeren)
        val staff = follow(add, StaffSelectMuiltActivity::class.java)
        val staffList = staff.findViewById<RecyclerView>(R.id.rlvListview)
        // Only rows that contain clCustomView are pickable people. The test waits until one has
        // loaded and then picks the first, which is 张三.
        waitFor { rows(staffList).any { it.findViewById<View>(R.id.clCustomView) != null } }
        rows(staffList).first { it.findViewById<View>(R.id.clCustomView) != null }.findViewById<View>(R.id.clCustomView).performClick()
        // The title bar's right view confirms the choice and returns to the add screen, which then
        // shows the chosen name.
        staff.findViewById<TitleBar>(R.id.common_title_bar).rightView.performClick()
        assertEquals("张三", text(add, R.id.tv_bumen_fuzeren))
        click(add, R.id.sbAddBumenBtn)
        waitFor { add.isFinishing }

        val list = tree.findViewById<RecyclerView>(R.id.rlvListview)
        // The tree refreshes after the save. Its one row shows the name and a member count of 0人.
        waitFor { list.adapter!!.itemCount == 1 }
        assertTrue(texts(rows(list)[0]).containsAll(listOf("销售一部", "0人")))
        // The same name again under the same parent: the server's refusal is shown and the loading dialog closed.
        saveDepartment(tree, R.id.cv_add_organize, "销售一部")
        waitFor { latestToast() == "该部门已存在" }
        assertEquals("该部门已存在", latestToast())
        // The most recent dialog must be closed after the refusal, so a failed save does not leave
        // the screen blocked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // While the department has no child, tapping its row leads to its detail screen.
        rows(list)[0].performClick()
        val detail = follow(tree, CompanyOrganizeDetailActivity::class.java)
        waitFor { text(detail, R.id.tvBumendetailBumenname).isNotEmpty() }
        // The four detail fields are checked in this order: parent, name, area, head.
        assertEquals(listOf("测试企业", "销售一部", "广东省", "张三"), listOf(R.id.tvBumendetailParentname, R.id.tvBumendetailBumenname,
            R.id.tvBumendetailArea, R.id.tvBumenFuzeren).map { text(detail, it) })

        click(detail, R.id.tvBumenEdit)
        // Editing reuses the add screen, filled in with the current values.
        val edit = follow(detail, CompanyOrganizeAddActicity::class.java)
        assertEquals("销售一部", text(edit, R.id.etAddbumenBumenname))
        type(edit, R.id.etAddbumenBumenname, "销售二部")
        click(edit, R.id.sbAddBumenBtn)
        // The detail screen shows the new name only after the server has accepted the edit, hence
        // the wait.
        waitFor { text(detail, R.id.tvBumendetailBumenname) == "销售二部" }
        assertEquals("销售二部", text(detail, R.id.tvBumendetailBumenname))

        // tvBumenAdd on the detail screen opens the add screen with this department as the parent.
        val child = saveDepartment(detail, R.id.tvBumenAdd, "华南组")
        waitFor { child.isFinishing }

        // The new child opens the next level of the tree, under the renamed department.
        val level2 = follow(tree, CompanyOrganizeActivity::class.java)
        val children = level2.findViewById<RecyclerView>(R.id.rlvListview)
        waitFor { children.adapter!!.itemCount == 1 }
        assertTrue(texts(rows(children)[0]).contains("华南组"))

        // A department with a child is kept.
        rows(list)[0].findViewById<View>(R.id.tvOrganizeDetail).performClick()
        val parent = follow(tree, CompanyOrganizeDetailActivity::class.java)
        // Waiting for the renamed name ensures that the detail screen belongs to the parent and
        // has finished loading.
        waitFor { text(parent, R.id.tvBumendetailBumenname) == "销售二部" }
        click(parent, R.id.tvBumenDelete)
        // Confirming the popup sends the delete. The server refuses it because of the child, and
        // that refusal is shown as a toast.
        confirmPopup()
        waitFor { latestToast() == "请先删除下级部门" }
        assertEquals("请先删除下级部门", latestToast())
    }
}
