/*
 * Builds one row of a customer list by inflating a horizontal layout and filling its parts through
 * separate init calls: the name-and-tags head, the next follow-up label, area, shop details and
 * follow-up info. Getters expose inner views (body, phone area and icon, checkbox, select
 * container, intention tag), so callers can attach listeners. Most getters look the view up by id
 * on every access instead of caching it. The init methods do not depend on each other and may be
 * called in any order.
 */
package com.ralvotra.yzy.customer.view.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatCheckBox
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.TabTextViewItemView
import com.selrelor.lib.date2.DateUtils
import com.selrelor.lib.f.text.appendTabSeparated
import com.selrelor.lib.f.text.appendWithSeparator
import com.selrelor.lib.f.text.isValid
import kotlinx.android.synthetic.main.custom_info_itemiview.view.*

/**
 * @describe：客户列表中的条目
 */
class CustomInfoItemView : LinearLayout {
    // Both constructors inflate the same layout into this view and then set horizontal
    // orientation, so an orientation attribute given in XML is overridden.
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.custom_info_itemiview, this)
        orientation = HORIZONTAL
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        View.inflate(context, R.layout.custom_info_itemiview, this)
        orientation = HORIZONTAL
    }


    val bodyView: RelativeLayout get() {
        return findViewById<RelativeLayout>(R.id.flRight)
    }
    val callBodyView: LinearLayout get() {
        return findViewById<LinearLayout>(R.id.llCustomerPhone)
    }
    // Delegates to the head view, so the intention tag is the same TextView that initHeadView
    // fills from agent_level.
    fun getIntentionView(): TextView {
        return findViewById<CustomNameView>(R.id.costomHeadView).getIntentionView()
    }
    val callPhone: ImageView get() {
        return findViewById<ImageView>(R.id.ivCustomerPhone)
    }

    // isSelect is set before initData, so the delayed width check started by initData sees the
    // current selection state.
    fun initHeadView(fullName: String?, status: String?, agent_level: String?, level: String?, source: String?, isSelect: Boolean) {
        findViewById<CustomNameView>(R.id.costomHeadView).isSelect = isSelect
        findViewById<CustomNameView>(R.id.costomHeadView).initData(fullName, status, agent_level, level, source)
    }

    // An invalid value hides the label. Otherwise the text picks the color: text containing "过期"
    // gets the first color and stops there, so a text containing both keywords never reaches the
    // "超期" branch. Any other text gets the default color.
    fun initChaoqi(nexttime: String?) {
        if (isValid(nexttime)) {
            findViewById<TextView>(R.id.tvNextFollowTime).visibility = View.VISIBLE
            if (nexttime!!.contains("过期")) {//过期
                findViewById<TextView>(R.id.tvNextFollowTime).setTextColor(Color.parseColor("#FF8E33"))
            } else if (nexttime!!.contains("超期")) {//超期
                findViewById<TextView>(R.id.tvNextFollowTime).setTextColor(Color.parseColor("#ff5d60"))
            } else {
                findViewById<TextView>(R.id.tvNextFollowTime).setTextColor(Color.parseColor("#3AA1ff"))
            }
            findViewById<TextView>(R.id.tvNextFollowTime).text = nexttime
        } else {
            findViewById<TextView>(R.id.tvNextFollowTime).visibility = View.GONE
        }
    }

    val rightView: FrameLayout get() {
        return viewSelect
    }

    val chackBox: AppCompatCheckBox get() {
        return findViewById<AppCompatCheckBox>(R.id.boxCheck)
    }
    fun initArea(area: String?) {
        tabAddress.setMsg(area)
    }
    // The shop name, address and size are joined into one line with "|" by the helper before it is
    // handed to the info tab.
    fun initShop(shop: String?, shop_address: String?, shop_size: String?) {
        //店铺信息
        val sb = StringBuilder()
        sb.appendTabSeparated("|", shop)
        sb.appendTabSeparated("|", shop_address)
        sb.appendTabSeparated("|", shop_size)
        tabInfo.setMsg(sb.toString())

    }

    fun initFolInfo(follow_name: String?, addtime: String?) {
        val sb = StringBuilder()
        // The follower name is wrapped in brackets only when valid, so "A" becomes "[A]".
        // Otherwise an empty string is appended, and the formatted add time follows with no
        // separator.
        sb.appendWithSeparator("", if (isValid(follow_name)) "[$follow_name]" else "")
        sb.appendWithSeparator("", DateUtils.formatSlashDateTime(addtime))
        tabBumen.setMsg(sb.toString())
    }

}
