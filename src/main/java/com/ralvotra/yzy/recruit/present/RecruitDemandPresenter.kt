/*
 * Turns the single RecruitListEntity in recruitEntity into rows that pair a fixed title with a
 * value, then tells the fragment to redraw. A caller sets recruitEntity first and then calls
 * fillDemandList. detachView clears all state, titles included.
 */
package com.ralvotra.yzy.recruit.present

import android.content.Intent
import com.ralvotra.yzy.customer.entity.ProxyDemandEntity
import com.ralvotra.yzy.recruit.model.entity.RecruitListEntity
import com.ralvotra.yzy.recruit.client.RecruitRequirementFragment
import com.selrelor.mvp.jumeimvp.mvp.ApiPresenter

/**
 * 招商需求信息列表
 */
class RecruitDemandPresenter : ApiPresenter<RecruitRequirementFragment>() {

    var recruitEntity : RecruitListEntity?=null

    private val titles = mutableListOf("意向行业", "意向地区", "代理品类", "代理档次", "代理级别", "经营形式", "品牌意识", "团队情况",
        "之前行业", "行业经验", "有无店铺", "店铺状态", "店铺位置", "店面面积", "店铺描述", "预计开业时间", "投入资金", "最佳联系时间")

    var demands : MutableList<ProxyDemandEntity> =ArrayList()


    private fun orNone(s : String?) : String{
        // Null and empty both become "无", so every row shows some text.
        if (s.isNullOrEmpty()){
            return  "无"
        }else{
            return  s
        }
    }

    fun fillDemandList(){
        var recruit = recruitEntity
        if (recruit != null) {
            // The order here must match titles one for one. Both lists have 18 entries.
            var values = mutableListOf(orNone(recruit.hangye), orNone(recruit.area), orNone(recruit.product), orNone(recruit.product_level), orNone(recruit.level),
                orNone(recruit.jingying_type), orNone(recruit.brand_level), orNone(recruit.team), orNone(recruit.old_hangye), orNone(recruit.workyear), orNone(recruit.hasshop), orNone(recruit.shop), orNone(recruit.shop_address), orNone(recruit.shop_size), orNone(recruit.shop_des), orNone(recruit.opentime), orNone(recruit.fund), orNone(recruit.besttime))
            // If the counts differ, demands stays as it was. After detachView empties titles, the
            // counts never match, so no rows are built.
            if (titles.size == values.size){
                demands.clear()
                for (index in 0 until titles.size){
                    var row = ProxyDemandEntity()
                    row.sheetrow1=titles[index]
                    row.sheetrow2=values[index]
                    demands.add(row)
                }
            }
        }
        // Runs even when recruitEntity is null, so the view redraws with whatever rows demands
        // already holds.
        view.notifyView()

    }

    override fun onNewIntent(intent: Intent) {

    }

    override fun detachView() {
        super.detachView()

        titles.clear()
        demands.clear()
        recruitEntity=null
    }
}
