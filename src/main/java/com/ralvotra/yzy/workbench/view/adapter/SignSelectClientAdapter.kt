/*
 * Binds one customer row in the list used to pick a client when signing in. convert builds two
 * strings: the follower with the add time, and a joined shop summary. It hides the address and
 * info rows when their text is empty, using setViewVisibility. It also passes the name, status,
 * level and source fields to the CustomNameView header.
 */
package com.ralvotra.yzy.workbench.view.adapter

import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralvotra.yzy.R
import com.ralvotra.yzy.customer.entity.CustomerManagerEntity
import com.ralvotra.yzy.customer.view.widget.CustomNameView
import com.selrelor.lib.date2.DateUtils
import com.selrelor.lib.f.text.isUnset

/**
 *  签到时选择客户的列表数据
 */
class SignSelectClientAdapter(list: List<CustomerManagerEntity>?):BaseQuickAdapter<CustomerManagerEntity,BaseViewHolder>(R.layout.signselect_adapter,list)  {

    override fun convert(helper: BaseViewHolder, item: CustomerManagerEntity) {
        // 客户地址的显示控制
        setViewVisibility(helper,R.id.ll_manager_address,item.area)
        // 客户时间和跟进人
        val follow_time = StringBuilder()
        // A missing follower name shows the [待分配] placeholder. The add time is appended after a
        // tab only when present, giving [name] followed by a tab and the formatted time.
        if (TextUtils.isEmpty(item.follow_name)){
            follow_time.append("[待分配]")
        } else {
            follow_time.append("[${item.follow_name}]")
        }
        if (!TextUtils.isEmpty(item.addtime)){
            follow_time.append("\t${DateUtils.formatSlashDateTime(item.addtime)}")
        }
        val view_head_item = helper.itemView.findViewById<CustomNameView>(R.id.view_head_item)
        // 客户信息的填充
        val infoText = StringBuilder()
        // Joins shop, shop_address and shop_size in that order and skips unset ones.
        // appendSeparator runs only between two present parts. For example, shop unset, address A
        // and size S give A\t|\tS, and all three unset give an empty string.
        if (!isUnset(item.shop)){
            infoText.append(item.shop)
            if (!isUnset(item.shop_address)){
                appendSeparator(infoText)
                infoText.append(item.shop_address)
                if (!isUnset(item.shop_size)){
                    appendSeparator(infoText)
                    infoText.append(item.shop_size)
                }
            } else {
                if (!isUnset(item.shop_size)){
                    appendSeparator(infoText)
                    infoText.append(item.shop_size)
                }
            }
        } else {
            if (!isUnset(item.shop_address)){
                infoText.append(item.shop_address)
                if (!isUnset(item.shop_size)){
                    appendSeparator(infoText)
                    infoText.append(item.shop_size)
                }
            } else {
                if (!isUnset(item.shop_size)){
                    infoText.append(item.shop_size)
                }
            }
        }
        // Runs after the summary is complete, so a customer with no shop fields set gets no info
        // row.
        setViewVisibility(helper,R.id.ll_manager_info,infoText.toString())
        // 设置客户名称
        view_head_item.initData(item.name,item.status,item.agent_level,item.level,item.source)

        // 地址信息
        helper.setText(R.id.tv_manager_address,item.area)
                // 客户跟踪时间
                .setText(R.id.tv_manager_followtime, follow_time)
                //客户信息
                .setText(R.id.tv_manager_info,infoText)
    }

    /**
     * TextUtils.isEmpty treats null and the empty string alike, so either one hides the view.
     */
    private fun setViewVisibility(holder: BaseViewHolder, resId: Int, value: String?) {
        val view = holder.getView<View>(resId)
        if (TextUtils.isEmpty(value)){
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }

    private fun appendSeparator(stringBuilder: StringBuilder) {
        stringBuilder.append("\t|\t")
    }
}
