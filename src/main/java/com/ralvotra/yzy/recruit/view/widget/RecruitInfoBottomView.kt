/*
 * A card-style bottom bar that rebuilds its row of action buttons each time one of two show
 * methods runs, passing itemClickCallback to every button it creates. showV1ChooseBottom picks
 * buttons or a phone row from collection flags. showV2ChooseBottom resets the shared index and
 * overflow state, wires the next-client row, then hands the labels to setSaveBtn or setCommenBtn.
 * setCommenBtn shows at most three labels plus a "更多" button, records where two labels landed so
 * badges can be attached afterwards, and sets canOpen. goneAll, run from init, hides the card and
 * both optional rows until a show method is called.
 */
package com.ralvotra.yzy.recruit.view.widget

import android.content.Context
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.listener.OnViewClickListener
import com.selrelor.lib.f.text.isValid

class RecruitInfoBottomView(context: Context, attrs: AttributeSet?) : CardView(context, attrs) {
    var itemClickCallback: OnViewClickListener<String>? = null
    var canOpen = false//跟进反馈能否打开

    init {
        inflate(context,R.layout.recruit_info_bottomview,this)
        // goneAll looks the rows up by id, so it has to run after inflate has added them.
        goneAll()
    }

    //展示底部按钮
    fun showV1ChooseBottom(haschoose: Boolean?, mobile: String?, hasnotchoose: Boolean?,
                           hasprotection: Int?, hasprotectiontxt:Int?) {
        // Clearing first keeps repeated calls from stacking buttons left over from an earlier
        // call.
        findViewById<LinearLayout>(R.id.llBtnRoot).removeAllViews()
        findViewById<LinearLayout>(R.id.llRecruitCall).visibility = View.GONE
        visibility = View.VISIBLE
        // A null haschoose counts as false here, so it falls through to the "立即采集" branch.
        if (haschoose == true) {
            // When mobile fails isValid, nothing is added, yet the card stays visible with an
            // empty row.
            if(mobile.isValid()) {
                // Both values must match exactly: hasprotection 1 with hasprotectiontxt 0 gives
                // two buttons, while any other pair, nulls included, shows the phone row instead.
                if (hasprotection == 1&&hasprotectiontxt== 0) {
                    val v = RecruitBottomItemView(context,true,itemClickCallback).apply {
                        setView("保护客户")
                    }
                    findViewById<LinearLayout>(R.id.llBtnRoot).addView(RecruitBottomItemView(context,true,itemClickCallback).apply {
                        setView("联系客户")
                    })
                    // v is built first but added second, so "联系客户" comes before "保护客户" in the row.
                    findViewById<LinearLayout>(R.id.llBtnRoot).addView(v)
                } else {
                    findViewById<LinearLayout>(R.id.llRecruitCall).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvRecruitPhone).text = mobile
                    findViewById<LinearLayout>(R.id.llRecruitCall).setOnClickListener(object : OnClickListener {
                        override fun onClick(p0: View?) {
                            // The phone row reports the same "联系客户" label as the button form, so
                            // the callback handles both alike.
                            itemClickCallback?.onViewClick("联系客户", p0!!)
                        }

                    })
                }
            }
        } else {
            Log.e("yzy","1111")
            findViewById<LinearLayout>(R.id.llBtnRoot).addView(
                    RecruitBottomItemView(context,true,itemClickCallback).apply {
                        setView("立即采集")
                    })
            if (hasnotchoose == true) {
                findViewById<LinearLayout>(R.id.llBtnRoot).addView(RecruitBottomItemView(context,true,itemClickCallback).apply {
                    setView("拒采")
                })
            }
        }
    }


    fun goneAll() {
        visibility = View.GONE
        findViewById<LinearLayout>(R.id.llRecruitCall).visibility = View.GONE
        findViewById<LinearLayout>(R.id.rlNextClient).visibility = View.GONE
    }

    fun showV2ChooseBottom(array: Array<String>?, isyuyue: Int?, hasNext: Boolean, isSave: Boolean, canDissent: Boolean?) {
        // Resetting here means setSaveBtn and the empty-array return leave chongIndex and
        // dissentIndex at -1 and mMoreFun empty.
        mMoreFun.clear()
        chongIndex = -1
        dissentIndex = -1
        findViewById<LinearLayout>(R.id.rlNextClient).visibility = if (hasNext) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.rlNextClient).setOnClickListener(object : OnClickListener {
            override fun onClick(p0: View?) {
                itemClickCallback?.onViewClick("下一个", p0!!)
            }
        })
        findViewById<LinearLayout>(R.id.llBtnRoot).removeAllViews()

        if (array == null || array.isEmpty()) {
            // With no labels, the card stays visible only to show the next-client row.
            visibility = if (hasNext) View.VISIBLE else View.GONE
            return
        }
        if(isSave){
            setSaveBtn(array)
        }else {
            setCommenBtn(array, canDissent)
        }
    }

    private fun setSaveBtn(labels:Array<String>){
        // Save mode reads labels only to check for "保护客户"; the other buttons are fixed.
        val list = if (hasProtectBtn(labels)) arrayOf("联系客户", "易招赢反馈", "保护客户") else arrayOf("联系客户", "易招赢反馈")
        list.forEach { s ->
            RecruitBottomItemView(context, true, itemClickCallback).apply {
                setView(s)
                this@RecruitInfoBottomView.findViewById<LinearLayout>(R.id.llBtnRoot).addView(this)
            }
        }
        visibility = View.VISIBLE
    }

    /**
     * -1 means the label got no button; only setCommenBtn sets it to a position.
     */
    var chongIndex = -1 //重名单位置

    var dissentIndex = -1 //异议名单位置

    /**
     * Labels from the fourth shown button onward. For example, with five passing labels A to E, A,
     * B and C get buttons, D's slot shows "更多", and this list holds D and E.
     */
    var mMoreFun = mutableListOf<String>()//保存可点击的更多按钮数据

    //判断是否包含保护客户按钮
    private fun hasProtectBtn(labels: Array<String>?): Boolean {
        labels?.let {
            labels.forEach {
                if ("保护客户" == it)
                    return true
            }
        }
        return false
    }

    private fun setCommenBtn(labels:Array<String>?,canDissent:Boolean?){
        visibility = View.VISIBLE
        var currIndex = 0
        labels?.forEachIndexed { index, s ->
            Log.e("info", s)
            // The full label set (true): the feedback labels below (首轮反馈, 跟进反馈, 重名单申报, 异议名单申报)
            // are only in it, and the detail's callback handles each of them.
            RecruitBottomItemView(context, true,itemClickCallback).apply {
                // Only labels passing hasBtn advance currIndex. So chongIndex and dissentIndex are
                // positions among the added buttons, not in labels.
                if (hasBtn(s)) {
                    if ("重名单申报" == s) {//重名单有按钮
                        chongIndex = currIndex
                    }
                    if ("异议名单申报" == s) {
                        dissentIndex = currIndex
                    }
                    // when(true) runs the first branch whose condition is true.
                    when (true) {
                        currIndex < 3 -> {
                            setView(s)
                            this@RecruitInfoBottomView.findViewById<LinearLayout>(R.id.llBtnRoot).addView(this)
                        }
                        currIndex == 3 -> {
                            setView("更多")
                            this@RecruitInfoBottomView.findViewById<LinearLayout>(R.id.llBtnRoot).addView(this)
                            mMoreFun.add(s)
                        }
                        else -> {
                            mMoreFun.add(s)
                        }
                    }
                    currIndex++
                }
            }
        }

        // Ends true only if "跟进反馈" is among the labels and "重名单申报" got a button. return@forEach
        // skips only the rest of the current element, not the loop.
        var newUnionCanFeed = false // 跟进反馈能否打开
        labels?.forEach {
            if (it == "跟进反馈") {
                newUnionCanFeed = true
                if (chongIndex == -1) {
                    newUnionCanFeed = false
                }
                return@forEach
            }
        }
        canOpen = newUnionCanFeed

        //显示重名单角标
        if (chongIndex in 0..2) {
            if (newUnionCanFeed) {
            } else {
                // Child positions match currIndex because the row was cleared before these buttons
                // were added in order.
                findViewById<LinearLayout>(R.id.llBtnRoot).getChildAt(chongIndex).run {
                    (this as RecruitBottomItemView)
                    this.setIcon(R.drawable.icon_recruit_chongmingdan_r)
                }
            }
        }
        // The dissent badge shows only when canDissent is exactly true; null counts as false.
        if(dissentIndex in 0..2){
            if(canDissent==true){//显示异议角标
                findViewById<LinearLayout>(R.id.llBtnRoot).getChildAt(dissentIndex).run {
                    (this as RecruitBottomItemView)
                    this.setIcon(R.drawable.icon_recruit_yiyi_dis)
                }
            }
        }
    }
}
