/*
 * Binds each UnionListEntity into a list row through BaseQuickAdapter, showing the name,
 * unionid_text, score, an address line and a description line built from hangye, fund and
 * shop_size. The mutable connectConfig picks one of two status tables, for 1 and 2, and each table
 * reads appstatus to set the time label, the date line, the gray expired style and which of three
 * icons show. Callers change the mode through notifyMyDataSetChanged, which rebinds every row.
 * Taps on iv_caiji and iv_cgsb go to optional listeners registered through the two setters, while
 * a tap on iv_wxsp opens InvalidDeclarationActivity directly.
 */
package com.ralvotra.yzy.unionwater.view.adapter

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.ralvotra.yzy.customer.entity.UnionListEntity
import com.ralvotra.yzy.unionwater.view.activity.InvalidDeclarationActivity
import com.selrelor.lib.util.isEmptyText
import com.selrelor.lib.date2.DateUtils

class UnionWaterListAdapter(
    layoutResId: Int,
    data: MutableList<UnionListEntity>,
    var connectConfig: Int // 1 未对接 2 对接
) : BaseQuickAdapter<UnionListEntity, BaseViewHolder>(layoutResId, data) {

    /**
     * Stores the new mode before notifyDataSetChanged so that every row rebound afterwards reads
     * it in convert.
     */
    fun notifyMyDataSetChanged(connectConfig: Int) {
        this.connectConfig = connectConfig
        notifyDataSetChanged()
    }

    //非空
    fun hangyeNotNull(entity: UnionListEntity) = 0 != entity.hangye.length

    /**
     * Builds the description line from hangye, then either the remind_hangye note or the fund and
     * shop_size parts, which appear only when hangye equals remind_hangye. For example, hangye and
     * remind_hangye both "餐饮", fund "10" and shop_size "0" give "餐饮\t|\t预投10万". With remind_hangye
     * "奶茶" the result is "餐饮(想了解奶茶)" and no fund parts.
     */
    fun getDesc(entity: UnionListEntity): StringBuilder {
        val sb = StringBuilder()
        val fund = entity.fund
        val shop_size = entity.shop_size
        if (hangyeNotNull(entity)) {
            sb.append(entity.hangye)
            if (!entity.remind_hangye.isEmptyText() && entity.hangye != entity.remind_hangye) {//不相等时才拼接
                sb.append("(想了解" + entity.remind_hangye + ")")
            } else if (entity.hangye == entity.remind_hangye && (numNotNull(fund) || numNotNull(shop_size))) {
                sb.append("\t|\t")//只有在相等时才有第三项
            }
        }
        // When hangye and remind_hangye are both empty they still match, so the fund and shop_size
        // parts show, but without a leading separator.
        if (entity.hangye == entity.remind_hangye) {
            if (numNotNull(fund)) {
                sb.append("预投" + fund + "万")
                if (numNotNull(shop_size)) {
                    sb.append("\t|\t")
                }
            }
            if (numNotNull(shop_size)) {
                sb.append("预投" + shop_size + "m²")
            }
        }
        return sb
    }

    /**
     * Sets the fields shared by both modes, then lets connectConfig and appstatus choose the
     * labels and icons. A connectConfig other than 1 or 2 leaves the status views as the recycled
     * row had them.
     */
    override fun convert(helper: BaseViewHolder, entity: UnionListEntity) {
        helper.setText(R.id.crv_customer_name, entity.name)//  名字
        helper.setText(R.id.crv_customer_isnew, entity.unionid_text)
        helper.setText(R.id.crv_customer_intention, "${entity.score}分")
        helper.setText(R.id.crv_customer_registeraddr, getAddress(entity))
        helper.setText(R.id.crv_customer_choosetype, getDesc(entity))
        val remainingtime = entity.remainingtime
        when (connectConfig) {
            //未对接
            1 -> {
                helper.setGone(R.id.crv_customer_intention, true)//可见
                // Restores the normal style and hides all three icons before the status branch
                // runs, because a recycled holder keeps whatever state the previous row gave it.
                setBackGround(helper, false)
                helper.setVisible(R.id.iv_cgsb, false)
                helper.setVisible(R.id.iv_caiji, false)
                helper.setVisible(R.id.iv_wxsp, false)
                when (entity.appstatus) {
                    "1" -> {
                        helper.setVisible(R.id.iv_caiji, true)
                        helper.setText(R.id.crv_customer_addtime, DateUtils.formatDateTimeNoSeconds(entity.addtime) + "  " + entity.status)
                        // remainingtime holds a count of seconds as text. "0" means no limit;
                        // otherwise, for example, "3600" becomes 3600000 ms for getRemainingText.
                        if (remainingtime == "0") {
                            helper.setText(R.id.crv_customer_time, "不限时")
                        } else {
                            helper.setText(R.id.crv_customer_time, DateUtils.getRemainingText(remainingtime.toLong() * 1000))
                        }
                    }
                    "2" -> {
                        helper.setText(R.id.crv_customer_time, "已过期")
                        helper.setText(R.id.crv_customer_addtime, DateUtils.formatDateTimeNoSeconds(entity.addtime) + "  " + entity.status)
                        // Expired rows switch the time, score and unionid_text views to the gray
                        // style.
                        setBackGround(helper, true)
                    }
                    "3" -> {
                        // The iv_wxsp icon shows only when declare_enable is exactly "1".
                        if (entity.declare_enable == "1") {
                            helper.setVisible(R.id.iv_wxsp, true)
                        } else {
                            helper.setVisible(R.id.iv_wxsp, false)
                        }
                        helper.setText(R.id.crv_customer_time, "已采集-有效")
                        // The valid and invalid states date the row by choosetime or declaretime
                        // instead of addtime.
                        helper.setText(R.id.crv_customer_addtime, DateUtils.formatDateTimeNoSeconds(entity.choosetime) + "  " + entity.status)
                    }
                    "4" -> {
                        helper.setText(R.id.crv_customer_time, "已采集-无效待核")
                        helper.setText(R.id.crv_customer_addtime, DateUtils.formatDateTimeNoSeconds(entity.declaretime) + "  " + entity.status)
                    }
                    "5" -> {
                        helper.setText(R.id.crv_customer_time, "已采集-无效")
                        helper.setText(R.id.crv_customer_addtime, DateUtils.formatDateTimeNoSeconds(entity.declaretime) + "  " + entity.status)
                    }
                }
            }
            //已对接
            2 -> {
                // successtime is the default date in this mode; appstatus "1" and "6" overwrite it
                // with addtime.
                helper.setText(R.id.crv_customer_addtime, DateUtils.formatDateTimeNoSeconds(entity.successtime) + "  " + entity.status)
                helper.setGone(R.id.crv_customer_intention, false)//隐藏
                setBackGround(helper, false)
                helper.setVisible(R.id.iv_caiji, false)
                helper.setVisible(R.id.iv_wxsp, false)
                helper.setVisible(R.id.iv_cgsb, false)
                when (entity.appstatus) {
                    "1" -> {
                        helper.setVisible(R.id.iv_caiji, true)
                        helper.setText(R.id.crv_customer_addtime, DateUtils.formatDateTimeNoSeconds(entity.addtime) + "  " + entity.status)
                        if (remainingtime == "0") {
                            helper.setText(R.id.crv_customer_time, "不限时")
                        } else {
                            helper.setText(R.id.crv_customer_time, DateUtils.getRemainingText(remainingtime.toLong() * 1000))
                        }
                    }
                    "2" -> {
                        // Only appstatus "2" shows iv_cgsb, and a tap on it reaches
                        // dealDeclareListener.
                        helper.setVisible(R.id.iv_cgsb, true)
                        helper.setText(R.id.crv_customer_time, "已采集-未成交")
                    }
                    "3" -> {
                        helper.setText(R.id.crv_customer_time, "已采集-成交待核")
                    }
                    "4" -> {
                        helper.setText(R.id.crv_customer_time, "已采集-成交")
                    }
                    "5" -> {
                        helper.setText(R.id.crv_customer_time, "已采集-失败")
                    }
                    "6" -> {
                        helper.setText(R.id.crv_customer_time, "已过期")
                        helper.setText(R.id.crv_customer_addtime, DateUtils.formatDateTimeNoSeconds(entity.addtime) + "  " + entity.status)
                        setBackGround(helper, true)
                    }
                }
            }
            else -> {
            }
        }
        val ivCaiji = helper.getView<View>(R.id.iv_caiji)
        // Click listeners are replaced on every bind, so each captures this row's entity.
        // adapterPosition is read at tap time, and when no listener is registered the tap does
        // nothing.
        ivCaiji.setOnClickListener { caijiListener?.onCaiji(entity, helper.adapterPosition) }
        val wxsp = helper.getView<View>(R.id.iv_wxsp)
        wxsp.setOnClickListener {

            // The entity travels as the "entity" extra, so UnionListEntity must be Serializable or
            // Parcelable for putExtra to accept it.
            val intent = Intent(mContext, InvalidDeclarationActivity::class.java).apply {
                putExtra("entity", entity)
            }
            mContext.startActivity(intent)
        }
        val ivCgsb = helper.getView<View>(R.id.iv_cgsb)
        ivCgsb.setOnClickListener { dealDeclareListener?.onDealDeclare(entity, helper.adapterPosition) }
    }


    /**
     * isExpired set to true applies the gray text colour and backgrounds, and false restores the
     * normal ones. convert relies on the false call to undo the style a previously expired row
     * left behind.
     */
    fun setBackGround(helper: BaseViewHolder, isExpired: Boolean) {
        if (isExpired) {
            helper.setTextColor(R.id.crv_customer_time, ContextCompat.getColor(mContext, R.color.CCCCCC))
            helper.setBackgroundRes(R.id.crv_customer_time, R.drawable.cccc_shape_stroke)
            helper.setBackgroundRes(R.id.crv_customer_intention, R.drawable.ccccgray_shape)
            helper.setBackgroundRes(R.id.crv_customer_isnew, R.drawable.ccccgray_shape)
        } else {
            helper.setTextColor(R.id.crv_customer_time, ContextCompat.getColor(mContext, R.color.union_listitem_time))
            helper.setBackgroundRes(R.id.crv_customer_time, R.drawable.uniontime_stroke_shape)
            helper.setBackgroundRes(R.id.crv_customer_intention, R.drawable.green_gradient_shape)
            helper.setBackgroundRes(R.id.crv_customer_isnew, R.drawable.intention_shape)
        }
    }

    /**
     * Joins agentlevel and areaname with a tab-bar-tab separator only when both are non-empty. For
     * example, "省级" and "杭州" give "省级\t|\t杭州", while either value alone is returned by itself.
     */
    fun getAddress(entity: UnionListEntity): StringBuilder {
        val sb = StringBuilder()
        val agentlevel = entity.agentlevel
        val areaname = entity.areaname
        if (!agentlevel.isEmptyText()) {
            sb.append(agentlevel)
            if (!areaname.isEmptyText())
                sb.append("\t|\t")
        }
        if (!areaname.isEmptyText()) {
            sb.append(areaname)
        }
        return sb
    }

    /**
     * Treats null, empty and the exact string "0" as absent. The comparison is on text, so "00" or
     * "0.0" still count as present.
     */
    fun numNotNull(str: String?): Boolean {
        return if (null != str) {
            if (0 == str.length) {
                false
            } else {
                "0" != str
            }
        } else {
            false
        }
    }


    /**
     * Receives the tapped row's entity and its adapter position when iv_caiji is clicked.
     */
    interface CaijiListner {
        fun onCaiji(entity: UnionListEntity, positon: Int)
    }

    /**
     * Receives the tapped row's entity and its adapter position when iv_cgsb is clicked.
     */
    interface DealDeclareListener {
        fun onDealDeclare(entity: UnionListEntity, positon: Int)
    }

    /**
     * Both listeners are optional and stay in place until replaced, and convert calls them through
     * safe calls.
     */
    private var caijiListener: CaijiListner? = null
    private var dealDeclareListener: DealDeclareListener? = null

    fun setCaijiListener(listener: CaijiListner) {
        this.caijiListener = listener
    }

    fun setDealDeclareListener(listener: DealDeclareListener) {
        this.dealDeclareListener = listener
    }

}
