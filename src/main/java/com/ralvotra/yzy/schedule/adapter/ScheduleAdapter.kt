/*
 * Renders the flattened schedule list as a multi-type RecyclerView adapter, where types 0 and 4
 * are swipeable schedule rows and types 1 to 3 are group headers with a count. Tapping a row opens
 * DetailScheduleActivity with the item id. Finish toggles and confirmed deletes go to an
 * ItemClickListener that the host has to set, or they are ignored. Because rows are recycled,
 * convert rewrites padding, colors, visibility and listeners on every bind.
 */
package com.ralvotra.yzy.schedule.adapter

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.schedule.detail.DetailScheduleActivity
import com.ralvotra.yzy.schedule.model.ScheduleItem
import com.selrelor.lib.date2.DateUtils
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.f.text.strikeThrough
import com.selrelor.lib.view.ext.setCompatTextColor
import com.selrelor.mvp.widget.StateButton
import com.tubb.smrv.SwipeHorizontalMenuLayout

class ScheduleAdapter (data: List<ScheduleItem>) :BaseMultiItemQuickAdapter<ScheduleItem,BaseViewHolder>(data){

    //视图构造器
    init {
        // Each item's type picks its layout: 0 is the normal row, 4 the overdue row, and 1 to 3
        // share one header layout whose title convert chooses.
        addItemType(0, R.layout.schedule_adapter_item)
        addItemType(1, R.layout.schedule_adapter_complete)
        addItemType(2, R.layout.schedule_adapter_complete)
        addItemType(3, R.layout.schedule_adapter_complete)
        addItemType(4, R.layout.schedule_adapter_overdue_item)
    }
    /**
     * onFinishClick gets the item and its flipped finish flag; onDeleteClick gets the item id only
     * after the user confirms.
     */
    interface ItemClickListener {
        fun onFinishClick(item: ScheduleItem, isFinish: Int)
        fun onDeleteClick(itemid: Int)
    }

    private var itemClickListener: ItemClickListener?=null


    /**变量赋值**/
    fun setItemClickListener(listence:ItemClickListener){
        this.itemClickListener = listence
    }


    override fun convert(helper: BaseViewHolder, item: ScheduleItem) {
        when (helper.itemViewType) {
            0, 4 -> {
                val checkView = helper.getView<View>(R.id.view_check_schdule)
                val tvContent = helper.getView<TextView>(R.id.tv_schedule_desc)
                val btnSchedule = helper.getView<StateButton>(R.id.tv_schedule_name)
                val cntName = helper.getView<TextView>(R.id.tv_schedule_toName)
                val timeView = helper.getView<TextView>(R.id.tv_schedule_startime)

                var swipeLayout = helper.getView<SwipeHorizontalMenuLayout>(R.id.swipe_schedule)
                // The last row gets 50dp of bottom padding, and every other row is reset to zero
                // so that a recycled view that used to be last does not keep the gap.
                if (helper.adapterPosition == itemCount - 1)
                    swipeLayout.setPadding(0,0,0,DensityUtils.dp2px(50))
                else
                    swipeLayout.setPadding(0,0,0,0)

                btnSchedule.text = item.type
                cntName.text = item.client_name
                //提醒图标
                if (!TextUtils.isEmpty(item.getIsremind())) {
                    if ("无" != item.getIsremind() && !item.isOverdue) {
                        helper.setVisible(R.id.iv_schedule_clock, true)
                    } else {
                        helper.setVisible(R.id.iv_schedule_clock, false)
                    }
                } else {
                    helper.setVisible(R.id.iv_schedule_clock, false)
                }

                // Overdue, unfinished rows show guoqiday in red. All other rows show grey text:
                // "全天" when inday is 1, otherwise formtime and totime formatted and joined by a
                // dash.
                if (item.isOverdue && item.isfinish == 0) {
                    timeView.setCompatTextColor(R.color.red_themcolor)
                    timeView.text = item.guoqiday
                } else {
                    timeView.setCompatTextColor(R.color.tv_999999)
                    val builder = StringBuilder()
                    if (item.inday == 1) {
                        builder.append("全天")
                    } else {
                        builder.append(DateUtils.formatHourMinute(item.formtime))
                        builder.append("-")
                        builder.append(DateUtils.formatHourMinute(item.totime))

                    }
                    timeView.text = builder.toString()
                }

                // Listeners are reassigned on each bind so that they capture the item currently in
                // this row.
                helper.getView<View>(R.id.smContentView).setOnClickListener {
                    //跳转详情
                    val intent = Intent(mContext, DetailScheduleActivity::class.java)
                    intent.putExtra("itemid", item.itemid)
                    mContext.startActivity(intent)
                }
                checkView.setOnClickListener {
                    // Flips the flag: 0 sends 1, and any other value sends 0.
                    itemClickListener?.onFinishClick(item, if (item.isfinish == 0) 1 else 0)
                }
                helper.getView<View>(R.id.tv_schedule_delete).setOnClickListener {
                    // Closes the swipe menu first and then asks for confirmation; the id reaches
                    // the listener only from the popup's callback.
                    swipeLayout.smoothCloseMenu(500)
                    ConfirmPopup(mContext,"确定删除该日程吗?"){
                        itemClickListener?.onDeleteClick(item.itemid)
                    }.show()
                }

                when (helper.itemViewType) {
                    0 -> {
                        tvContent.text = item.getContent()
                        // Type 0 rows give the type button one color when type equals "签约" and
                        // another otherwise; type 4 rows strike through the content instead.
                        if ("签约" == item.type) {
                            btnSchedule.setStateBackgroundColor(Color.parseColor("#FF8E33"))
                        } else {
                            btnSchedule.setStateBackgroundColor(Color.parseColor("#3AA1FF"))
                        }
                    }
                    4 -> tvContent.text = item.getContent().strikeThrough()
                }
            }
            else -> {
                val headText = helper.getView<TextView>(R.id.tv_schedule_headtext)
                var headTitle = ""
                when (helper.itemViewType) {
                    1 -> headTitle = "已过期"
                    2 -> headTitle = "已完成"
                    3 -> headTitle = "未完成"
                }
                // Header text is the title followed by the group count, so type 3 with num 4 gives
                // "未完成(4)"; any other type leaves the title empty.
                headText.text = "$headTitle(${item.num})"
            }
        }
    }

}
