/*
 * Drives the address book end to end against the test backend. First it saves one department
 * through the app's own request, then opens the list, a colleague's card and the department search
 * tree from the mine tab. The request callback flips a local flag that waitFor polls, so no screen
 * opens before the backend holds the department. Each later screen is reached by following the
 * activity the previous tap started, so the order of taps matters.
 */
package com.ralvotra.yzy.usercenter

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
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.params.AddBumenParams
import com.ralvotra.yzy.AppTestSupport.follow
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.mineTab
import com.ralvotra.yzy.AppTestSupport.rows
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.tapMine
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.texts
import com.ralvotra.yzy.usercenter.view.activity.MailUserDepartSerachActivity
import com.ralvotra.yzy.usercenter.view.activity.MailUserInfoActivity
import com.ralvotra.yzy.usercenter.view.activity.MailUserListActivity
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.request.RequestExecutor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** UC-CONTACTS: the address book lists the company's staff, its departments drill down, and a colleague's card shows. */
@RunWith(RobolectricTestRunner::class)
class UserCenterContactsTest : BackendTest() {

    @Test
    fun addressBookDepartmentsAndAColleaguesCard() {
        val mine = mineTab(server)
        var saved = false
        // Only onSuccess sets the flag. An error leaves saved false, so the waitFor below is what
        // fails the test; no assertion does.
        RequestExecutor().execute(ApiRequests2.saveStructureModel(AddBumenParams(0, "销售一部", 1, 0, null, "", null)),
            object : RequestCallback<String> {
                override fun onSuccess(response: String) { saved = true }
                override fun onError(message: String?) {}
            })
        waitFor { saved }
        val book = open(MailUserListActivity::class.java, tapMine(mine, "通讯录"))
        val list = book.findViewById<RecyclerView>(R.id.recyclerView)
        // The list fills asynchronously, so the adapter count is polled until it is exactly one
        // row. The department saved above adds no row to this list.
        waitFor { (list.adapter?.itemCount ?: 0) == 1 }
        assertTrue(texts(rows(list)[0]).contains("张三"))
        // The click goes to the row's inner content view rather than the row itself.
        rows(list)[0].findViewById<View>(R.id.ll_mail_item_content).performClick()
        val card = follow(book, MailUserInfoActivity::class.java)
        // The card loads its fields after it starts, so the name is polled before anything is
        // read.
        waitFor { card.findViewById<TextView>(R.id.tvMailUserName).text.isNotEmpty() }
        // Both fields are compared in one assertion, so a failure shows name and phone together.
        assertEquals(listOf("张三", "13900000001"), listOf(R.id.tvMailUserName, R.id.tvMailUserPhone).map { card.findViewById<TextView>(it).text.toString() })

        // The search is opened from the list activity, which is still the one that starts the
        // tree.
        click(book, R.id.fl_orginize_search)
        val tree = follow(book, MailUserDepartSerachActivity::class.java)
        val depts = tree.findViewById<RecyclerView>(R.id.rlv_listview)
        // Two rows are expected, and the asserts below check their order: the saved department
        // first, then the user.
        waitFor { (depts.adapter?.itemCount ?: 0) == 2 }
        val shown = rows(depts).map { texts(it) }
        assertTrue(shown[0].contains("销售一部"))
        assertTrue(shown[1].contains("张三"))
        rows(depts)[0].performClick()
        // The saved department has no members, so tapping it shows only this toast and starts no
        // screen.
        assertEquals("当前部门暂无人员数据", latestToast())
        rows(depts)[1].performClick()
        // The user's row in the tree leads to the same card activity as the list did. Reaching
        // that activity is the whole check.
        follow(tree, MailUserInfoActivity::class.java)
    }
}
