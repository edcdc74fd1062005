/*
 * Builds the bottom action bar of a customer detail screen as a card holding one horizontal row of
 * equal-width icon buttons. initBtns rebuilds the row from scratch on every call. It also fills
 * moreBtnArray with the menu entries that belong behind the more button, so callers read that list
 * after calling initBtns. Every button reports its own label through onBtnClick, which means
 * listeners tell the buttons apart by their text. ClickThrottle drops rapid repeat taps before the
 * callback runs.
 */
package com.ralvotra.yzy.customer.view.widget

import android.content.Context
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.listence.OnViewBtnClickCallback
import com.selrelor.lib.view.ext.getColor
import com.selrelor.lib.view.ext.getDrawable
import com.selrelor.lib.date2.ClickThrottle
import com.selrelor.lib.date2.dp

class CustomDetailBottomCardView : CardView{

    var onBtnClick: OnViewBtnClickCallback<String>? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context,attributeSet)

    /**
     * initBtns clears and refills this list. It stays empty when from is 1 or gonghaibtn is 2,
     * because no more button is added in those cases.
     */
    var moreBtnArray = mutableListOf<String>()

    /**
     * 重建底部按钮，并填充“更多”中的菜单项
     */
    fun initBtns(from: Int, hasyizhaoying: Boolean?, iseditsource: Boolean, gonghaibtn: Int) {
        // Removing the old views and clearing the menu list first keeps repeated calls from
        // stacking duplicate rows or menu entries.
        removeAllViews()
        moreBtnArray.clear()
        val llBtnParent = LinearLayout(context)
        llBtnParent.orientation = LinearLayout.HORIZONTAL
        llBtnParent.setPadding(10.dp(), 0, 10.dp(), 0)
        if (from == 1) {
            llBtnParent.addView(initItemView("联系客户", R.drawable.customer_detail_phone))
        } else {
            // gonghaibtn 2 shows a single claim button. Any other value shows the full button set,
            // and only the value 1 adds an extra first entry to the menu.
            if (gonghaibtn==2){
                llBtnParent.addView(initItemView("立即领取", R.drawable.customer_detail_add))
            }else{
                llBtnParent.addView(initItemView("新建日志", R.drawable.customer_detail_add))
                llBtnParent.addView(initItemView("联系客户", R.drawable.customer_detail_phone))
                // Comparing with true makes a null flag hide this button the same way false does.
                if (hasyizhaoying==true) {
                    llBtnParent.addView(initItemView("易招赢反馈", R.drawable.recruit_chat))
                }
                llBtnParent.addView(initItemView("更多", R.drawable.customer_detail_more))
                if (gonghaibtn==1){
                    moreBtnArray.add("移入公海")
                }
                moreBtnArray.add("指派跟进人")
                moreBtnArray.add("新建联系人")
                moreBtnArray.add("编辑代理需求")
                if (iseditsource) {
                    moreBtnArray.add("修改来源")
                }
            }
        }
        addView(llBtnParent)
    }

    private fun initItemView(btnName: String, drawableid:Int): TextView {
        val itemView = TextView(context)
        // Weight 1 on every button splits the row width equally.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1f)
        itemView.layoutParams = params
        itemView.setPadding(10.dp(), 2.dp(), 10.dp(), 2.dp())
        val icon = getDrawable(context, drawableid)
        // Compound drawables need explicit bounds to be drawn, so the drawable's minimum width and
        // height are used as its size.
        icon?.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
        itemView.setCompoundDrawables(null, icon, null, null)
        itemView.text = btnName
        itemView.textSize = 10.0f
        itemView.gravity = Gravity.CENTER
        itemView.setTextColor(getColor(context, R.color.tv_999999))
        itemView.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            onBtnClick?.onClick(btnName, it)
        }
        return itemView
    }
}
