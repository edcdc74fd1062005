/*
 * Tests the main screen's data tab against the test backend that `BackendTest` provides as
 * `server`. Each test starts from `openDashboard`, which seeds the backend in a fixed order:
 * register, log in, add a customer with a follow-up, and save a month indicator. It then opens the
 * data tab. From there a test reads the ranking, rate, briefing and indicator sections through
 * `texts`, or opens a section's screen through its 查看更多 link and the activity that link starts.
 * Backend state carries across steps within a test, so later follow-ups and departments change
 * what a reload shows.
 */
package com.ralvotra.yzy.datawatch

import com.ralvotra.yzy.BackendTest
import android.support.design.widget.TabLayout
import com.ralvotra.yzy.AppTestSupport.rows
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.AppTestSupport.dragWheel
import com.ralvotra.yzy.AppTestSupport.logIn
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.registerCompany
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.api.HostConfig
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.customer.entity.MailModel
import com.ralvotra.yzy.datawatch.view.activity.BrefingActitity
import com.ralvotra.yzy.datawatch.view.activity.FunnelActivity
import com.ralvotra.yzy.datawatch.view.activity.IndexAnalyzeActivity
import com.ralvotra.yzy.datawatch.view.activity.IndexAnalyzeInfoActivity
import com.ralvotra.yzy.datawatch.view.activity.RankingActivity
import com.ralvotra.yzy.datawatch.view.widget.funnel.FunnelView
import com.ralvotra.yzy.params.AddBumenParams
import com.ralvotra.yzy.workreport.ReportTestSupport.addColleague
import com.ralvotra.yzy.workreport.ReportTestSupport.send
import com.selrelor.mvp.params.RequestParams
import com.selrelor.mvp.widget.wheelview.WheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** The data tab: its sections and the screens behind them, figured from a customer, a follow-up and an indicator kept by the backend. */
@RunWith(RobolectricTestRunner::class)
class WatchTest : BackendTest() {

    /**
     * The manager's mobile number. It registers the company and is used again to log back in as
     * the manager in the department test.
     */
    private companion object {
        const val MANAGER = "13800000013"
    }

    /**
     * Builds a request to the app host, with `tag` as the endpoint and each pair passed to
     * `putWeakParam` in the order given. `send` then posts it.
     */
    private fun request(tag: String, vararg params: Pair<String, String>) = RequestParams(HostConfig.getGuanjiaAppUrl(), tag).apply {
        params.forEach { putWeakParam(it.first, it.second) }
    }

    /**
     * The main screen of a company whose one user then added a customer from 网络推广, phoned it (now 意向客户), under a
     * company indicator of 10 calls this month; then its data tab.
     */
    private fun openDashboard(): MainFragmentActivity {
        // Registration comes first because `logIn` needs an existing account. The follow-up comes
        // before the tab opens because `dataTab` waits for the ranking to name the follower.
        registerCompany(server, MANAGER, "secret1")
        val main = open(MainFragmentActivity::class.java, logIn(MANAGER, "secret1"))
        // The id is 1 because this is the first customer of a freshly registered company; the
        // follow-up's `client_id` must match it.
        addCustomerAndFollow("网络推广", "王五", "13900000001", 1, "电话", "电话沟通")
        // A target of 10 calls. Against the single 电话 follow-up this gives the later 目标：10, 完成：1,
        // 10.00%.
        send(request("saveCompanyUserIndicator.html", "type" to "月指标", "datearea" to "本月", "phonenumber" to "10"))
        return dataTab(main, "张三")
    }

    /** The logged-in user adds a customer (the company's [id]th) from [source] and follows it up by [type] (now 意向客户). */
    private fun addCustomerAndFollow(source: String, name: String, mobile: String, id: Int, type: String, content: String) {
        val client = MailModel().apply { this.name = name; this.mobile = mobile; sex = "男"; post = "" }
        send(ApiRequests2.addClientWithContacts(source, listOf(client), false, "餐饮", "", "", "", ""))
        // The follow type decides which count the follow-up joins: 电话 adds to 电话量 and 面谈 to 面谈量,
        // as the ranking assertions show. `client_id` must be the number the backend gave the
        // customer just added.
        send(request("saveClientFollow.html", "client_id" to "$id", "status" to "意向客户", "content" to content, "follow_type" to type))
    }

    /** Taps the main screen's data tab and waits for the ranking to name [who]. */
    private fun dataTab(main: MainFragmentActivity, who: String): MainFragmentActivity {
        // Tab index 2 is the data tab. The click goes to the custom view's parent, the tab view
        // that carries the selection click, not to the custom view itself.
        val tabs = main.findViewById<TabLayout>(R.id.tl_main)
        (tabs.getTabAt(2)!!.customView!!.parent as View).performClick()
        // The pager switch alone does not show that the sections have loaded. The ranking naming
        // `who` shows that the backend data has arrived.
        waitFor { main.findViewById<ViewPager>(R.id.vp_main).currentItem == 2 && texts(main.findViewById(R.id.watchRankingView)).any { it.contains(who) } }
        return main
    }

    /**
     * Collects the text of every `TextView` under `view`, depth first in child order. Example: a
     * group holding "a" and a nested group holding "b" gives ["a", "b"]. A null view or a non-text
     * leaf adds nothing, so a missing section fails the `contains` checks instead of throwing.
     */
    private fun texts(view: View?): List<String> = when (view) {
        null -> listOf()
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }


    /** Taps the section's 查看更多. */
    private fun more(main: MainFragmentActivity, section: Int) {
        // Takes the first view under the section whose text contains 查看更多. The section must
        // already be laid out with that link, or `first()` throws.
        val more = main.findViewById<View>(section).findViewsWithText("查看更多")
        more.performClick()
    }

    /**
     * Returns the first match of Android's text search, which matches text that contains `text`,
     * ignoring case. It throws `NoSuchElementException` when nothing matches. The inner call
     * resolves to View's own three-argument member.
     */
    private fun View.findViewsWithText(text: String): View {
        val out = ArrayList<View>()
        findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT)
        return out.first()
    }

    @Test
    fun dashboardShowsWhatTheTeamDidThisMonth() {
        // One 电话 follow-up and no 面谈 give 电话量 1, 面谈量 暂无, and a call-to-meeting rate of 0/1 = 0%.
        val main = openDashboard()
        assertTrue(texts(main.findViewById(R.id.watchRankingView)).contains("电话量：张三  1"))
        assertTrue(texts(main.findViewById(R.id.watchRankingView)).contains("面谈量：暂无"))
        assertTrue(texts(main.findViewById(R.id.watchRateView)).contains("电话量→面谈量：0%"))
        assertTrue(texts(main.findViewById(R.id.watchBrefingView)).containsAll(listOf("跟进记录", "新增客户")))
        assertEquals("本月", main.findViewById<TextView>(R.id.tvWatchCheck).text.toString())
        assertEquals("张三", main.findViewById<TextView>(R.id.tvWatchStaff).text.toString())

        // 王五 met as well, again 意向客户: one customer.
        send(request("saveClientFollow.html", "client_id" to "1", "status" to "意向客户", "content" to "上门面谈", "follow_type" to "面谈"))

        // The date filter: 本年 reloads the sections for this year, which holds all of it, this month's indicator too.
        main.findViewById<View>(R.id.flWatchRiqi).performClick()
        // The date filter popup. It is read from the application shadow as the latest popup and
        // reused below for the second filter change.
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // The fifth row of the status list, followed by submit.
        rows(pop.findViewById(R.id.statue_recycler))[4].findViewById<View>(R.id.fl_statue_content).performClick()
        pop.findViewById<View>(R.id.btnSubmit).performClick()
        // Child 2 of the briefing section is its list. It is empty right after submit while the
        // sections reload, then fills to two rows.
        val briefing = main.findViewById<ViewGroup>(R.id.watchBrefingView).getChildAt(2) as RecyclerView
        assertEquals(0, briefing.adapter!!.itemCount)
        waitFor { briefing.adapter!!.itemCount == 2 }
        assertEquals("本年", main.findViewById<TextView>(R.id.tvWatchCheck).text.toString())
        // With the 面谈 follow-up added, the year's ranking also counts 张三 once under 意向客户.
        assertTrue(texts(main.findViewById(R.id.watchRankingView)).containsAll(listOf("电话量：张三  1", "意向客户：张三  1")))
        // One meeting and one 意向客户 customer give 1/1 = 100%.
        assertTrue(texts(main.findViewById(R.id.watchRateView)).contains("面谈量→意向客户：100%"))
        // The indicator section's list, child 2, holds six rows for this year.
        assertEquals(6, ((main.findViewById<ViewGroup>(R.id.watchIndexView)).getChildAt(2) as RecyclerView).adapter!!.itemCount)

        // A span ending fifteen years ago (the end date's year wheel dragged to its first year) holds none of it.
        main.findViewById<View>(R.id.flWatchRiqi).performClick()
        // Opens the end-date picker from the same filter popup.
        pop.findViewById<View>(R.id.clearly_tv_endtime).performClick()
        val picker = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        val year = picker.findViewById<WheelView>(R.id.select_year)
        // The year wheel opens at index 15, so its first entry is fifteen years back. A drag of
        // 100000 overshoots to index 0, the year the assertion below expects.
        waitFor { year.selectedIndex == 15 }
        dragWheel(year, 100_000f)
        picker.findViewById<View>(R.id.sb_select_confirm).performClick()
        pop.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { texts(main.findViewById(R.id.watchRankingView)).contains("电话量：暂无") }
        // The label reads 截至 followed by the end date as yy.MM.dd. Only the year moved, so month
        // and day are today's.
        assertEquals("截至" + LocalDate.now().minusYears(15).format(DateTimeFormatter.ofPattern("yy.MM.dd")),
            main.findViewById<TextView>(R.id.tvWatchCheck).text.toString())
        assertTrue(texts(main.findViewById(R.id.watchRankingView)).contains("电话量：暂无"))
    }

    @Test
    fun departmentFilterNarrowsTheSectionsToItsStaffAndAColleagueSeesOnlyTheirOwn() {
        openDashboard()
        // Adds the department 销售一部. The arguments besides its name are passed as they stand.
        send(ApiRequests2.saveStructureModel(AddBumenParams(0, "销售一部", 0, 0, "{\"p440000\":\"440000\"}", null, null)))
        // The colleague joins department 1, the one just created.
        addColleague(server, "李四", "13900000002", 1)

        // 李四 of 销售一部 meets a customer of his own; his dashboard is his alone, with no department to pick.
        val colleague = open(MainFragmentActivity::class.java, logIn("13900000002", "join123"))
        // Id 2, because the manager's customer was the company's first.
        addCustomerAndFollow("朋友介绍", "赵六", "13900000005", 2, "面谈", "上门面谈")
        dataTab(colleague, "李四")
        assertEquals("李四", colleague.findViewById<TextView>(R.id.tvWatchStaff).text.toString())
        assertTrue(texts(colleague.findViewById(R.id.watchRankingView)).containsAll(listOf("电话量：暂无", "面谈量：李四  1")))
        // The latest popup is captured before the tap. The same instance afterwards shows that no
        // department picker opened for the colleague.
        val popups = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        colleague.findViewById<View>(R.id.flWatchBumen).performClick()
        assertTrue(popups === shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)

        // The manager's 全部 holds both; 销售一部 only 李四.
        val main = dataTab(open(MainFragmentActivity::class.java, logIn(MANAGER, "secret1")), "李四")
        val ranking = main.findViewById<View>(R.id.watchRankingView)
        assertTrue(texts(ranking).containsAll(listOf("电话量：张三  1", "面谈量：李四  1")))
        // Company-wide there is one call and one meeting: 1/1 = 100%.
        assertTrue(texts(main.findViewById(R.id.watchRateView)).contains("电话量→面谈量：100%"))
        assertEquals("全部", main.findViewById<TextView>(R.id.tvWatchStaff).text.toString())
        main.findViewById<View>(R.id.flWatchBumen).performClick()
        val departments = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.statue_recycler)
        // Two rows. Row 1 is the department, as the staff label below confirms.
        assertEquals(2, departments.adapter!!.itemCount)
        rows(departments)[1].findViewById<View>(R.id.fl_statue_content).performClick()
        // The department holds only 李四, who made no calls, so the call ranking empties.
        waitFor { texts(ranking).contains("电话量：暂无") }
        assertEquals("销售一部", main.findViewById<TextView>(R.id.tvWatchStaff).text.toString())
        assertTrue(texts(ranking).contains("面谈量：李四  1"))
        // With no calls in the department the rate reads 0%.
        assertTrue(texts(main.findViewById(R.id.watchRateView)).contains("电话量→面谈量：0%"))
    }

    @Test
    fun indicatorAnalysisShowsTargetAndDoneAndItsDetail() {
        val main = openDashboard()
        send(ApiRequests2.saveStructureModel(AddBumenParams(0, "销售一部", 0, 0, "{\"p440000\":\"440000\"}", null, null)))
        addColleague(server, "李四", "13900000002", 1)
        val index = main.findViewById<View>(R.id.watchIndexView)
        // Child 2 of the indicator section is its list. Row 0 is the 电话量 indicator opened below.
        val list = (index as ViewGroup).getChildAt(2) as RecyclerView
        rows(list)[0].performClick() // 电话量
        val analysis = open(IndexAnalyzeActivity::class.java, nextStarted(main))
        waitFor { texts(analysis.findViewById(R.id.viewTabOne)).any { it.startsWith("目标：") } }
        // Done 1 against target 10 gives 1/10, shown with two decimals as 10.00%.
        assertTrue(texts(analysis.findViewById(R.id.viewTabOne)).contains("目标：10    完成：1    完成率：10.00%"))
        analysis.findViewById<View>(R.id.viewTabOne).findViewsWithText("查看详情").performClick()
        val info = open(IndexAnalyzeInfoActivity::class.java, nextStarted(analysis))
        // The company's top level (张三, the main account, in no department, whose indicator it is) and 销售一部 (李四, who did nothing): target, done, rate.
        val people = info.findViewById<RecyclerView>(R.id.rlListView)
        waitFor { people.adapter!!.itemCount == 2 }
        // One row per level, holding name, target, done and rate. The department has no target and
        // nothing done, and shows 0.00%.
        assertEquals(listOf(listOf("测试企业", "10", "1", "10.00%"), listOf("销售一部", "0", "0", "0.00%")), rows(people).map { texts(it) })
    }

    @Test
    fun rankingListsWhoDidMost() {
        val main = openDashboard()
        more(main, R.id.watchRankingView)
        val ranking = open(RankingActivity::class.java, nextStarted(main))
        // The pager must first have its six pages. Only then does a page's `rankingList` exist to
        // be found.
        waitFor { ranking.findViewById<ViewPager>(R.id.rankingPager).adapter?.count == 6 }
        waitFor { ranking.findViewById<RecyclerView>(R.id.rankingList) != null }
        val first = ranking.findViewById<RecyclerView>(R.id.rankingList)
        // Row 0 holds rank, name and count. The manager's single call puts them first with 1.
        assertEquals(listOf("1", "张三", "1"), rows(first)[0].let { row ->
            listOf(R.id.tvRankingNo, R.id.tvRankingName, R.id.tvRankingCount).map { row.findViewById<TextView>(it).text.toString() }
        })
    }

    @Test
    fun funnelShowsTheStages() {
        val main = openDashboard()
        more(main, R.id.watchFunnelView)
        val funnel = open(FunnelActivity::class.java, nextStarted(main))
        val status = funnel.findViewById<View>(R.id.statueView)
        // The status view goes away once the funnel data has loaded.
        waitFor { status.visibility == View.GONE }
        assertEquals(View.GONE, status.visibility)
        assertEquals(View.VISIBLE, funnel.findViewById<FunnelView>(R.id.funnelView).visibility)
        assertEquals("张三", funnel.findViewById<TextView>(R.id.tvFunnelName).text.toString())
    }

    @Test
    fun briefingListsTheFollowUps() {
        val main = openDashboard()
        more(main, R.id.watchBrefingView)
        val brief = open(BrefingActitity::class.java, nextStarted(main))
        val list = brief.findViewById<RecyclerView>(R.id.rvBrefing)
        // The only follow-up in the seed data is the one added in `openDashboard`.
        waitFor { list.adapter!!.itemCount == 1 }
        val row = rows(list)[0]
        // The row joins follower and customer as "<follower> 跟进了 <customer>". The second field is
        // the follow-up's content.
        assertEquals("张三 跟进了 王五", row.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals("电话沟通", row.findViewById<TextView>(R.id.tvFollowMsg).text.toString())
    }
}
