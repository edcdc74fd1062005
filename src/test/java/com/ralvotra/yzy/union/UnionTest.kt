package com.ralvotra.yzy.union

import com.ralvotra.yzy.BackendTest
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.view.View
import com.ralvotra.yzy.AppTestSupport.assertKeptPicture
import com.ralvotra.yzy.AppTestSupport.click
import com.ralvotra.yzy.AppTestSupport.allViews
import com.ralvotra.yzy.AppTestSupport.photo
import com.ralvotra.yzy.AppTestSupport.pickPhoto
import com.ralvotra.yzy.AppTestSupport.latestToast
import com.ralvotra.yzy.AppTestSupport.nextStarted
import com.ralvotra.yzy.AppTestSupport.open
import com.ralvotra.yzy.AppTestSupport.waitFor
import com.ralvotra.yzy.R
import com.ralvotra.yzy.AppTestSupport.shownTexts
import com.ralvotra.yzy.customer.CustomerManageTestSupport.writeLog
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.params.AddBumenParams
import com.ralvotra.yzy.workbench.WorkbenchTestSupport.pickInPopup
import com.ralvotra.yzy.workreport.ReportTestSupport.send
import com.ralvotra.yzy.recruit.RecruitTestSupport.assertShown
import com.ralvotra.yzy.AppTestSupport.confirmPopup
import com.ralvotra.yzy.recruit.RecruitTestSupport.customerTab
import com.ralvotra.yzy.recruit.RecruitTestSupport.openNewCustomer
import com.ralvotra.yzy.recruit.RecruitTestSupport.forgetStarted
import com.ralvotra.yzy.recruit.RecruitTestSupport.findText
import com.ralvotra.yzy.recruit.RecruitTestSupport.show
import com.ralvotra.yzy.recruit.RecruitTestSupport.shows
import com.ralvotra.yzy.recruit.RecruitTestSupport.tapText
import com.ralvotra.yzy.recruit.RecruitTestSupport.testRoute
import com.ralvotra.yzy.unionwater.view.activity.InvalidDeclarationActivity
import com.ralvotra.yzy.unionwater.view.activity.UnionWaterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The union's lead pools: collecting a shared lead with points, a timed lead counting down and an expired one refused, a joint lead and its deal, declaring a lead invalid. */
@RunWith(RobolectricTestRunner::class)
class UnionTest : BackendTest() {

    private val mobile = "13800000015"

    private fun lead(name: String, score: Int, kind: String = "share", seconds: Int = 0) =
        testRoute(server, "unionLead", "name" to name, "kind" to kind, "hangye" to "餐饮", "fund" to "20", "shop_size" to "50",
            "areaid" to 310100, "areaname" to "上海", "score" to score, "phone" to "13911112222", "remainingtime" to seconds)

    /** Taps the icon of the row showing name. */
    private fun tapRowIcon(screen: UnionWaterActivity, name: String, icon: Int) {
        show(screen)
        var row: View = findText(screen.window.decorView, name)!!
        while (row.parent !is RecyclerView) row = row.parent as View
        row.findViewById<View>(icon).performClick()
        show(screen)
    }


    /** Confirms the department the wheel of 采集 offers. */
    private fun pickStructure() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        waitFor { app.latestPopupWindow?.let { it.isShowing && it.contentView.findViewById<View>(R.id.sb_select_confirm) != null } == true }
        pickInPopup()
    }

    private lateinit var main: MainFragmentActivity

    private fun openPools(): UnionWaterActivity {
        main = customerTab(server, mobile)
        forgetStarted(main)
        tapText(main, "联盟")
        return open(UnionWaterActivity::class.java, nextStarted(main))
    }

    @Test
    fun sharedLeadCostsPointsAndAJointLeadIsDeclaredDealt() {
        lead("张记面馆", 30)
        lead("李记火锅", 200, seconds = 3630)
        lead("赵记烧烤", 10, seconds = 40)
        lead("王记茶饮", 0, kind = "together")
        val pools = openPools()
        send(ApiRequests2.saveStructureModel(AddBumenParams(0, "销售一部", 0, 0, "{\"p440000\":\"440000\"}", null, null)))
        testRoute(server, "unionScore", "mobile" to mobile, "score" to 100)
        testRoute(server, "unionScore", "mobile" to mobile, "department" to "销售一部", "score" to 50)
        waitFor { shows(pools, "张记面馆") }
        assertShown(pools, "李记火锅")
        assertShown(pools, "剩1小时")
        assertFalse(shows(pools, "王记茶饮"))

        // The 筛选 panel shows its options by their labels.
        click(pools, R.id.fl_union_screen)
        waitFor { shows(pools, "全部状态") }
        assertShown(pools, "全部状态")
        assertShown(pools, "餐饮")
        click(pools, R.id.fl_union_screen)

        // The company and 销售一部 hold points: 采集 offers both, and the wheel's default, 销售一部, pays.
        tapRowIcon(pools, "张记面馆", R.id.iv_caiji)
        pickStructure()
        waitFor { latestToast()?.startsWith("名单采集成功") == true }
        assertEquals("名单采集成功，请到新客户中查看！本次消耗销售一部 30积分，剩余20积分", latestToast())
        assertShown(pools, "已采集-有效")

        // 张记面馆 is among the new customers, in the lead's 上海市; once a follow-up log reloads the
        // detail, its 代理需求 tab shows the lead's fund and shop size (the tab takes no data posted before it opened).
        val detail = openNewCustomer(main, "张记面馆")
        waitFor { shows(detail, "新建日志") }
        assertShown(detail, "上海市")
        writeLog(detail, "约了面谈")
        waitFor { shows(detail, "投资预算") }
        val tab = shownTexts(detail.window.decorView)
        assertEquals(listOf("投资预算", "20"), tab.drop(tab.indexOf("投资预算")).take(2))
        assertEquals(listOf("店铺面积", "50"), tab.drop(tab.indexOf("店铺面积")).take(2))

        // 200 points are more than either holds: the lead stays to be collected.
        tapRowIcon(pools, "李记火锅", R.id.iv_caiji)
        pickStructure()
        click(pools, R.id.iv_check_jifen)
        waitFor { latestToast()?.contains("可用积分") == true }
        assertEquals("联盟1-测试企业 可用积分100,\n联盟1-销售一部 可用积分20", latestToast())

        // The screen's timer takes a minute off at each tick, a minute apart (of the wall clock); meanwhile 赵记烧烤's time ran out.
        val end = System.currentTimeMillis() + 90_000
        while (!shows(pools, "剩59分") && System.currentTimeMillis() < end) Thread.sleep(200)
        assertShown(pools, "剩59分")
        tapRowIcon(pools, "赵记烧烤", R.id.iv_caiji)
        waitFor { latestToast() == "该名单已过期" }
        assertEquals("该名单已过期", latestToast())

        // The joint pool: collected without points, then declared dealt.
        click(pools, R.id.tv_customer_select_lmgt)
        waitFor { shows(pools, "王记茶饮") }
        assertFalse(shows(pools, "张记面馆"))
        tapRowIcon(pools, "王记茶饮", R.id.iv_caiji)
        confirmPopup()
        waitFor { shows(pools, "已采集-未成交") }
        tapRowIcon(pools, "王记茶饮", R.id.iv_cgsb)
        confirmPopup()
        waitFor { shows(pools, "已采集-成交待核") }
        assertEquals("提交成功！待后台核定", latestToast())

        // A fresh screen shows the same states from the server.
        val again = open(UnionWaterActivity::class.java, pools.intent)
        waitFor { shows(again, "已采集-有效") }
        assertShown(again, "已过期")
    }

    @Test
    fun invalidDeclarationNeedsAPictureAndANoteAndIsSentWithThem() {
        lead("张记面馆", 10)
        val pools = openPools()
        testRoute(server, "unionScore", "mobile" to mobile, "score" to 10)
        waitFor { shows(pools, "张记面馆") }
        tapRowIcon(pools, "张记面馆", R.id.iv_caiji)
        confirmPopup()
        waitFor { shows(pools, "已采集-有效") }
        // The company's only points-holding structure, the company itself, is the one named as paying.
        assertEquals("名单采集成功，请到新客户中查看！本次消耗测试企业 10积分，剩余0积分", latestToast())

        tapRowIcon(pools, "张记面馆", R.id.iv_wxsp)
        val declare = open(InvalidDeclarationActivity::class.java, nextStarted(pools))
        assertShown(declare, "张记面馆")
        assertShown(declare, "餐饮\t|\t预投20万\t|\t预投50m²")
        click(declare, R.id.sbUnionwaterSubmit)
        assertEquals("请选择图片凭证", latestToast())
        assertFalse(declare.isFinishing)

        // A photo of the gallery, picked through the picture grid's add cell.
        pickPhoto(declare.findViewById(R.id.invAddPicView), photo("proof.jpg"))
        click(declare, R.id.sbUnionwaterSubmit)
        assertEquals("请填写补充说明", latestToast())

        // With a note the picture is uploaded and the declaration sent with its address: the lead waits for review.
        allViews(declare.findViewById(R.id.rtEditText)).filterIsInstance<EditText>().first().setText("店铺已转让")
        click(declare, R.id.sbUnionwaterSubmit)
        waitFor { declare.isFinishing }
        assertTrue(ShadowToast.showedToast("提交成功"))
        val declared = com.ralvotra.yzy.customer.CustomerManageTestSupport.store(server).table("unionchosen").first { true }.getAsJsonObject("declare")
        assertEquals("店铺已转让", declared.get("content").asString)
        assertKeptPicture(declared.get("images").asString)
        waitFor { shows(pools, "已采集-无效待核") }
        assertShown(pools, "已采集-无效待核")
    }
}
