/*
 * Walks the help centre and the service-pack list against responses seeded with testRoute before
 * the mine tab opens. The seed is three help articles in two categories, one hotline number and
 * one service pack, and the screens must show exactly that. The guide screen keeps its place
 * across taps. Each tap on the first child of its image container moves one step within a
 * category. After a category's last step, a next button leads to the following category, or
 * finishes the activity after the last one.
 */
package com.ralvotra.yzy.usercenter

import com.ralvotra.yzy.BackendTest
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.rows
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.recruit.RecruitTestSupport.testRoute
import com.ralvotra.yzy.AppTestSupport.follow
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.mineTab
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.tapMine
import com.ralvotra.yzy.usercenter.UserCenterTestSupport.texts
import com.ralvotra.yzy.usercenter.view.activity.CorporateActivity
import com.ralvotra.yzy.usercenter.view.activity.CorporateDetailsActivity
import com.ralvotra.yzy.usercenter.view.activity.HelpCenterActivity
import com.ralvotra.yzy.usercenter.view.activity.HelpCenterDetailActivity
import com.ralvotra.yzy.usercenter.view.activity.HelpCenterSecandActivity
import com.ralvotra.yzy.usercenter.view.adapter.CorporateAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** UC-HELP and UC-SERVICES: the help centre's hotline, its categories and their step-by-step guides, and the service packs, as the operator published them. */
@RunWith(RobolectricTestRunner::class)
class UserCenterHelpTest : BackendTest() {

    @Test
    fun helpCentreLeadsThroughEachCategorysStepsAndServicePacksOpen() {
        // Articles sharing a catname form one category. The test expects its steps in the order
        // seeded, and each catdes becomes that step's caption.
        testRoute(server, "helpArticle", "catname" to "客户管理", "title" to "新增客户", "catdes" to "点右上角新增客户")
        testRoute(server, "helpArticle", "catname" to "客户管理", "title" to "跟进客户", "catdes" to "在客户详情写跟进")
        testRoute(server, "helpArticle", "catname" to "日程", "title" to "新建日程", "catdes" to "点加号新建日程")
        testRoute(server, "hotline", "phone" to "4008001234")
        // Brief entries are sent as indexed keys. Both must appear in the pack's row alongside
        // name and content.
        testRoute(server, "servicePackage", "name" to "精准获客包", "content" to "每月推荐意向客户", "brief[0]" to "专属顾问", "brief[1]" to "全年服务")
        val mine = mineTab(server)
        val help = open(HelpCenterActivity::class.java, tapMine(mine, "帮助中心"))
        val hotline = help.findViewById<TextView>(R.id.tvHelpPhone)
        waitFor { hotline.text.isNotEmpty() }
        // The hotline label is a fixed prefix followed by the seeded number.
        assertEquals("服务热线：4008001234", hotline.text.toString())
        click(help, R.id.fl_help_phone)
        val dial = nextStarted(help)
        // Tapping the hotline starts the dialer with a tel: URI rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:4008001234", dial.dataString)
        rows(help.findViewById<RecyclerView>(R.id.rlvHelpList))[0].performClick()
        val quick = follow(help, HelpCenterSecandActivity::class.java)
        val categories = rows(quick.findViewById(R.id.rlvListview))
        // Each category appears once, ordered as seeded, even though the first has two articles.
        // Its name is the row's first text.
        assertEquals(listOf("客户管理", "日程"), categories.map { texts(it)[0] })
        categories[0].performClick()

        // The first category's two steps, then on to the next category's one, then done.
        val guide = follow(quick, HelpCenterDetailActivity::class.java)
        val caption = guide.findViewById<TextView>(R.id.tvHelpIndex)
        waitFor { caption.text.isNotEmpty() }
        // The caption is the article's catdes, a tab, then (step/total). The first of two articles
        // in this category gives (1/2).
        assertEquals("点右上角新增客户\t(1/2)", caption.text.toString())
        click(guide, R.id.sbHelpStudy)
        // One child view serves every step, so a single reference is tapped throughout.
        val step = guide.findViewById<ViewGroup>(R.id.helpImageView).getChildAt(0)
        step.performClick()
        assertEquals("在客户详情写跟进\t(2/2)", caption.text.toString())
        // A tap past the last step leaves the caption alone and instead shows flNext. Its button
        // names the next category.
        step.performClick()
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.flNext).visibility)
        assertEquals("继续体验日程", guide.findViewById<TextView>(R.id.sbHelpNext).text.toString())
        click(guide, R.id.sbHelpNext)
        // The next category's steps load asynchronously, so the caption is polled before it is
        // compared.
        waitFor { caption.text.startsWith("点加号新建日程") }
        assertEquals("点加号新建日程\t(1/1)", caption.text.toString())
        step.performClick()
        // On the last category the button reads "完成" instead of naming a category, and clicking it
        // finishes the guide.
        assertEquals("完成", guide.findViewById<TextView>(R.id.sbHelpNext).text.toString())
        click(guide, R.id.sbHelpNext)
        assertTrue(guide.isFinishing)

        val services = open(CorporateActivity::class.java, tapMine(mine, "企业服务"))
        val list = services.findViewById<RecyclerView>(R.id.rlvListview)
        // Waits on the adapter's data list holding the one seeded pack.
        waitFor { (list.adapter as CorporateAdapter).data.size == 1 }
        val pack = rows(list)[0]
        assertTrue(texts(pack).containsAll(listOf("精准获客包", "每月推荐意向客户", "专属顾问", "全年服务")))
        pack.performClick()
        // The pack's row opens its detail activity; reaching it is the check.
        follow(services, CorporateDetailsActivity::class.java)
    }
}
