/*
 * A bottom-bar button that shows one action label from a fixed set, together with its icon. The
 * constructor builds a label-to-icon map from either the full set or the shorter set, chosen by
 * isSave. setView looks a label up in that map, shows it and records it in keyValue. A tap passes
 * keyValue to the callback. hasBtn tests a label against the same map, so a caller can check it
 * before calling setView.
 */
package com.ralvotra.yzy.recruit.view.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnViewClickListener
import com.selrelor.lib.date2.DensityUtils

/**
 * 招聘底部按钮item
 */
class RecruitBottomItemView(
    context: Context,
    isSave: Boolean,
    itemClickCallback: OnViewClickListener<String>?
) : LinearLayout(context) {
    /**
     * Labels are paired with icons by position, so btnArray and iconArrar must keep the same
     * length and order. Both hold 13 entries, and a shorter icon array would make the loop in
     * initView throw.
     */
    var btnArray = arrayOf("立即采集", "拒采","联系客户", "收藏", "保护客户", "取消收藏", "首轮反馈", "跟进反馈", "成功提报", "重名单申报", "异议名单申报", "更多","易招赢反馈")
    var iconArrar=arrayOf(R.drawable.yzy_confirm, R.drawable.yzy_delete, R.drawable.ic_yzy_phone, R.drawable.icon_recruit_bconnect,
        R.drawable.yzy_list_protect,R.drawable.yzy_delete, R.drawable.recruit_frist_feedback, R.drawable.icon_recruit_fol,
        R.drawable.icon_recruit_success,R.drawable.icon_recruit_chongmingdan_b, R.drawable.icon_recruit_yiyi,R.drawable.customer_detail_more,R.drawable.icon_recruit_feed_back)

    /**
     * This reduced set is used when isSave is false, and its seven labels pair by index with
     * iconArrarCommont in the same way.
     */
    var btnArrayCommont= arrayOf("立即采集", "拒采","联系客户", "收藏", "保护客户", "取消收藏","更多")
    var iconArrarCommont=arrayOf(R.drawable.yzy_confirm, R.drawable.yzy_delete, R.drawable.ic_yzy_phone, R.drawable.icon_recruit_bconnect,
        R.drawable.yzy_list_protect,R.drawable.yzy_delete,R.drawable.customer_detail_more)
    /**
     * Holds the label of the last setView call that matched; it keeps its previous value when
     * setView hides the view.
     */
    var keyValue=""
    var keyMap= HashMap<String,Int>()
    var itemClickCallback: OnViewClickListener<String>? = null


    init {
        initView(isSave)
        this.itemClickCallback=itemClickCallback;
        // 点击回调使用构造时传入的回调
        setOnClickListener{
            itemClickCallback?.onViewClick(keyValue,this)
        }
        // The width is 70dp converted to pixels and the weight is 1, so inside a horizontal parent
        // each button also takes an equal share of any spare width.
        layoutParams = LayoutParams(DensityUtils.dp2px(70), LayoutParams.MATCH_PARENT,1f)
    }

    private fun initView(isSave: Boolean) {
        View.inflate(context, R.layout.recruit_bottom_item_btn, this)
        gravity = Gravity.CENTER
        orientation = VERTICAL
        keyMap.clear()
        // keyMap is cleared and refilled here, so only labels from the chosen set are ever
        // accepted by setView and hasBtn.
        var strArray=if(isSave) btnArray else btnArrayCommont
        var iconArray=if(isSave)iconArrar else iconArrarCommont
        for (i in strArray.indices){
            keyMap.put(strArray[i],iconArray[i])
        }
    }

    /**
     * 设置图标
     */
    fun setIcon(iconRes:Int){
        if(iconRes!=0){
            findViewById<ImageView>(R.id.ivBtn).setImageResource(iconRes)
        }
    }


    /**
     * 设置文字及图标
     */
    fun setView(strBtnName:String) {
        // Example: with isSave false, a label that exists only in the full set is missing from the
        // map, so the view becomes GONE while its text, icon and keyValue keep their earlier
        // values.
        if(keyMap[strBtnName]!=null) {
            keyValue=strBtnName
            findViewById<TextView>(R.id.tvBtn).text = strBtnName
            findViewById<ImageView>(R.id.ivBtn).setImageResource(keyMap[strBtnName]!!)
            visibility = View.VISIBLE
        }else{
            visibility=View.GONE
        }
    }

    fun hasBtn(strBtnName: String):Boolean{
        return keyMap[strBtnName]!=null
    }


}
