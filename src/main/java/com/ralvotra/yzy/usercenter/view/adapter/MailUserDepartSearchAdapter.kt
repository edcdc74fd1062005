/*
 * Binds a mixed list of OrganizeEntity search results into two layouts chosen by view type.
 * Organization rows show a name, a member count and a drill-down arrow. User rows show an avatar,
 * a name, an optional department line and a tap-to-call action. The base multi-item adapter takes
 * each row's type from its entity and matches it against the two constants registered in init.
 */
package com.ralvotra.yzy.usercenter.view.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.utils.ImageLoadUtils
import com.ralvotra.yzy.usercenter.model.entity.OrganizeEntity
import com.selrelor.lib.util.system.SystemUtil

class MailUserDepartSearchAdapter(data: List<OrganizeEntity>) :
    BaseMultiItemQuickAdapter<OrganizeEntity, BaseViewHolder>(data) {

    private val organizeItemType = 0

    private val userItemType = 1

    /**
     * Each type is tied to its layout here, before any row is bound, so convert can branch on the
     * holder's view type alone.
     */
    init {
        addItemType(organizeItemType, R.layout.organize_search_item)
        addItemType(userItemType, R.layout.mails_adapter_item)
    }

    override fun convert(helper: BaseViewHolder, item: OrganizeEntity) {
        if (helper.getItemViewType() == organizeItemType) {
            // The arrow is hidden only when the node has neither child departments nor users;
            // childcount 0 with usercount 3 still shows it.
            if (item.childcount <= 0 && item.usercount <= 0) {
                helper.setVisible(R.id.iv_organize_arrow, false)
            } else {
                helper.setVisible(R.id.iv_organize_arrow, true)
            }
            helper.setText(R.id.tv_organize_name, item.name)
            helper.setText(R.id.tv_organize_length, item.usercount.toString() + "人")
        } else {
            var tagTv = helper.getView<TextView>(R.id.tag)
            var nameTv = helper.getView<TextView>(R.id.tv_user_name)
            var departTv = helper.getView<TextView>(R.id.tv_user_depart)
            var logoIv: ImageView = helper.getView(R.id.iv_user_logo)
            tagTv.visibility = View.GONE
            nameTv.text = item.name
            // A null or empty image URL falls back to the bundled default avatar instead of
            // calling the loader.
            if (TextUtils.isEmpty(item.image)) {
                logoIv.setImageResource(R.drawable.user_defult)
            } else {
                ImageLoadUtils.loadAvatar(mContext, item.image, logoIv)
            }
            // With no department, the name is centered vertically. Otherwise the params are
            // rebuilt from the view's ViewGroup.LayoutParams, which keeps only width and height,
            // so a CENTER_VERTICAL rule left by a recycled row is cleared.
            if (TextUtils.isEmpty(item.structurename)) {
                departTv.visibility = View.GONE
                val oldlp = nameTv.getLayoutParams() as RelativeLayout.LayoutParams
                oldlp.addRule(RelativeLayout.CENTER_VERTICAL)
                nameTv.layoutParams = oldlp
            } else {
                nameTv.layoutParams = RelativeLayout.LayoutParams(nameTv.layoutParams);
                departTv.visibility = View.VISIBLE
                departTv.text = item.structurename
            }
            // The listener is set again on every bind, so a recycled row always dials the mobile
            // number of the item it now shows.
            helper.getView<View>(R.id.ll_item)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        SystemUtil.callPhone(mContext,item.mobile)
                    }

                })
        }


    }

}
