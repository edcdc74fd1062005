/*
 * Binds help entries through BaseQuickAdapter, which calls convert for each row it shows; the
 * constructor's type decides where a tap leads. With type 0, every row opens the same category
 * screen with no extras. Any other type stores the row's position in HelpCenterCache, then opens
 * the detail screen with the category name under "value" and the id under "id".
 */
package com.ralvotra.yzy.usercenter.view.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.ralvotra.yzy.customer.sort.HelpCenterCache
import com.ralvotra.yzy.usercenter.model.entity.HelpEntity
import com.ralvotra.yzy.usercenter.view.activity.HelpCenterDetailActivity
import com.ralvotra.yzy.usercenter.view.activity.HelpCenterSecandActivity

/**
 * Help centre rows. type 0: the entry rows, opening the category list; type 1: the categories,
 * each opening its step-by-step guide.
 */
class HelpCenterAdapter(data: MutableList<HelpEntity>, private val type: Int) :
    BaseQuickAdapter<HelpEntity, BaseViewHolder>(R.layout.help_center_item, data) {

    override fun convert(helper: BaseViewHolder, item: HelpEntity) {
        helper.setText(R.id.tvHelpItemName, item.catname)
        helper.itemView.setOnClickListener {
            val context = helper.itemView.context
            if (type == 0) {
                context.startActivity(Intent(context, HelpCenterSecandActivity::class.java))
            } else {
                // Read at tap time rather than bind time, so it is the row's current adapter
                // position. It is written before the activity is started.
                HelpCenterCache.index = helper.adapterPosition
                val intent = Intent(context, HelpCenterDetailActivity::class.java)
                intent.putExtra("value", item.catname)
                intent.putExtra("id", item.catid)
                context.startActivity(intent)
            }
        }
    }
}
