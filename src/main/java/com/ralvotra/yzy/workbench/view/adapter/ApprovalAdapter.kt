/*
 * Binds approval records to one row layout shared by two item types. The types differ only in
 * which title and time fields fill the row: type 0 uses title and addtime, and any other type uses
 * applicantname and time. Every row loads the avatar and colors the status text by its value.
 */
package com.ralvotra.yzy.workbench.view.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.ImageLoadUtils
import com.ralvotra.yzy.workbench.model.entity.ApprovalEntity
import com.selrelor.lib.date2.DateUtils

class ApprovalAdapter(data: MutableList<ApprovalEntity>) : BaseMultiItemQuickAdapter<ApprovalEntity, BaseViewHolder>(data) {
    init {
        // Both types inflate the same layout, so every view id looked up in convert exists for
        // either type.
        addItemType(0, R.layout.approval_item)
        addItemType(1, R.layout.approval_item)
    }

    override fun convert(helper: BaseViewHolder, item: ApprovalEntity) {

        var image = helper.getView<ImageView>(R.id.iv_approval_head)
        ImageLoadUtils.loadAvatar(mContext, item.avatar, image)
        var tvStatus = helper.getView<TextView>(R.id.tv_approval_statue)

        // The else branch covers type 1 and any other type value.
        when (helper.itemViewType) {
            0 -> {

                helper.setText(R.id.tv_approval_title, item.title)
                        .setText(R.id.tv_approval_value, item.content)
                        .setText(R.id.tv_approval_custom, item.client)
                        .setText(R.id.tv_approval_time, DateUtils.formatSlashDateTime(item.addtime))

                setStatueUI(tvStatus, item.issuccess)

            }

            else -> {
                helper.setText(R.id.tv_approval_title, item.applicantname)
                        .setText(R.id.tv_approval_value, item.content)
                        .setText(R.id.tv_approval_custom, item.client)
                        .setText(R.id.tv_approval_time, DateUtils.formatSlashDateTime(item.time))

                setStatueUI(tvStatus, item.issuccess)
            }
        }


    }

    private fun setStatueUI(tv: TextView, status: String?) {

        // A status not listed here, including null, leaves the text color as it already was on the
        // view.
        when(status){
            "待审批", "待我审批" ->{
                tv.setTextColor(Color.parseColor("#FF8E33"))
            }

            "审批通过" -> {
                tv.setTextColor(Color.parseColor("#30CEA8"))
            }

            "审批拒绝" ->{
                tv.setTextColor(Color.parseColor("#FF5D5D"))
            }

            "已撤销" ->{
                tv.setTextColor(Color.parseColor("#999999"))
            }
        }

        // Text is set for every status; a null status shows empty text.
        tv.text= status

    }

}
