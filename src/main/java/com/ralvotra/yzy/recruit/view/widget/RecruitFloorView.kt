/*
 * Renders a recruit screen as a scrollable view that inflates a head section and a body list.
 * Callers set viewCallback, then call initData with the counts entity. initData hands the callback
 * and brand data to the head and rebuilds the body with one clickable card per recognised service
 * entry. The stored brandid is what those cards pass on when tapped.
 */
package com.ralvotra.yzy.recruit.view.widget

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.ralvotra.yzy.R
import com.ralvotra.yzy.callback2.RecruitNavigator
import com.ralvotra.yzy.callback2.RecruitViewCallback
import com.ralvotra.yzy.recruit.model.entity.RecreuitCVNumber
import com.ralvotra.yzy.recruit.model.entity.RecruitV2NumberEntity
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.mvp.analytics.JmClickAgent
import kotlinx.android.synthetic.main.recruit_floor_activity.view.*

class RecruitFloorView : NestedScrollView {

    constructor(context: Context):super(context){
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet):super(context, attributeSet){
        initView()
    }

    private fun initView(){
        overScrollMode = OVER_SCROLL_NEVER
        View.inflate(context,R.layout.recruit_floor_activity,this)
    }


    // Delegates to the inflated head. The layout is inflated in every constructor, so viewHead
    // exists by the time this can be called.
    fun selectBrand(brandName:String){
        viewHead.selectBrand(brandName)
    }

    // Only read inside initData, which copies it into the head, so it must be assigned before
    // initData runs; later assignments do not reach viewHead.
    var viewCallback: RecruitViewCallback<String>? = null

    // Read when a card is clicked, not when it is built, so a later initData with another brand
    // changes where existing listeners navigate.
    var brandid: String = ""

    fun initData(vcEntity: RecreuitCVNumber, v2Number: RecruitV2NumberEntity?){
        // The callback is handed to the head before setData, so the head already has it when its
        // data is set.
        viewHead.brandSelectCallback = viewCallback
        viewHead.setData(vcEntity.showBrand, "")
        //数字更新
        if (v2Number != null) {
            viewHead.setNumbers(v2Number.yuyue, v2Number.jucai, v2Number.islook)
        }
        brandid = vcEntity.brandid
        // Clearing first makes repeated initData calls replace the cards instead of appending
        // duplicates.
        llBodyView.removeAllViews()
        val serviceList = v2Number?.serviceList
        // With a null entity, a null list or an empty list, the body stays empty. Entries whose
        // name matches neither branch below add nothing.
        if(v2Number!=null && serviceList!=null && serviceList.size > 0){
            for (entity in serviceList){
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
                //精准推荐
                if(entity.name == "精准推荐"){
                    val view = RecruitClientItemView(context)
                    view.setTitle(entity.name + "代理商")
                    // This writes to the entity itself, so the empty tags stay on
                    // v2Number.recommendmodel after this call.
                    v2Number.recommendmodel?.tags = arrayOf<String>()
                    view.setData(v2Number.recommendmodel,"最新推荐")
                    view.setOnClickListener{
                        JmClickAgent.save("58")
                        // Nothing navigates when recommendmodel is null at click time. The click
                        // is still recorded first.
                        v2Number?.recommendmodel?.let { model ->
                            RecruitNavigator.startRecruitDetail(context,brandid,model.id,"","精准推荐")
                        }
                    }
                    params.setMargins(DensityUtils.dp2px(7),0,DensityUtils.dp2px(7),DensityUtils.dp2px(5))
                    view.layoutParams = params
                    llBodyView.addView(view)
                    continue
                }
                //精准优选 精准选择
                if(entity.name == "精准优选" || entity.name == "精准选择"){
                    val view = RecruitClientItemView(context)
                    view.setTitle(entity.name + "代理商")
                    view.setData(v2Number.youxuanmodel,"今日")
                    view.setOnClickListener{
                        JmClickAgent.save("59")
                        RecruitNavigator.startRecruitClientList(context,"精准选择",brandid,arrayOf())
                    }
                    // This card gets a 60dp bottom margin, against 5dp for the 精准推荐 card.
                    params.setMargins(DensityUtils.dp2px(7),0,DensityUtils.dp2px(7),DensityUtils.dp2px(60))
                    view.layoutParams = params
                    llBodyView.addView(view)
                    continue
                }
            }
        }
    }
}
