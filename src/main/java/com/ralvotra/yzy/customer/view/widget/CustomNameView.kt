/*
 * Shows a customer name plus up to four tags (new/old, intention, level, source) and switches
 * between horizontal and vertical layout depending on how much text there is. initData first picks
 * a vertical layout from the name length and tag count, then fills or hides each tag, then calls
 * mathWidth. mathWidth checks again 50 ms later by measuring each TextView's natural width against
 * the screen width minus a reserved margin, which is larger when isSelect is true. It sets
 * orientation and topPadding in both branches, then applies topPadding to the bottom row.
 */
package com.ralvotra.yzy.customer.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ralvotra.yzy.R
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.f.text.isValid
import kotlinx.android.synthetic.main.client_head_tag_item.view.*

/**
 * @describe：客户标签信息
 */
class CustomNameView : LinearLayout {
    // mathWidth always overwrites this value before passing it to dp2px for the bottom row's top
    // padding.
    var topPadding = 0
    // Set by the caller before initData. When true, the reserved margin in mathWidth grows from
    // 110 dp to 160 dp, so the layout switches to vertical sooner.
    var isSelect = false

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.client_head_tag_item, this)
        gravity = Gravity.CENTER_VERTICAL
    }

    @SuppressLint("SetTextI18n")
    fun initData(
        customName: String?,
        newCustomTag: String?,
        agentLevel: String?,
        level: String?,
        source: String?
    ) {
        // With all four tags present, a name over 4 characters goes vertical: a 6-character name
        // turns vertical here but stays unchanged when any tag is missing, because that case uses
        // the 8-character limit.
        if (isValid(newCustomTag) && isValid(agentLevel) && isValid(level) && isValid(source)) {//4个标签
            if (isValid(customName)) {//客户姓名超出4个字进行换行处理 4个标签 排布
                if (customName!!.length > 4) {
                    orientation = VERTICAL
                    topPadding = (DensityUtils.dp2px(10))
                    invalidate()
                }
            }
        } else {//标签不全时，姓名超出8个字进行换行处理
            // A null name counts as length 0 and never triggers the switch. Neither branch sets
            // horizontal; only mathWidth restores it.
            if (customName?.length ?: 0 > 8) {
                orientation = VERTICAL
                topPadding = (DensityUtils.dp2px(10))
                invalidate()
            }
        }

        crvCustomerName.text = customName
        showIfValid(crvCustomerIsnew, newCustomTag)//标签（老客、新客）
        showIfValid(crvCustomerIntention, agentLevel)//标签（意向）
        if (isValid(level)) {
            // The level suffix is added only when missing: "A" becomes "A级", while "A级" is shown
            // as is.
            if (level!!.contains("级")) {
                crvCustomerLeave.text = level
            } else {
                crvCustomerLeave.text = "$level" + "级"
            }
            crvCustomerLeave.visibility = View.VISIBLE
        } else {
            crvCustomerLeave.visibility = View.GONE
        }
        showIfValid(crvCustomerChannel, source)//渠道（来源）
        mathWidth()
    }

    private fun showIfValid(view: TextView, value: String?) {
        if (isValid(value)) {
            view.text = value
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    fun mathWidth() {//计算字体长度
        // The check runs 50 ms later on the view's message queue, so it uses the tag texts and
        // isSelect as they are at that moment.
        postDelayed({
            var tagsWidth = 0
            tagsWidth += crvCustomerName.getMWidth()
            tagsWidth += crvCustomerIsnew.getMWidth()
            tagsWidth += crvCustomerLeave.getMWidth()
            tagsWidth += crvCustomerChannel.getMWidth()
            tagsWidth += crvCustomerIntention.getMWidth()
            var reservedDp = 110
            if (isSelect) reservedDp = 160
            // Example: screen width 1080 px at density 3. Reserving 110 dp (330 px) leaves 750 px,
            // and reserving 160 dp (480 px) leaves 600 px. Tags totalling 700 px stay horizontal
            // normally and turn vertical when selected.
            if (tagsWidth > (DensityUtils.screenWidth - DensityUtils.dp2px(reservedDp))) {
                topPadding = 10
                orientation = VERTICAL
            } else {
                orientation = HORIZONTAL
                topPadding = 0
            }
            invalidate()
            llBottomView.setPadding(0, DensityUtils.dp2px(topPadding), 0, 0)
        }, 50)

    }

    /**
     * 获取控件的测量宽度
     */
    fun TextView.getMWidth(): Int {
        // Size 0 with UNSPECIFIED places no limit, so measuredWidth is the width the text wants on
        // one line, not its laid-out width.
        val w = View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED)
        measure(w, h)
        return measuredWidth
    }

    fun getIntentionView(): TextView {
        return crvCustomerIntention
    }
}
